/*
 * Labels a fee: only a value equal to HIGH is "high"; others are "medium".
 */
package com.garvalor.common.fees;

public class BTCFee {

    public static int MEDIUM = 226;
    public static int HIGH = 440;

    public static String getType(int fee){
        if(fee == HIGH)
            return "high";
        return "medium";
    }
}
