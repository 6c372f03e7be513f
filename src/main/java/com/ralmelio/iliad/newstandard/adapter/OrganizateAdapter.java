/*
 * Turns a flat list of tree nodes into a one-level list of organisation rows. initElements keeps
 * nodes with text and records whether each has children. It then splits them into elements, the
 * rows actually shown, and elementsData, the remaining nodes, which callers read through
 * getElementsData. Rows use one of two layouts depending on level, and the row at the clicked
 * position gets a highlight colour.
 */
package com.ralmelio.iliad.newstandard.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.entity.OrganizationEntity;
import com.ralmelio.iliad.newstandard.entity.TreeEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrganizateAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	/**
	 * Every node with non-empty text, in input order. It is only read while the two lists are
	 * built.
	 */
	private List<OrganizationEntity> mData;
	private Context mContext;
	
	private final int FIRST_OR_SECOND_LEVEL_TYPE = 0; //定义两种代表不同组织层级的布局类型 
	private final int OTHER_LEVEL_TYPE = 1;
	
	
	/**
	 * Nodes below the top level, kept for callers. None of them are counted or drawn by this
	 * adapter.
	 */
	private List<OrganizationEntity> elementsData = new ArrayList<OrganizationEntity>();
	private List<OrganizationEntity> elements = new ArrayList<OrganizationEntity>();
	
	/**
	 * -1 highlights nothing, since no position is negative.
	 */
	private int mClickPosition = -1;
	
	public OrganizateAdapter(Context ctx,List<TreeEntity> entities) {
		mContext = ctx;
		mInflater = LayoutInflater.from(mContext);
		initElements(entities);
	}

	private void initElements(List<TreeEntity> entities) {
		mData = new ArrayList<OrganizationEntity>();
		for (TreeEntity treeEntity : entities) {
			// Nodes with empty or null text are dropped. They still count as children, because
			// isHasChildren scans the raw input.
			if (!TextUtils.isEmpty(treeEntity.Text)) {
				OrganizationEntity organizateEntity = new OrganizationEntity();
				organizateEntity.setContentText(treeEntity.Text);
				organizateEntity.setParendId(treeEntity.parentId);
				organizateEntity.setId(treeEntity.id);
				// Each node scans the whole input, so building takes time quadratic in the number
				// of nodes.
				organizateEntity.setHasChildren(isHasChildren(treeEntity.id, entities));
				mData.add(organizateEntity);
			}
		}
		// entities under parent "1" form the top level; the rest go to elementsData
		String parentId = "";
		for (Iterator iterator = mData.iterator(); iterator.hasNext();) {
			OrganizationEntity entity = (OrganizationEntity) iterator.next();
			if (entity.getParendId().equals("1")) {
				entity.setLevel(1);
				elements.add(entity);
				// parentId holds the latest top-level node, so level 2 goes only to a node whose
				// parent is the last top-level node seen before it. For example, the order
				// A(parent 1), B(parent A), C(parent 1), D(parent A) marks B as level 2 but leaves
				// D unset.
				parentId = entity.getId();
			} else {
				if (TextUtils.equals(entity.getParendId(), parentId)) {
					entity.setLevel(2);
				}
				elementsData.add(entity);
			}
		}
	}
	
	/**
	 * Stops at the first node naming chidId as its parent. TextUtils.equals treats two nulls as
	 * equal.
	 */
	public boolean isHasChildren(String chidId, List<TreeEntity> entities) {
		Iterator iterator = entities.iterator();
		boolean flag = false;
		while (iterator.hasNext()) {
			TreeEntity treeEntity = (TreeEntity) iterator.next();
			if (TextUtils.equals(chidId, treeEntity.parentId)) {
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	public void setClickPosition(int position) {
		mClickPosition = position;
	}
	
	
	
	public List<OrganizationEntity> getElements() {
		return elements;
	}

	public List<OrganizationEntity> getElementsData() {
		return elementsData;
	}

	public int getCount() {
		// Only top-level nodes are counted.
		return elements.size();
	}

	public Object getItem(int position) {
		return elements.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Two layouts, matching the type values 0 and 1 that getItemViewType returns.
	 */
	public int getViewTypeCount() { 
		return 2;
	}
	
	public int getItemViewType(int position) {
		OrganizationEntity entity = elements.get(position);
		// Levels 1 and 2 share the first layout, and any other level, including an unset one, uses
		// the second. initElements fills elements only with level-1 nodes, so the second type
		// appears only if callers change the list from getElements.
		return entity.getLevel() == 1 || entity.getLevel() == 2 ? FIRST_OR_SECOND_LEVEL_TYPE : OTHER_LEVEL_TYPE;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		FirstViewHolder mFirstViewHolder = null;
		OtherViewHolder mOtherViewHolder = null;
		
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case FIRST_OR_SECOND_LEVEL_TYPE:
					mFirstViewHolder = new FirstViewHolder();
					// Inflated with no parent, so layout parameters on the item layout's root are
					// not applied.
					convertView = mInflater.inflate(R.layout.select_organizate_item, null);
					mFirstViewHolder.mOrganizateNameTv = (TextView) convertView.findViewById(R.id.organizate_name_tv);
					convertView.setTag(mFirstViewHolder);
				break;
			case OTHER_LEVEL_TYPE:
					mOtherViewHolder = new OtherViewHolder();
					convertView = mInflater.inflate(R.layout.select_organizate_item2, null);
					mOtherViewHolder.mOrganizateNameTv = (TextView) convertView.findViewById(R.id.organizate_name_tv);
					convertView.setTag(mOtherViewHolder);
			default:
				break;
			}
		} else {
			switch (type) {
			case FIRST_OR_SECOND_LEVEL_TYPE:
				// Relies on the list handing back only recycled views of the same type, so the tag
				// cast matches.
				mFirstViewHolder = (FirstViewHolder) convertView.getTag();
				break;
			case OTHER_LEVEL_TYPE:
				mOtherViewHolder = (OtherViewHolder) convertView.getTag();
			default:
				break;
			}
			
		}
		
		
		
		final OrganizationEntity organizate = elements.get(position);
		
		
		switch (type) { 
		case FIRST_OR_SECOND_LEVEL_TYPE:
			mFirstViewHolder.mOrganizateNameTv.setText(organizate.getContentText());
			if (organizate.getLevel() == 1) {
				// setTextSize(float) uses scaled pixels: 14 for level 1, 13 for level 2.
				mFirstViewHolder.mOrganizateNameTv.setTextSize(14f);
			} else if (organizate.getLevel() == 2) {
				mFirstViewHolder.mOrganizateNameTv.setTextSize(13f);
			}
			// The highlight overrides the level colour. Each bind sets a colour again, so a
			// recycled row does not keep an old highlight.
			if (mClickPosition == position) {
				mFirstViewHolder.mOrganizateNameTv.setTextColor(mContext.getResources().getColor(R.color.organizate_2_level_select_color));
			} else {
				if (organizate.getLevel() == 1) {
					mFirstViewHolder.mOrganizateNameTv.setTextColor(getColor(R.color.exam_content));
				} else if (organizate.getLevel() == 2){
					mFirstViewHolder.mOrganizateNameTv.setTextColor(getColor(R.color.hui_ziti));
				}
				
			}
			break;
		case OTHER_LEVEL_TYPE:
			mOtherViewHolder.mOrganizateNameTv.setText(organizate.getContentText());
			if (position == mClickPosition) {
				mOtherViewHolder.mOrganizateNameTv.setTextColor(getColor(R.color.organizate_2_level_select_color));
			} else {
				mOtherViewHolder.mOrganizateNameTv.setTextColor(getColor(R.color.organizate_3_level_color));
			}
			break;
			default:
				break;
		}
		
		return convertView;
	}
	
	static class FirstViewHolder {
		TextView mOrganizateNameTv;
	}
	
	
	static class OtherViewHolder {
		TextView mOrganizateNameTv;
	}

	/**
	 * Resolves a colour resource against the adapter's context.
	 */
	public int getColor(int colorRes) {
		return mContext.getResources().getColor(colorRes);
	}
	
}
