/*
 * Unchecked cast; a wrong type throws ClassCastException where the caller uses the result.
 */
package com.ralmelio.iliad.newstandard.util;

public class ObjectUtil {
    @SuppressWarnings("unchecked")
    public static <T> T convertTo(Object object)
    {
        Object obj = object;
        return (T) obj;
    }
}
