/*
 * Lists staff names and draws the row at the clicked position in one color and every other row in
 * another. The caller sets the highlighted index through setClickPosition. That setter does not
 * refresh the list, so the caller must trigger a redraw, such as notifyDataSetChanged, before the
 * new color shows. Rows are recycled through a holder stored in each view's tag.
 */
package com.ralmelio.iliad.newstandard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.entity.TextValueEntity;

import java.util.List;

/**
 * Description : 选择人员的适配器
 */
public class SelectStaffAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<TextValueEntity> mData;
    /**
     * -1 matches no position, so no row is highlighted until setClickPosition is called.
     */
    private int mClickPosition = -1;

    public SelectStaffAdapter(Context ctx, List<TextValueEntity> data) {
        mContext = ctx;
        mData = data;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setClickPosition(int clickPosition) {
        mClickPosition = clickPosition;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows, so the list never asks getItem or getView for a
        // row.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StaffViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.select_staff_item, null);
            holder = new StaffViewHolder();
            holder.mStaffNameTv = (TextView) convertView.findViewById(R.id.staff_name_tv);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder in its tag, so the view lookups are
            // skipped.
            holder = (StaffViewHolder) convertView.getTag();
        }
        holder.mStaffNameTv.setText(mData.get(position).Text);
        // Both branches set a color because a recycled row keeps the color from the position it
        // last showed.
        if (position == mClickPosition) {
            holder.mStaffNameTv.setTextColor(mContext.getResources().getColor(
                    R.color.blue_color));
        } else {
            holder.mStaffNameTv.setTextColor(mContext.getResources().getColor(
                    R.color.exam_content));
        }
        return convertView;
    }

    class StaffViewHolder {
        TextView mStaffNameTv;
    }

}
