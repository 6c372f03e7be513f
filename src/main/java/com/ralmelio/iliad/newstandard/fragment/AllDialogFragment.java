/*
 * Confirm/cancel dialog that shows one line of text. The caller sets the text and an optional
 * confirm callback before the dialog is shown. Confirm runs the callback, dismisses the dialog and
 * finishes the host activity; cancel only dismisses it.
 */
package com.ralmelio.iliad.newstandard.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.R;

public class AllDialogFragment extends DialogFragment {
	
	TextView tv;
	private String title;
	private OnConfirmClick confirmClick;

	public interface OnConfirmClick {
		void onClick(View v);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.all_dialog, container, false);
		tv = (TextView) view.findViewById(R.id.all_dialog);
		// The title is read only here, so setTitle must be called before the view is created;
		// later calls do not update the text.
		tv.setText(title);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);

		// getView() is non-null here because onCreateView has already returned the inflated dialog
		// layout.
		getView().findViewById(R.id.sureBtn)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (confirmClick != null) {
							confirmClick.onClick(v);
						}
						AllDialogFragment.this.dismiss();	
						AllDialogFragment.this.getActivity().finish();
					}
				});

		getView().findViewById(R.id.cancelBtn)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AllDialogFragment.this.dismiss();
					}
				});
	}

	public void setOnConfirmClick(OnConfirmClick confirmClick) {
		this.confirmClick = confirmClick;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A theme of 0 keeps the default dialog theme while the title bar is removed.
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	public void setTitle(String title) {//设置标题
		this.title = title;
		
	}

}
