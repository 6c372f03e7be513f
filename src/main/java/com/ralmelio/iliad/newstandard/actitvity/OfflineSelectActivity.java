/*
 * Lists the current user's locally saved records, newest first, keeps those whose stored type
 * pattern matches the requested type, and lets the user pick one. loadData builds the list and
 * hands it to fillData. A tap returns the record's map to the caller under DATA with RESULT_OK and
 * closes the screen.
 */
package com.ralmelio.iliad.newstandard.actitvity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.database.DBFactory;
import com.ralmelio.iliad.newstandard.localsave.LocalDataEntity;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class OfflineSelectActivity extends OfflineListActivity {
	public static final String DATA = "data";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The inherited db helper is created here only if the parent left it null, so loadData can
		// use it.
		if (db == null) {
			db = DBFactory.getDBHelper(this);
		}

		getListView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						LocalDataEntity toSelect = (LocalDataEntity) parent
								.getItemAtPosition(position);
						// HashMap is Serializable, so this goes in as a Serializable extra and the
						// caller reads it back under DATA.
						HashMap<String, String> params = (HashMap<String, String>) toSelect
								.get();
						Intent resultIntent = new Intent();
						resultIntent.putExtra(DATA, params);
						setResult(Activity.RESULT_OK, resultIntent);
						finish();
					}
				});
	}

	@Override
	protected void loadData() {
		Dao<LocalDataEntity, String> localDao;
		try {
			localDao = db.getDao(LocalDataEntity.class);
			// With no intent, no DAO or no table, fillData is not called and the list keeps what
			// it had.
			if (getIntent() != null && localDao != null
					&& localDao.isTableExists()) {
				final String type = getIntent().getStringExtra("type");
				final String userId = ((BaseApplication) this.getApplication())
						.getUser_2().id;
				PreparedQuery<LocalDataEntity> localPreparedQuery = localDao
						.queryBuilder().orderBy("creation_date", false).where()
						.eq("user_id", userId).prepare();
				List<LocalDataEntity> list = localDao
						.query(localPreparedQuery);
				Iterator<LocalDataEntity> iter = list.iterator();
				while (iter.hasNext()) {
					LocalDataEntity item = iter.next();
					// The stored item.type is the regular expression and the requested type is the
					// text, and the whole text must match: a stored "order.*" keeps the item for a
					// requested "order_detail".
					if (!Pattern.matches(item.type, type)) {
						iter.remove();
					}
				}

				fillData(list);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
