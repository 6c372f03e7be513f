/*
 * Shows a locally stored form read from the database. onCreateLoader replaces the parent's URL
 * loader with one that fetches the LocalOfflineForm row whose Url equals the intent's "url".
 * onLoadFinished turns that row into a message, a detail fragment or a ListFragment according to
 * its type. It sets no title or option name, and a URL load that finds no stored row is passed on
 * to WindowActivity.
 */
package com.ralmelio.iliad.newstandard.actitvity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;
import com.ralmelio.iliad.newstandard.business.OfflineFormLoader;
import com.ralmelio.iliad.newstandard.database.DBFactory;
import com.ralmelio.iliad.newstandard.entity.DetailEntity;
import com.ralmelio.iliad.newstandard.entity.ListEntity;
import com.ralmelio.iliad.newstandard.entity.MessageEntity;
import com.ralmelio.iliad.newstandard.fragment.ListFragment;
import com.ralmelio.iliad.newstandard.fragment.OfflineDetailFragment;
import com.ralmelio.iliad.newstandard.json.IJSONParser;
import com.ralmelio.iliad.newstandard.json.JSONParserFactory;
import com.ralmelio.iliad.newstandard.localsave.LocalOfflineForm;
import com.ralmelio.iliad.newstandard.util.ObjectUtil;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class OfflineWindowActivity extends WindowActivity {
	@Override
	public Loader<Object> onCreateLoader(int id, Bundle bundle) {
		// The parent's loader stays in use for other ids and when the DAO or query setup throws
		// SQLException.
		Loader<Object> loader = super.onCreateLoader(id, bundle);
		try {
			Dao<LocalOfflineForm, Long> localOfflineFormDao = DBFactory
					.getDBHelper(mApp).getDao(LocalOfflineForm.class);
			Where<LocalOfflineForm, Long> where = localOfflineFormDao
					.queryBuilder().where()
					.eq("Url", getIntent().getStringExtra("url"));
			if (id == LOADER_URL) {
				loader = new OfflineFormLoader.Builder(this)
						.setWhere(where)
						.setHandler(
								new OfflineFormLoader.Handler() {
									@Override
									public Object parse(
											List<LocalOfflineForm> entity) {
										// With no stored row the empty list is delivered, which is
										// not a LocalOfflineForm, so onLoadFinished passes it to
										// the parent.
										if (entity != null && entity.size() > 0) {
											return entity.get(0);
										} else {
											return Collections.EMPTY_LIST;
										}
									}
								}).build();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object entity) {
		if (loader.getId() == LOADER_URL
				&& entity instanceof LocalOfflineForm) {
			LocalOfflineForm form = (LocalOfflineForm) entity;
			IJSONParser jsonParser = JSONParserFactory.getJSONParser();
			// A type other than "message", "detail" or "list" shows nothing, but the loader is
			// still destroyed below.
			if (form.type.equals("message")) {
				MessageEntity me = jsonParser.parseFromJSON(form.content,
						MessageEntity.class);
				messageType(me);
			} else if (form.type.equals("detail")) {
				DetailEntity de = jsonParser.parseFromJSON(form.content,
						DetailEntity.class);
				Fragment fragment = null;
				Bundle bundle = new Bundle();
				bundle.putParcelable("entity", de);
				bundle.putString("url", form.url);
				bundle.putString("flowName", form.name);
				bundle.putString("linkUrl", form.linkUrl);
				if (getIntent() != null) {
					// Intent extras are added last, so they override the form's values under the
					// same keys.
					bundle.putAll(getIntent().getExtras());
				}

				// A layout class registered for the form's URL replaces OfflineDetailFragment. It
				// is created by reflection with its no-argument constructor, and any failure is
				// rethrown as a RuntimeException naming the class.
				String mFullClassName = mApp.getLayoutName(form.url);
				if (mFullClassName != null) {
					try {
						Class<Fragment> clazz = ObjectUtil.convertTo(Class
								.forName(mFullClassName));
						fragment = clazz.newInstance();
					} catch (Exception e) {
						throw new RuntimeException(
								"can not load custom fragment: "
										+ mFullClassName);
					}
				} else {
					fragment = new OfflineDetailFragment();
				}
				fragment.setArguments(bundle);

				if (fragment != null) {
					rootLayout.removeAllViews();
					showFragment(fragment);
				}
			} else if (form.type.equals("list")) {
				ListEntity le = jsonParser.parseFromJSON(form.content,
						ListEntity.class);
				Fragment fragment = null;
				Bundle bundle = new Bundle();
				bundle.putParcelable("entity", le);
				bundle.putString("url", form.url);
				bundle.putString("flowName", form.name);
				bundle.putString("linkUrl", form.linkUrl);
				if (getIntent() != null) {
					bundle.putAll(getIntent().getExtras());
				}
				// List forms always use ListFragment; no layout lookup is made for them.
				fragment = new ListFragment();
				fragment.setArguments(bundle);

				if (fragment != null) {
					rootLayout.removeAllViews();
					showFragment(fragment);
				}
			}
			// The loader is destroyed after handling so the same result is not delivered again.
			getSupportLoaderManager().destroyLoader(loader.getId());
		} else {
			super.onLoadFinished(loader, entity);
		}
	}

}
