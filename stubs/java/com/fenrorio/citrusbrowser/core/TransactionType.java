// Stand-in for the Citrus SDK browser part (com.fenrorio.citrusbrowser), which no registry serves: the kind of card
// paying a transaction.
package com.fenrorio.citrusbrowser.core;

import java.util.Locale;

public enum TransactionType {
    CREDIT_CARD, DEBIT_CARD;

    /** Matches the constant name ignoring case, spaces or dashes ("credit card" is CREDIT_CARD); null otherwise. */
    public static TransactionType fromString(String text) {
        if (text == null) {
            return null;
        }
        String key = text.trim().toUpperCase(Locale.US).replace(' ', '_').replace('-', '_');
        for (TransactionType type : values()) {
            if (type.name().equals(key)) {
                return type;
            }
        }
        return null;
    }
}
