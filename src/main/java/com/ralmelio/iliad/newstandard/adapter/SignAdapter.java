/*
 * Fills a seven-column calendar grid. The first seven cells show weekday labels taken from each
 * item's description, and later cells show the day number, colored by whether it falls in the
 * current month. Each cell hides its right divider when it is in the last column and shows a mark
 * icon when the item is flagged. The base adapter supplies the row layout and the view lookup.
 */
package com.ralmelio.iliad.newstandard.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.entity.MonthDayEntity;

import java.util.List;

/**
 * 
 * <p>
 * Description: 日历适配器
 * </p>
 */
public class SignAdapter extends BaseItemAdapter<MonthDayEntity> {

    private Context mContext;

    public SignAdapter(List<MonthDayEntity> list, Context context) {
        super(list, R.layout.gridview_day_item);
        mContext = context;
    }

    @Override
    protected void formatViewData(int position, View convertView, MonthDayEntity item) {
        TextView tvDay = (TextView) getHolderView(convertView, R.id.tv_day);
        ImageView ivSigned = (ImageView) getHolderView(convertView, R.id.iv_sign);
        View viewRight = getHolderView(convertView, R.id.view_right);

        // Positions 0 to 6 form the header row, so their items are read for a label rather than a
        // day.
        if (position < 7) {
            tvDay.setText(item.getDesc());
            tvDay.setTextColor(mContext.getResources().getColor(R.color.menus_choice_text));
        } else {
            tvDay.setText("" + item.getDay());
            if (item.isCurrentMonth()) {
                tvDay.setTextColor(mContext.getResources().getColor(R.color.day_color_current_month));
            } else {
                tvDay.setTextColor(mContext.getResources().getColor(R.color.day_color_not_current_month));
            }
        }
        // 每7位1行，最后一位不显示右边竖线
        if (position % 7 == 6) {
            viewRight.setVisibility(View.GONE);
        } else {
            viewRight.setVisibility(View.VISIBLE);
        }
        // INVISIBLE rather than GONE keeps the icon's space, so marked and unmarked cells stay the
        // same size.
        if (item.isRemark()) {
            ivSigned.setVisibility(View.VISIBLE);
        } else {
            ivSigned.setVisibility(View.INVISIBLE);
        }
    }
}
