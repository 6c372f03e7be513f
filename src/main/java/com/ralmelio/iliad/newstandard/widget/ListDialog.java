/*
 * Shows a dialog with a title, a LoadMoreListView and an optional OK/Cancel bar. Item clicks,
 * button presses, load-more requests, cancel and dismiss are each passed on to one
 * OnDialogOperationListener, along with the dialog itself. Every constructor ends in the themed
 * constructor, which runs init, so the views exist before any setter runs. Items added through the
 * dialog go to its current adapter and refresh the list.
 */
package com.ralmelio.iliad.newstandard.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.adapter.BaseItemAdapter;

import java.util.List;

public class ListDialog extends Dialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, View.OnClickListener, 
AdapterView.OnItemClickListener, LoadMoreListView.OnLoadMoreListener {
    
    /**
     * Passed as which to OnDialogOperationListener.onClick; CANCEL_BUTTON marks the cancel button
     * the same way.
     */
    public final static int OK_BUTTON = 0;
    
    public final static int CANCEL_BUTTON = 1;
    
    private LoadMoreListView listView;
    
    private BaseItemAdapter<Object> adapter;
    
    private OnDialogOperationListener listener;
    
    private TextView okButton;
    
    private TextView cancelButton;
    
    private View buttonBar;
    
    private TextView mTitleView;
    
    public ListDialog(Context context, BaseItemAdapter<Object> adapter) {
        // Uses R.style.DialogTheme when no theme is given.
        this(context, adapter, R.style.DialogTheme);
    }
    
    public ListDialog(Context context, BaseItemAdapter<Object> adapter, int theme) {
    	super(context,theme);
    	this.adapter = adapter;
    	init();
    }
    
    public ListDialog(Context context, BaseItemAdapter<Object> adapter, int titleRes, int theme) {
		this(context, adapter, theme);
		// mTitleView can be used here because the chained constructor has already run init.
		mTitleView.setText(titleRes);
	}
	
	public ListDialog(Context context, BaseItemAdapter<Object> adapter, String title, int theme) {
		this(context, adapter, theme);
		mTitleView.setText(title);
	}

    /**
     * Changing the mode after construction doesn't show or wire the button bar; only the mode
     * present when init runs decides that.
     */
    public void setChoiceMode(int choiceMode) {
        listView.setChoiceMode(choiceMode);
    }
    
    public int getChoiceMode() {
        return listView.getChoiceMode();
    }
    public void setTitle(int titleRes){
    	mTitleView.setText(titleRes);
    }
    public void setTitle(String title){
    	mTitleView.setText(title);
    }
    private void init() {
        setContentView(R.layout.list_dialog_listview);
        mTitleView = (TextView) findViewById(R.id.title);
        listView = (LoadMoreListView) findViewById(R.id.listView);
        listView.setOnLoadMoreListener(this);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        buttonBar = findViewById(R.id.list_dialog_buttonBar);
        // The buttons are looked up and wired only for multiple-choice modes. Otherwise okButton
        // and cancelButton stay null, the bar is hidden, and the list loses its bottom padding so
        // it reaches the dialog's edge.
        if (listView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE || listView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE_MODAL) {
            okButton = (TextView) findViewById(R.id.ok_button);
            cancelButton = (TextView) findViewById(R.id.cancel_button);
            okButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
        }
        else {
            buttonBar.setVisibility(View.GONE);
            listView.setPadding(listView.getPaddingLeft(), listView.getPaddingTop(), 
                    listView.getPaddingRight(), 0);
        }
        // The dialog listens to its own cancel and dismiss so it can forward them to listener. A
        // cancel also dismisses, so the listener gets onCancel and then onDismiss.
        setOnCancelListener(this);
        setOnDismissListener(this);
    }
    
    public LoadMoreListView getListView() {
        return listView;
    }
    
    public void addItem(Object item) {
        // notifyDataSetChanged makes the list redraw with the new row at once; addAll does the
        // same for a batch.
        adapter.add(item);
        adapter.notifyDataSetChanged();
    }
    public void addAll(List<Object> item) {
    	adapter.addAll(item);
    	adapter.notifyDataSetChanged();
    }
    
    /**
     * The new adapter also receives later addItem and addAll calls.
     */
    public void setAdapter(BaseItemAdapter<Object> adapter){
    	this.adapter = adapter;
    	listView.setAdapter(adapter);
    }
    
    public OnDialogOperationListener getListener() {
        return listener;
    }

    public void setListener(OnDialogOperationListener listener) {
        this.listener = listener;
    }
    
    /**
     * This replaces the dialog itself as item listener, so OnDialogOperationListener.onItemClick
     * stops being called.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    @Override
    public final void onClick(View v) {
        // The view is compared by identity, so in single-choice mode, where both buttons are null,
        // no click reaches the listener.
        if (v == okButton) {
            if (listener != null) {
                listener.onClick(OK_BUTTON, this);
            }
        }
        else if (v == cancelButton) {
            if (listener != null) {
                listener.onClick(CANCEL_BUTTON, this);
            }
        }
    }

    @Override
    public void onLoadMore() {
        if (listener != null) {
            listener.onLoadMore(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            listener.onItemClick(parent, view, position, id, this);
        }
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (listener != null) {
            listener.onDismiss(this);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (listener != null) {
            listener.onCancel(this);
        }
    }

    /**
     * Every callback receives the ListDialog so that one listener can serve several dialogs.
     */
    public static interface OnDialogOperationListener {
        
        public void onDismiss(ListDialog dialog);

        public void onCancel(ListDialog dialog);
        
        public void onClick(int which, ListDialog dialog);
        
        public void onLoadMore(ListDialog dialog);
        
        public void onItemClick(AdapterView<?> parent, View view, int position, long id, ListDialog dialog);
        
    }
    
    public static interface OnButtonClickListener{
    	public void onClick(int which,ListDialog dialog);
    }

}
