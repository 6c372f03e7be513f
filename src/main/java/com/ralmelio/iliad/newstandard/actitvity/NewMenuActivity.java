/*
 * Hosts a MenuFragment that gets this activity's intent extras as its arguments. The root layout
 * is cleared and reloaded with the action-bar layout before the fragment is added, so its
 * yours_layout container exists when the commit runs.
 */
package com.ralmelio.iliad.newstandard.actitvity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.fragment.MenuFragment;

public class NewMenuActivity extends InitActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MenuFragment fragment = new MenuFragment();
		fragment.setArguments(this.getIntent().getExtras());
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		rootLayout.removeAllViews();
		initLayout(R.layout.root_actionbar_layout, null, false, false, null);
		setProgressBarGone();
		ft.add(R.id.yours_layout, fragment);
		ft.commit();
	
	}

}
