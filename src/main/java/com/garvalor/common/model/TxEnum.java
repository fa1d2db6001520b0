/*
 * Seven status constants; their declaration order fixes each one's ordinal value.
 */
package com.garvalor.common.model;

public enum  TxEnum {

    PENDING,UNDERPAID, RECEIVED,SUCCESS,COMPLETE,EXPIRED, UNSATISFIED
}
