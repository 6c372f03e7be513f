/*
 * Builds the form row for a recorded-file field: a title, followed by a right-aligned button that
 * wraps an AudioRecordPlayerViewWrapper when the type argument is "audio". isMatched decides
 * whether a FieldDefine belongs here. generateDisplay builds the read-only row and generateEdit
 * the editable one. The two builders run the same steps and differ only in the button label and in
 * the display button being disabled. The fragment given to the constructor must already have an
 * activity, because the constructor and each audio row both read it, casting it to InitActivity
 * and its application to BaseApplication.
 */
package com.ralmelio.iliad.newstandard.ui;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.InitActivity;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.ui.wrapper.AudioRecordPlayerViewWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.LinearLayoutWrapper;

public class RecordGenerator extends BaseViewGenerator {

	/**
	 * These values are matched against setting.type and setting.typeArgument by isMatched and by
	 * the two builders.
	 */
	public static final String UN_INTERRUPTED_FILE = "unInterruptedFile";
	public static final String VIDEO = "video";
	public static final String AUDIO = "audio";
	public static boolean RECORDING = false;

	private Fragment mFragment;
	private BaseApplication mApp;

	/**
	 * Needs the fragment attached, since getActivity() is read here at once and again later for
	 * every audio row.
	 */
	public RecordGenerator(Fragment fragment) {
		super(fragment.getActivity());
		mApp = (BaseApplication) fragment.getActivity().getApplication();
		mFragment = fragment;
	}

	@Override
	protected ViewWrapper generateDisplay(FieldDefine define) {
		LinearLayoutWrapper mainLL = new LinearLayoutWrapper(mContext);
		setMainUI(mainLL, define);
		mainLL.addView(generateTitle(define));
		// Only a type argument exactly equal to "audio" gets the player, but isMatched accepts any
		// argument that contains "audio" or "video". For example, "audioClip" passes matching yet
		// yields a row with only the title.
		if (define.setting.typeArgument.equals(AUDIO)) {
			LinearLayoutWrapper rightLL = new LinearLayoutWrapper(mContext);
			rightLL.setGravity(Gravity.RIGHT);
			rightLL.setOrientation(LinearLayout.HORIZONTAL);
			rightLL.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			AudioRecordPlayerViewWrapper linear = new AudioRecordPlayerViewWrapper(
					(InitActivity) mFragment.getActivity(), mApp);
			linear.setFieldDefine(define);
			setLayoutParams(linear);
			// Relabels the wrapper's second child, which this cast requires to be a TextView.
			TextView viewB = (TextView) linear.getChildAt(1);
			viewB.setText("播放录音");
			// Edits the params that setLayoutParams(linear) set just above, and the cast needs
			// them to be LinearLayout.LayoutParams.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linear.getLayoutParams();
			params.width = getPixelByDimen(R.dimen.link_field_button_width);
			params.height = getPixelByDimen(R.dimen.group_sub_content_height);
			linear.setGravity(Gravity.CENTER);
			// playback is disabled in display mode
			linear.setEnabled(false);
			linear.setBackgroundResource(R.drawable.selector_button);
			rightLL.addView(linear);
			mainLL.addView(rightLL);
		} else if (define.setting.typeArgument.equals(VIDEO)) {
		}
		return mainLL;
	}

	@Override
	protected ViewWrapper generateEdit(FieldDefine define) {
		LinearLayoutWrapper mainLL = new LinearLayoutWrapper(mContext);
		setMainUI(mainLL, define);
		mainLL.addView(generateTitle(define));
		if (define.setting.typeArgument.equals(AUDIO)) {
			LinearLayoutWrapper rightLL = new LinearLayoutWrapper(mContext);
			rightLL.setGravity(Gravity.RIGHT);
			rightLL.setOrientation(LinearLayout.HORIZONTAL);
			rightLL.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			AudioRecordPlayerViewWrapper linear = new AudioRecordPlayerViewWrapper(
					(InitActivity) mFragment.getActivity(), mApp);
			linear.setFieldDefine(define);
			setLayoutParams(linear);
			TextView viewB = (TextView) linear.getChildAt(1);
			viewB.setText("开始录音");
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linear.getLayoutParams();
			params.width = getPixelByDimen(R.dimen.link_field_button_width);
			params.height = getPixelByDimen(R.dimen.group_sub_content_height);
			linear.setGravity(Gravity.CENTER);
			linear.setBackgroundResource(R.drawable.selector_button);
			rightLL.addView(linear);
			mainLL.addView(rightLL);
		} else if (define.setting.typeArgument.equals(VIDEO)) {
		}
		return mainLL;
	}


	@Override
	protected boolean isMatched(FieldDefine define) {
		boolean matched = true;
		// A null type throws NullPointerException here rather than returning false.
		boolean typeMatched = define.setting.type.contains(UN_INTERRUPTED_FILE);
		boolean typeArgEmpty = TextUtils.isEmpty(define.setting.typeArgument);
		if (!typeMatched) {
			return false;
		}
		// An empty type argument throws only when the type itself matched.
		if (typeArgEmpty) {
			throw new IllegalArgumentException(
					"type argument is invalid. argument: "
							+ define.setting.typeArgument);
		}
		// For example, type "unInterruptedFile" with argument "audio" gives true, and with
		// argument "image" gives false.
		boolean typeArgMatched = define.setting.typeArgument.contains(VIDEO)
				|| define.setting.typeArgument.contains(AUDIO);
		// By this point typeMatched is true and typeArgEmpty is false, since the other cases have
		// already returned or thrown, so the result equals typeArgMatched.
		matched = typeMatched && (!typeArgEmpty) && typeArgMatched ? true
				: false;
		return matched;
	}
}
