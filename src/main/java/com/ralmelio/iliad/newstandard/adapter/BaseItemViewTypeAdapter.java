/*
 * List adapter over a list the caller passes in, held by reference and changed in place. getView
 * reuses a recycled view when one is given and otherwise asks the subclass's newView. It then
 * applies the tracked checked state when SystemUtil.hasHoneycomb() is false, before formatView
 * fills the row. getHolderView caches child lookups in a view tag, so later binds of the same row
 * view skip findViewById.
 */
package com.ralmelio.iliad.newstandard.adapter;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.util.SystemUtil;

import java.util.List;

public abstract class BaseItemViewTypeAdapter<T> extends BaseAdapter {

    /**
     * Shared with the caller, not copied, so add and addAll change the caller's list as well.
     */
    protected List<T> items;
    private SparseBooleanArray mSelected;

    public BaseItemViewTypeAdapter(List<T> items) {
        this.items = items;
        if (!SystemUtil.hasHoneycomb()) {
            mSelected = new SparseBooleanArray();
        }
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed before a
        // row.
        return position;
    }
    
    public List<T> getItems() {
        return items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = items.get(position);
        if (convertView == null) {
            // newView runs only when no recycled view is given. formatView runs on every call and
            // must reset anything a recycled view may still show.
            convertView = newView(position, item, parent);
        }
        if (!SystemUtil.hasHoneycomb()) {
            // Views that do not implement Checkable are skipped rather than cast.
            if (convertView instanceof Checkable) {
                ((Checkable) convertView).setChecked(mSelected.get(position));
            }
        }
        formatView(position, convertView, item);

        return convertView;
    }

    public void addAll(List<T> items) {
    	this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * With forceAdd false, a new item is kept only if equals finds no match in the current list,
     * including items added earlier in the same call. For example, adding [a, b, a] to [b] gives
     * [b, a].
     */
    public void addAll(List<T> items, boolean forceAdd) {
        if (forceAdd) {
        	this.items.addAll(items);
        } else {
            for (T t : items) {
            	if (!this.items.contains(t)) {
            		this.items.add(t);
            	}
            }
        }
        notifyDataSetChanged();
    }
    
    public void add(T item) {
        items.add(item);
        notifyDataSetChanged();
    }
    
    /**
     * Uses the same duplicate rule as addAll. This overload does not call notifyDataSetChanged, so
     * the caller must refresh the list.
     */
    public void add(T item, boolean forceAdd) {
        if (forceAdd) {
            items.add(item);
        } else {
            if (!items.contains(item)) {
                items.add(item);
            }
        }
    }

    protected abstract View newView(int position, T item, ViewGroup parent);
    protected abstract void formatView(int position, View convertView, T item);
    
    public void setItemChecked(int position, boolean status) {
        if (!SystemUtil.hasHoneycomb()) {
            // append still stores keys that are out of order. A later call for the same position
            // overwrites the earlier value.
            mSelected.append(position, status);
        }
    }
    
    public boolean isItemChecked(int position) {
        return !SystemUtil.hasHoneycomb() ? mSelected.get(position) : false;
    }
    
    public SparseBooleanArray getItemCheckedPositions() {
        return mSelected;
    }
    
    /**
     * 根据唯一id值来获取并保存子控件到父控件的tag中,方便复用
     * @param resourceId 一般为R.id.xxxxx
     * @return 子控件的View类对象或对应类的子类对象
     */
    public static <T extends View> T getHolderView(View view, int resourceId) {
        // The cache is a per-row SparseArray stored under the tag_holder key. It is built on first
        // use and travels with the row view when it is recycled.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag(R.id.tag_holder);
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(R.id.tag_holder, viewHolder);
        }

        View childView = viewHolder.get(resourceId);
        if (childView == null) {
            // An id that is not found caches null, so the search runs again on the next call for
            // that id.
            childView = view.findViewById(resourceId);
            viewHolder.put(resourceId, childView);
        }
        // The cast is unchecked, so a wrong type parameter fails at the caller's assignment.
        return (T) childView;
    }
    
}
