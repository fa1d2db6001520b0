/*
 * Empty throwable type; it extends Throwable directly, so catch (Exception) blocks do not catch
 * it.
 */
package com.garvalor.common;

public class GenerateUniqueAddressException extends Throwable {
}
