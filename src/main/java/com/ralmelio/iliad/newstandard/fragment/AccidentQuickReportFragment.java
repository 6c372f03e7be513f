/*
 * Accident quick-report screen built on DetailFragment. It inflates its own form layout, fills the
 * reporter name and department from the application's user and the report time from the current
 * clock, and wires the cancel and confirm buttons. onCreateView runs initView before initEnvent
 * because initEnvent writes into the wrappers that initView looks up, and calling them in the
 * other order would hit null fields. Cancel closes the host activity.
 */
package com.ralmelio.iliad.newstandard.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.entity.User;
import com.ralmelio.iliad.newstandard.ui.wrapper.EditTextWrapper;
import com.ralmelio.iliad.newstandard.util.DateTimeUtil;

/**
 * 事故快速上报
 */
public class AccidentQuickReportFragment extends DetailFragment implements
		View.OnClickListener {
	private Button cancel_ancient_button, sure_ancient_button;// 取消/确认上报按钮
	private EditTextWrapper defaultAncientName, happenedPlace,
			ancientDescription, defaultUser, defaultDepartment, reportTime,
			happenedTime;
	private User user;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base's views (rootLayout, progress bar) that DetailFragment's set-up works on.
		super.onCreateView(inflater, container, savedInstanceState);
		// This layout is what onCreateView returns, so the view produced by the base call is not
		// the fragment's view.
		View view = inflater.inflate(R.layout.ancient_qucik_report_fragment,
				container, false);
		initView(view);
		initEnvent();
		return view;
	}

	private void initEnvent() {
		// With no user, the name and department fields stay empty.
		user = mApp.getUser_2();
		if (user != null) {
			defaultUser.setText(user.userName);
			defaultDepartment.setText(user.selfOrgName);
		}
		// The report time is only written when formatting yields a non-empty string.
		String date = DateTimeUtil.formatDate(System.currentTimeMillis());
		if (date != null && date.length() > 0) {
			reportTime.setText(date);
		}
	}

	private void initView(View view) {
		cancel_ancient_button = (Button) view
				.findViewById(R.id.cancel_ancient_button);
		sure_ancient_button = (Button) view
				.findViewById(R.id.sure_ancient_button);
		defaultAncientName = (EditTextWrapper) view
				.findViewById(R.id.defaultAncientName);
		happenedPlace = (EditTextWrapper) view
				.findViewById(R.id.happenedPlace);
		ancientDescription = (EditTextWrapper) view
				.findViewById(R.id.ancientDescription);
		defaultUser = (EditTextWrapper) view.findViewById(R.id.defaultUser);
		defaultDepartment = (EditTextWrapper) view
				.findViewById(R.id.defaultDepartment);
		reportTime = (EditTextWrapper) view.findViewById(R.id.reportTime);

		cancel_ancient_button.setOnClickListener(this);
		sure_ancient_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure_ancient_button:
			
			break;
		case R.id.cancel_ancient_button:
			// Finishes the whole host activity, not only this fragment.
			getActivity().finish();
			break;
		default:
			break;
		}
	}

}
