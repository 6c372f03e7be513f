/*
 * Holds a custom permission name as a constant for code to reference.
 */
package com.ralmelio.iliad.ynh;

public final class Manifest {
    public static final class permission {
        public static final String START_KEEP_ALIVE_SERVICE="newiliad.permission.START_KEEP_ALIVE_SERVICE";
    }
}
