/*
 * Payment states a Transaction can hold; a new Transaction starts as PENDING.
 */
package com.garvalor.common;

public enum TxEnum { PENDING, UNDERPAID, RECEIVED, SUCCESS, COMPLETE, EXPIRED, UNSATISFIED }
