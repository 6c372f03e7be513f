/*
 * Starts a load built from this intent's extras on a fresh start, plus a second load when an
 * "update_url" extra is present. The main loader id is kept across recreation through the saved
 * state, and every finished loader is destroyed. showFragmentByEntity turns a DetailEntity into a
 * DetailFragment, clears rootLayout and posts the fragment add through handler so the transaction
 * runs later on the main thread.
 */
package com.ralmelio.iliad.newstandard.actitvity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.entity.DetailEntity;
import com.ralmelio.iliad.newstandard.fragment.DetailFragment;

public class NotificActivity extends InitActivity {
	  public static final String UPDATE_URL = "update_url";
	protected int LOADER_UPDATE_URL;
	private String from = "Notification";

	private Handler handler;

	protected int LOADER_URL = BaseApplication.getLoaderId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		// A new id is taken on every create, and the saved one replaces it below when the activity
		// is recreated.
		LOADER_URL = BaseApplication.getLoaderId();
		// The loader runs only on a fresh start. After recreation, the fragment state comes back
		// from the saved state, and a load still running under the kept id reports to this screen.
		if (savedInstanceState == null) {
			getSupportActionBar().setTitle("");
			Bundle bundle = new Bundle(this.getIntent().getExtras());
			startLoader(LOADER_URL, bundle, this);
		} else {
			LOADER_URL = savedInstanceState.getInt("loader_url", LOADER_URL);
			if (getSupportLoaderManager().getLoader(LOADER_URL) != null) {
				startLoader(LOADER_URL, null, this);
			}
		}
		
		// This key is the same text as UPDATE_URL, the key used in the loader bundle.
		String updateUrl = this.getIntent().getStringExtra("update_url");
		if(!TextUtils.isEmpty(updateUrl)){
			LOADER_UPDATE_URL = BaseApplication.getLoaderId();
			Bundle b = new Bundle();
			b.putString(UPDATE_URL, updateUrl);
			startLoader(LOADER_UPDATE_URL, b, this);
		}
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("loader_url", LOADER_URL);
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object entity) {
		super.onLoadFinished(loader, entity);
		// Destroying the loader means a later start with the same id runs a new request.
		getSupportLoaderManager().destroyLoader(loader.getId());
	}

	protected void showFragmentByEntity(Object entity) {
		Fragment fragment = null;
		if (entity instanceof DetailEntity) {
			
			fragment = new DetailFragment();
			DetailEntity de = (DetailEntity)entity;
			Bundle bundle = new Bundle();
			bundle.putString("url", "~/Mobile/Task/List");
			// Intent extras are added after the fixed url, so an extra named "url" replaces it;
			// the entity is put last, so it replaces any extra named "entity".
			bundle.putAll(this.getIntent().getExtras());
			bundle.putParcelable("entity", de);
			fragment.setArguments(bundle);
			
		}
		if (fragment != null) {
			rootLayout.removeAllViews();
			showFragment(fragment);
		}
		
	}

	protected void showFragment(final Fragment fragment) {
		// handler is created in onCreate, so this must not run before then.
		handler.post(new Runnable() {
			@Override
			public void run() {
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();

				ft.add(R.id.root_layout, fragment);
				ft.commit();
			}
		});
	}

}
