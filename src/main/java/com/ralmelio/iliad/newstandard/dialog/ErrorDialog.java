/*
 * Shows a modal message dialog with a single OK button that finishes the owning activity, or, when
 * built with closeable false, only closes the dialog. The message is passed either as text or as a
 * string resource resolved through the activity's resources. The dialog is fully built in the
 * constructor, and nothing appears until show is called.
 */
package com.ralmelio.iliad.newstandard.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.R;

/**
 * 错误对话框，关闭当前activity
 */
public class ErrorDialog {
    private Activity act;
    private AlertDialog dialog;
    private String message;

    public ErrorDialog(Activity act, String message) {
        this.act = act;
        this.message = message;
        init();
    }
    public ErrorDialog(Activity act, String message, boolean closeable) {
        this.act = act;
        this.message = message;
        init(closeable);
    }

    public ErrorDialog(Activity act, int message) {
        this.act = act;
        this.message = act.getResources().getString(message);
        init();
    }

    public ErrorDialog(Activity act, int message, boolean closeable) {
        this.act = act;
        this.message = act.getResources().getString(message);
        init(closeable);
    }

    /**
     * Used by the two-argument constructors; here OK always finishes the activity.
     */
    private void init() {
        AlertDialog.Builder builder = new AlertDialog.Builder(act);

        View v = View.inflate(act, R.layout.ok_dialog_item, null);
        TextView ok_dialog_message = (TextView) v.findViewById(R.id.ok_dialog_message);
        ok_dialog_message.setText(message);

        // Not cancelable and not closed by touching outside, so back presses and outside taps do
        // nothing and the OK button is the only way out.
        builder.setCancelable(false).setView(v).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                act.finish();
            }
        });
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * closeable true behaves like init(); false dismisses the dialog and leaves the activity
     * running.
     */
    private void init(final boolean closeable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(act);

        View v = View.inflate(act, R.layout.ok_dialog_item, null);
        TextView ok_dialog_message = (TextView) v.findViewById(R.id.ok_dialog_message);
        ok_dialog_message.setText(message);

        builder.setCancelable(false)
                .setView(v)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if(closeable){
                            act.finish();
                        }else{
                            dialog.dismiss();
                        }

                    }
                });
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Each call shows the same dialog instance built in the constructor.
     */
    public void show() {
        dialog.show();
    }
}
