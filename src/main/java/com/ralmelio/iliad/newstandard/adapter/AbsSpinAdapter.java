/*
 * Backs a Spinner with its own copy of a list, which can start with a hint row. When a hint is
 * given as a string resource id or as text, each constructor copies the caller's list and inserts
 * a null at index 0. getView and getDropDownView show that null row as the hint and pass every
 * other item to the subclass's setString. Both views take one text colour and one pixel text size
 * from resources.
 */
package com.ralmelio.iliad.newstandard.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract adapter for Spinner
 * Override setString(TextView txtV, T data) to set string for your own object
 */
public abstract class AbsSpinAdapter<T> extends BaseAdapter {
    /**
     * Sentinel for "no hint resource". Both the constructors and hasFirstRowFormatted compare
     * strId against it.
     */
    private static final int NO_STR_ID = -1;
    
    /**
     * A new ArrayList built from the caller's list, so later changes to that list do not show
     * here. getItems returns this copy, including any null hint row.
     */
    private List<T> items;
    /**
     * At most one of strId and strContent is set by a constructor. The view methods try strId
     * before strContent.
     */
    private int strId = NO_STR_ID;
    private String strContent;
    
    private LayoutInflater inflater;
    
    /**
     * Passing NO_STR_ID adds no placeholder, so position 0 is then the first real item.
     */
    public AbsSpinAdapter(Context context, List<T> items, int strId) {
        this.items = new ArrayList<T>(items);
        // a null placeholder row shows the hint text
        if (strId != NO_STR_ID)
        this.items.add(0, null);
        this.strId = strId;
        
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * A null text adds no placeholder. For example, three items with the text "Select" give
     * getCount() of 4, with the hint at position 0.
     */
    public AbsSpinAdapter(Context context, List<T> items, String text) {
        this.items = new ArrayList<T>(items);
        // a null placeholder row shows the hint text
        if (text != null)
        this.items.add(0, null);
        this.strContent = text;
        
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * Plain adapter with no hint row. It delegates with the sentinel id.
     */
    public AbsSpinAdapter(Context context, List<T> items) {
        this(context, items, NO_STR_ID);
    }

    @Override
    public int getCount() {
        // The count includes the hint row when there is one.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for position 0 when a hint row exists.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return -1;
    }
    
    public List<T> getItems() {
        return items;
    }
    
    /**
     * True when a hint was supplied. Position 0 is then the null placeholder and real items start
     * at position 1.
     */
    public boolean hasFirstRowFormatted() {
        return strId != NO_STR_ID || strContent != null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv;
        if (convertView == null) {
            // The platform's one-line spinner item is inflated only when no view is handed in for
            // reuse. A reused view keeps the colour and size set here.
            tv = (TextView) inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
            tv.setTextColor(parent.getResources().getColor(R.color.edit_text_color));
            // COMPLEX_UNIT_PX fits here because getDimensionPixelSize has already converted the
            // dimension to pixels.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.getContext().getResources().getDimensionPixelSize(R.dimen.edit_text_size));
            convertView = tv;
        } else {
            tv = (TextView) convertView;
        }
        
        T item = items.get(position);
        // Any null item is drawn as the hint row, so a null inside the caller's list would look
        // the same.
        if (item == null) { //first row be formatted
            if (strId != NO_STR_ID) {
                tv.setText(strId);
            } else if (strContent != null) {
                tv.setText(strContent);
            }
        } else {
            setString(tv, items.get(position));
        }
        
        return convertView;
    }
    
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        CheckedTextView ctv;
        if (convertView == null) {
            // Drop-down rows use the platform's checked-text layout. The cast relies on that
            // layout's root being a CheckedTextView.
            ctv = (CheckedTextView) inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            ctv.setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.getContext().getResources().getDimensionPixelSize(R.dimen.edit_text_size));
            ctv.setTextColor(parent.getResources().getColor(R.color.edit_text_color));
            convertView = ctv;
        } else {
            ctv = (CheckedTextView) convertView;
        }
        
        T item = items.get(position);
        if (item == null) {
            if (strId != NO_STR_ID) {
                ctv.setText(strId);
            } else if (strContent != null) {
                ctv.setText(strContent);
            }
        } else {
            setString(ctv, items.get(position));
        }
        
        return convertView;
    }

    /**
     * Subclasses write the text for one non-null item into the given view. It is called for both
     * the closed spinner and the drop-down list.
     */
    protected abstract void setString(TextView txtV, T data);

}
