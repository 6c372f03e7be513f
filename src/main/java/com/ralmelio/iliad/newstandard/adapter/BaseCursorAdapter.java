/*
 * Binds cursor rows to views inflated from one layout. Each row is turned into an item by
 * wrapCursorToItem, and formatView then fills the view from it. When SystemUtil.hasHoneycomb() is
 * false, the adapter keeps its own position-to-checked map and applies it to every bound view,
 * which must then implement Checkable.
 */
package com.ralmelio.iliad.newstandard.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import com.ralmelio.iliad.newstandard.util.SystemUtil;

public abstract class BaseCursorAdapter<T> extends CursorAdapter {

    private int layoutId;
    private SparseBooleanArray mSelected;

    public BaseCursorAdapter(Context c, Cursor cursor, int layoutId, boolean isMultiTypeView) {
        // FLAG_REGISTER_CONTENT_OBSERVER makes the adapter watch the cursor for content changes.
        super(c, cursor, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        this.layoutId = layoutId;

        // checked state is tracked manually only before Honeycomb
        if (!SystemUtil.hasHoneycomb()) {
            mSelected = new SparseBooleanArray();
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Checked state is keyed by cursor position, so it follows a row's place in the cursor,
        // not its data.
        if (!SystemUtil.hasHoneycomb()) {
            ((Checkable) view).setChecked(mSelected.get(cursor.getPosition()));
        }
        
        T item = wrapCursorToItem(cursor);
        formatView(view, item);
    }
    
    public void setItemChecked(int position, boolean status) {
        if (!SystemUtil.hasHoneycomb()) {
            // append still stores keys that are out of order. A later call for the same position
            // replaces the earlier value.
            mSelected.append(position, status);
        }
    }
    
    public boolean isItemChecked(int position) {
        // Returns false whenever the map is not kept. In that case getItemCheckedPositions returns
        // null.
        return !SystemUtil.hasHoneycomb() ? mSelected.get(position) : false;
    }
    
    public SparseBooleanArray getItemCheckedPositions() {
        return mSelected;
    }
    
    public int getColumnIndex(String columnName) {
        // getColumnIndexOrThrow throws IllegalArgumentException if the current cursor has no such
        // column.
        return getCursor().getColumnIndexOrThrow(columnName);
    }

    protected abstract T wrapCursorToItem(Cursor cursor);
    public abstract void formatView(View view, T item);
    
}
