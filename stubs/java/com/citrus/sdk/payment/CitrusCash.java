// Stand-in for the Citrus payment SDK (com.citrus.sdk), which no registry serves: the balance of
// the user's Citrus wallet as a way to pay.
package com.citrus.sdk.payment;

public class CitrusCash extends PaymentOption {
}
