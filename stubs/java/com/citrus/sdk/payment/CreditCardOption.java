// Stand-in for the Citrus payment SDK (com.citrus.sdk), which no registry serves: a credit card.
package com.citrus.sdk.payment;

import com.citrus.sdk.classes.Month;
import com.citrus.sdk.classes.Year;

public class CreditCardOption extends CardOption {
    public CreditCardOption(String cardHolderName, String cardNumber, String cardCVV, Month expiryMonth,
            Year expiryYear) {
        super(cardHolderName, cardNumber, cardCVV, expiryMonth, expiryYear);
    }
}
