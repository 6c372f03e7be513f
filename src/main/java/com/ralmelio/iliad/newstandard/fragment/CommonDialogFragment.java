package com.ralmelio.iliad.newstandard.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.R;

/**
 * A question with a confirm and a cancel button. Title, message and button texts must be set
 * before the dialog is shown; a button text left unset keeps the layout's default. Either button
 * closes the dialog and then calls its listener; the dialog cannot be dismissed otherwise. A
 * dialog restored after recreation gets its texts back but not its listeners, so its buttons only
 * close it.
 */
public class CommonDialogFragment extends DialogFragment {

	private String title;
	private String message;
	private String sureMessage;
	private String cancelMessage;
	private OnConfirmClick confirmClick;
	private onCancelClick cancelClick;

	private static final String KEY_TITLE = "title";
	private static final String KEY_MESSAGE = "message";
	private static final String KEY_SURE_MESSAGE = "sureMessage";
	private static final String KEY_CANCEL_MESSAGE = "cancelMessage";

	public interface OnConfirmClick {
		void onClick(View view);
	}

	public interface onCancelClick {
		void onClick(View view);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The style must be set here, before the dialog is created, to take effect.
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
		// The back key and outside touches don't close the dialog; only the buttons do.
		setCancelable(false);
		// Only the texts come back. Listeners can't go into the Bundle.
		if (savedInstanceState != null) {
			title = savedInstanceState.getString(KEY_TITLE);
			message = savedInstanceState.getString(KEY_MESSAGE);
			sureMessage = savedInstanceState.getString(KEY_SURE_MESSAGE);
			cancelMessage = savedInstanceState.getString(KEY_CANCEL_MESSAGE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_TITLE, title);
		outState.putString(KEY_MESSAGE, message);
		outState.putString(KEY_SURE_MESSAGE, sureMessage);
		outState.putString(KEY_CANCEL_MESSAGE, cancelMessage);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Texts are read only here, so setters called after the view exists don't change what is
		// on screen.
		View view = inflater.inflate(R.layout.common_dialog, container, false);
		((TextView) view.findViewById(R.id.common_dialog_title)).setText(title);
		((TextView) view.findViewById(R.id.common_dialog_message)).setText(message);
		Button sure = (Button) view.findViewById(R.id.common_dialog_sure);
		Button cancel = (Button) view.findViewById(R.id.common_dialog_cancel);
		// A null text keeps the layout's default, and so does a text restored as null.
		if (sureMessage != null) {
			sure.setText(sureMessage);
		}
		if (cancelMessage != null) {
			cancel.setText(cancelMessage);
		}
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses first. The listener runs after the dialog has been asked to close.
				dismiss();
				if (confirmClick != null) {
					confirmClick.onClick(v);
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (cancelClick != null) {
					cancelClick.onClick(v);
				}
			}
		});
		return view;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setSureMessage(String sureMessage) {
		this.sureMessage = sureMessage;
	}

	public void setCancelMessage(String cancelMessage) {
		this.cancelMessage = cancelMessage;
	}

	public void setOnConfirmClick(OnConfirmClick confirmClick) {
		this.confirmClick = confirmClick;
	}

	public void setOnCancelClick(onCancelClick cancelClick) {
		this.cancelClick = cancelClick;
	}
}
