/*
 * Default ID checks shared by the entity classes: checkNotNull rejects null or empty strings, and
 * checkIDOK returns an ID that passes or throws IllegalArgumentException.
 */
package com.garvalor.common;

/**
 * Gives the default conditions which all checkers implement.
 *
*/
public interface EntityCondition {
    default String checkIDOK(String id) {
        if (checkNotNull(id)) {
            return id;
        } else {
            throw new IllegalArgumentException("Contact Admin Error 296!");
        }
    }
    default boolean checkNotNull(String id) {
        if(id == null || id.equals(""))
            return false;
        return true;
    }
}
