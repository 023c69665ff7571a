// Stand-in for the Citrus payment SDK (com.citrus.sdk), which no registry serves: a debit card.
package com.citrus.sdk.payment;

import com.citrus.sdk.classes.Month;
import com.citrus.sdk.classes.Year;

public class DebitCardOption extends CardOption {
    public DebitCardOption(String cardHolderName, String cardNumber, String cardCVV, Month expiryMonth,
            Year expiryYear) {
        super(cardHolderName, cardNumber, cardCVV, expiryMonth, expiryYear);
    }
}
