/*
 * Shows an offline form screen whose content comes from a locally stored form or from a record
 * passed in the intent. When the intent carries "updateSelf", onResume starts the URL loader.
 * onCreateLoader swaps in a loader that looks up the LocalOfflineForm row whose Url column equals
 * the intent's "url". onLoadFinished then branches on the result type: an OfflineForm or a
 * detail-type LocalOfflineForm becomes a detail fragment, a list-type one becomes a ListFragment,
 * and a message-type one goes to messageType. Anything else from the URL loader falls back to the
 * LocalDataEntity in the DATA extra.
 */
package com.ralmelio.iliad.newstandard.actitvity;

import android.content.Intent;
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
import com.ralmelio.iliad.newstandard.entity.OfflineForm;
import com.ralmelio.iliad.newstandard.fragment.ListFragment;
import com.ralmelio.iliad.newstandard.fragment.OfflineDetailFragment;
import com.ralmelio.iliad.newstandard.json.IJSONParser;
import com.ralmelio.iliad.newstandard.json.JSONParserFactory;
import com.ralmelio.iliad.newstandard.localsave.LocalDataEntity;
import com.ralmelio.iliad.newstandard.localsave.LocalOfflineForm;
import com.ralmelio.iliad.newstandard.util.ObjectUtil;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class OfflineTabsActivity extends TabsActivity {
	public static final String DATA = "data";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();

		// Without this extra no load is started here, and onResume still hides the progress bar.
		if (intent.getBooleanExtra("updateSelf", false)) {
			startLoader(LOADER_URL, intent.getExtras(), this);
		}

		setProgressBarGone();
	}

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle bundle) {
		// The parent's loader is kept for every id other than LOADER_URL, and it is also what is
		// returned if the DAO or query setup throws SQLException.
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
										// Only the first matching row is used. With no rows the
										// empty list is returned, which is neither form type, so
										// onLoadFinished takes the DATA-extra branch.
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
		if (loader.getId() == LOADER_URL && entity instanceof OfflineForm) {
			OfflineForm form = (OfflineForm) entity;
			DetailEntity de = (DetailEntity) form.structData.content;
			setTitleBar(de.define.title);
			// The first link's text becomes the option name, so this branch relies on the detail
			// having at least one link.
			setOtionName(de.links.get(0).text);

			Fragment fragment = null;
			Bundle bundle = new Bundle();
			bundle.putParcelable("entity", de);
			bundle.putString("url", form.url);
			bundle.putString("flowName", form.name);
			bundle.putString("linkUrl", form.linkUrl);
			// Intent extras are added after the form's own values, so an extra with the same key,
			// such as "url", replaces them.
			if (getIntent() != null) {
				bundle.putAll(getIntent().getExtras());
			}

			// A layout class name registered for this URL is loaded by reflection and needs a
			// no-argument constructor; any failure becomes a RuntimeException naming the class.
			// With no name, OfflineDetailFragment is used.
			String mFullClassName = mApp.getLayoutName(form.url);
			if (mFullClassName != null) {
				try {
					Class<Fragment> clazz = ObjectUtil.convertTo(Class
							.forName(mFullClassName));
					fragment = clazz.newInstance();
				} catch (Exception e) {
					throw new RuntimeException(
							"can not load custom fragment: " + mFullClassName);
				}
			} else {
				fragment = new OfflineDetailFragment();
			}
			fragment.setArguments(bundle);

			if (fragment != null) {
				rootLayout.removeAllViews();
				showFragment(fragment);
			}

			// Destroying the loader keeps the same result from being delivered again.
			getSupportLoaderManager().destroyLoader(loader.getId());
		} else if (loader.getId() == LOADER_URL
				&& entity instanceof LocalOfflineForm) {
			LocalOfflineForm form = (LocalOfflineForm) entity;
			IJSONParser jsonParser = JSONParserFactory.getJSONParser();
			// The stored type decides how content is parsed. A type other than "message", "detail"
			// or "list" shows nothing, but the loader is still destroyed.
			if (form.type.equals("message")) {
				MessageEntity me = jsonParser.parseFromJSON(form.content,
						MessageEntity.class);
				messageType(me);
			} else if (form.type.equals("detail")) {
				DetailEntity de = jsonParser.parseFromJSON(form.content,
						DetailEntity.class);
				setTitleBar(de.define.title);
				Fragment fragment = null;
				Bundle bundle = new Bundle();
				bundle.putParcelable("entity", de);
				bundle.putString("url", form.url);
				bundle.putString("flowName", form.name);
				bundle.putString("linkUrl", form.linkUrl);
				if (getIntent() != null) {
					bundle.putAll(getIntent().getExtras());
				}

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
				setTitleBar(le.columns.title);
				// Unlike the OfflineForm branch, the option name is set only when the list has
				// links.
				if (le.links != null && le.links.size() != 0) {
					setOtionName(le.links.get(0).text);
				}
				Fragment fragment = null;
				Bundle bundle = new Bundle();
				bundle.putParcelable("entity", le);
				bundle.putString("url", form.url);
				bundle.putString("flowName", form.name);
				bundle.putString("linkUrl", form.linkUrl);
				if (getIntent() != null) {
					bundle.putAll(getIntent().getExtras());
				}
				fragment = new ListFragment();
				fragment.setArguments(bundle);

				if (fragment != null) {
					rootLayout.removeAllViews();
					showFragment(fragment);
				}
			}
			getSupportLoaderManager().destroyLoader(loader.getId());
		} else if (loader.getId() == LOADER_URL) {
			// Reached when the URL loader returned neither form type, such as the empty list for a
			// URL with no stored row. A missing DATA extra returns early, leaving the screen
			// unchanged and the loader alive.
			LocalDataEntity localEntity = (LocalDataEntity) getIntent()
					.getParcelableExtra(DATA);
			if (localEntity == null) {
				return;
			}
			// The record's view JSON is always parsed as a detail screen, and the layout lookup
			// uses the intent's "url" instead of a stored form's URL.
			String content = localEntity.viewJson;
			IJSONParser jsonParser = JSONParserFactory.getJSONParser();
			Fragment fragment = null;
			DetailEntity de = jsonParser.parseFromJSON(content,
					DetailEntity.class);
			setTitleBar(de.define.title);
			String mFullClassName = mApp.getLayoutName(getIntent()
					.getStringExtra("url"));
			Bundle bundle = new Bundle();
			bundle.putParcelable("entity", de);
			bundle.putString("url", getIntent().getStringExtra("url"));
			if (getIntent() != null) {
				bundle.putAll(getIntent().getExtras());
			}
			if (mFullClassName != null) {
				try {
					Class<Fragment> clazz = ObjectUtil.convertTo(Class
							.forName(mFullClassName));
					fragment = clazz.newInstance();
				} catch (Exception e) {
					throw new RuntimeException(
							"can not load custom fragment: " + mFullClassName);
				}
			} else {
				fragment = new OfflineDetailFragment();
			}
			fragment.setArguments(bundle);

			if (fragment != null) {
				rootLayout.removeAllViews();
				showFragment(fragment);
			}
			getSupportLoaderManager().destroyLoader(loader.getId());
		} else {
			// Other loader ids are handled by TabsActivity.
			super.onLoadFinished(loader, entity);
		}
	}
}
