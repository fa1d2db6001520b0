package com.garvalor.common;

/**
 * The default Conditions for the Transaction class
 *
 * @see EntityCondition
*/
public interface TransactionCondition extends EntityCondition {
    /**
     * Requires a strictly positive amount; zero and negatives throw, and a null argument throws
     * NullPointerException on unboxing.
     */
    default Double checkAmountOK(Double amount) {

        if (amount > 0.0000) {
            return amount;
        } else {
            throw new IllegalArgumentException("Amount should be more than 0.0000!");
        }
    }
}
