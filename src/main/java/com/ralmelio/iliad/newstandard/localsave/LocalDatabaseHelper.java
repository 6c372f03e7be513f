/*
 * Binds the LocalDataEntity table to the database file local_data.db at schema version 3 by
 * passing both, with the entity class, to BaseDAOHelper.
 */
package com.ralmelio.iliad.newstandard.localsave;

import android.content.Context;

import com.ralmelio.iliad.newstandard.database.BaseDAOHelper;

/**
 * Offline mode local database
 */
@Deprecated
public class LocalDatabaseHelper extends BaseDAOHelper<LocalDataEntity> {

    private static final String LOCAL_DATABASE_NAME = "local_data.db";

    private static final int VERSION = 3;

    @Deprecated
    public LocalDatabaseHelper(Context context) {
        super(context, LOCAL_DATABASE_NAME, VERSION, LocalDataEntity.class);
    }

}
