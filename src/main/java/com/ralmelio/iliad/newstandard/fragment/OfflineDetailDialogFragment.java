/*
 * Fills a detail dialog with a saved offline submission once the activity exists: the "data"
 * argument's extra map is walked and each value goes to the view wrapper found by its key.
 */
package com.ralmelio.iliad.newstandard.fragment;

import android.os.Bundle;

import com.ralmelio.iliad.newstandard.entity.CheckTableSubmittingEntity;
import com.ralmelio.iliad.newstandard.ui.ViewWrapper;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 显示离线数据的详情对话框
 */
public class OfflineDetailDialogFragment extends DetailDialogFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setOfflineData();
	}

	private void setOfflineData() {
		CheckTableSubmittingEntity.Data data = getArguments().getParcelable("data");
		if (data != null) {

			Map<String, String> datas = data.extra;
			if (datas != null) {
				Set<Entry<String, String>> entrys = datas.entrySet();

				for (Entry<String, String> entry : entrys) {
					// Keys without a wrapper are skipped; null data or a null map leaves the
					// dialog unchanged.
					ViewWrapper wrapper = findViewWrapper(entry.getKey());
					if (wrapper != null) {
						wrapper.setValue(entry.getValue());
					}
				}
			}
		}
	}

}
