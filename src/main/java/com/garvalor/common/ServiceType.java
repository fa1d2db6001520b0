/*
 * Lists the coin networks that getServiceType can report.
 */
package com.garvalor.common;

public enum ServiceType {
    BITCOIN,
    LITECOIN,
    DASHCOIN,
    ETHEREUM,
}
