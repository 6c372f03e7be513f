/*
 * Wraps a ProgressBarHorizontalText together with a title and a message TextView from the
 * progress_horizontal_dialog layout. Each setter forwards to one of those three views.
 */
package com.ralmelio.iliad.newstandard.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.R;

public class HorizontalProgressDialog extends Dialog {

    private ProgressBarHorizontalText pb;
    private TextView message;
    private TextView title;
    
    public HorizontalProgressDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.progress_horizontal_dialog);
        pb = (ProgressBarHorizontalText) findViewById(R.id.progress_horizontal_dialog_progressBar);
        title = (TextView) findViewById(R.id.progress_horizontal_dialog_title_textView);
        message = (TextView) findViewById(R.id.progress_horizontal_dialog_content_textView);
    }
    
    public void setMessage(String message) {
        this.message.setText(message);
    }
    
    public void setMessage(int resId) {
        message.setText(resId);
    }

    /**
     * This overload takes a String, so string calls land here and set the layout's title view
     * rather than the window title.
     */
    public void setTitle(String title) {
        this.title.setText(title);
    }
    
  @Override
    public void setTitle(int resId) {
        title.setText(resId);
    }
    
    public void setProgressBarText(String cs) {
        pb.setText(cs);
    }
    
    public void setProgressBarText(int resId) {
        pb.setText(resId);
    }
    
    public void setProgressBarTextSize(float size) {
        pb.setTextSize(size);
    }

    /**
     * The value goes straight to ProgressBarHorizontalText.setTextColor unchanged.
     */
    public void setProgressBarTextColor(int resId) {
        pb.setTextColor(resId);
    }
    

    public void setProgress(int progress) {
        pb.setProgress(progress);
    }
    
    public void setMax(int max) {
        pb.setMax(max);
    }
    

}
