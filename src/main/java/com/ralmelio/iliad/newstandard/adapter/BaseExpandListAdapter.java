package com.ralmelio.iliad.newstandard.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.TabsActivity;
import com.ralmelio.iliad.newstandard.actitvity.WindowActivity;
import com.ralmelio.iliad.newstandard.entity.HomePageEntity;
import com.ralmelio.iliad.newstandard.image.ImageResizer;
import com.ralmelio.iliad.newstandard.util.SystemUtil;

import java.util.ArrayList;

/**
 * The home page: one group per {@link HomePageEntity} (icon, title, count) with its
 * {@link HomePageEntity.InnerData} entries as children. Tapping an entry opens its url.
 */
public class BaseExpandListAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private ArrayList<HomePageEntity> mGroups;
    private ImageResizer mIconFetcher;
    private LayoutInflater mInflater;

    public BaseExpandListAdapter(Context context, ArrayList<HomePageEntity> groups, ImageResizer iconFetcher) {
        mContext = context;
        mGroups = groups;
        mIconFetcher = iconFetcher;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        HomePageEntity group = mGroups.get(groupPosition);
        return group.datas == null ? 0 : group.datas.size();
    }

    @Override
    public HomePageEntity getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public HomePageEntity.InnerData getChild(int groupPosition, int childPosition) {
        return mGroups.get(groupPosition).datas.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_group_item, parent, false);
        }
        HomePageEntity group = getGroup(groupPosition);
        ImageView icon = (ImageView) convertView.findViewById(R.id.home_group_icon);
        if (!TextUtils.isEmpty(group.iconId)) {
            mIconFetcher.loadImage(group, icon);
        }
        ((TextView) convertView.findViewById(R.id.home_group_title)).setText(group.title);
        TextView count = (TextView) convertView.findViewById(R.id.home_group_count);
        count.setText(group.count);
        count.setVisibility(TextUtils.isEmpty(group.count) ? View.GONE : View.VISIBLE);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_child_item, parent, false);
        }
        final HomePageEntity.InnerData data = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.home_child_title)).setText(data.title);
        ((TextView) convertView.findViewById(R.id.home_child_content)).setText(data.content);
        ((TextView) convertView.findViewById(R.id.home_child_time)).setText(data.time);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(data.url)) {
                    Intent itt = new Intent(mContext,
                            SystemUtil.isTablet(mContext) ? WindowActivity.class : TabsActivity.class);
                    itt.putExtra("url", data.url);
                    mContext.startActivity(itt);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
