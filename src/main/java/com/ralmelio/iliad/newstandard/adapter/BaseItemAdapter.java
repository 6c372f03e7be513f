/*
 * Single-layout form of the animated list adapter. Every row, whatever its position or item, is
 * inflated from the same layout id, so subclasses supply only formatViewData.
 */
package com.ralmelio.iliad.newstandard.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseItemAdapter<T> extends BaseItemViewTypeAdapterAnim<T> {

    private int mLayoutId;
    
    public BaseItemAdapter(List<T> items, int layoutId) {
        super(items);
        mLayoutId = layoutId;
    }

    @Override
    protected View newView(int position, T item, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
    }

}
