/*
 * A list entry view that shows one item parsed from a JSON string: a title line, an optional
 * content block, and a bottom row with people on the left and the date on the right. init builds
 * these children in code and tags them with resource ids, and setValue later finds them by those
 * ids to fill in the text, so both depend on the same ids. A tap opens the item's link URL in the
 * tablet or the phone page activity. The wrapper has no value of its own, and state saving and
 * filter wrappers do nothing here.
 */
package com.ralmelio.iliad.newstandard.ui.wrapper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.TabsActivity;
import com.ralmelio.iliad.newstandard.actitvity.WindowActivity;
import com.ralmelio.iliad.newstandard.entity.ListItemEntity;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.json.IJSONParser;
import com.ralmelio.iliad.newstandard.json.JSONParserFactory;
import com.ralmelio.iliad.newstandard.ui.Utils;
import com.ralmelio.iliad.newstandard.ui.ViewWrapper;
import com.ralmelio.iliad.newstandard.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class ListItemViewWrapper extends LinearLayout implements ViewWrapper {

	private ListItemEntity listItem;

	private List<ViewWrapper> mBeEffectedList;

	private String dataJsonString;

	private FieldDefine mFieldDefine;

	/**
	 * Set only by the Fragment constructor; the other constructors leave it null.
	 */
	private FragmentActivity act;

	public ListItemViewWrapper(Fragment fragment) {
		super(fragment.getActivity());
		act = fragment.getActivity();
		init(act);
	}

	public ListItemViewWrapper(Context context) {
		super(context);
		init(context);
	}

	public ListItemViewWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		Utils.setKeyName(this, attrs);
		init(context);
	}

	private void init(final Context context) {
		mBeEffectedList = new ArrayList<ViewWrapper>();

		setOrientation(VERTICAL);
		setBackgroundColor(Color.rgb(255, 255, 255));

		// Bottom padding is zero; the spacing below comes from the margins of the children.
		int topPadding = getResources().getDimensionPixelSize(R.dimen.list_top_padding);
		int leftPadding = getResources().getDimensionPixelSize(R.dimen.list_left_padding);
		int rightPadding = getResources().getDimensionPixelSize(R.dimen.list_right_padding);
		setPadding(leftPadding, topPadding, rightPadding, 0);

		TextView title = new TextView(context);

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		title.setLayoutParams(lp);
		title.setSingleLine();
		title.setTextColor(Color.rgb(72, 99, 158));
		// The ids let setValue look up the children later with findViewById instead of keeping
		// them in fields.
		title.setId(R.id.title);
		title.setEllipsize(TextUtils.TruncateAt.END);

		// The size is given in raw pixels because getDimensionPixelSize has already converted the
		// dimension.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.edit_text_size));

		addView(title);

		TextView content = new TextView(context);

		LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The content has equal top and bottom margins, which is why the title's own bottom margin
		// is cleared when content is shown.
		lp1.bottomMargin = lp1.topMargin = getResources().getDimensionPixelSize(R.dimen.list_item_content_top_bottom_margin);

		content.setLayoutParams(lp1);
		content.setTextColor(Color.rgb(58, 58, 58));
		content.setId(R.id.content);

		content.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.title_size_in_display));

		addView(content);

		LinearLayout ll = new LinearLayout(context);

		LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		ll.setLayoutParams(lp2);
		// With a weight sum of 2 and a weight of 1 on each child, people and date split the row
		// width evenly.
		ll.setWeightSum(2);
		ll.setId(R.id.parent_ll);
		ll.setOrientation(HORIZONTAL);

		TextView people = new TextView(context);

		LayoutParams lp3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
		people.setLayoutParams(lp3);
		people.setTextColor(Color.rgb(170, 170, 170));
		people.setId(R.id.people);
		people.setGravity(Gravity.CENTER_VERTICAL);

		people.setSingleLine();

		people.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.title_size_in_display));

		ll.addView(people);

		TextView date = new TextView(context);

		LayoutParams lp4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
		date.setLayoutParams(lp4);
		date.setTextColor(Color.rgb(170, 170, 170));
		date.setId(R.id.date);

		date.setSingleLine();
		// Right alignment pushes the date to the far edge of its half of the row.
		date.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

		date.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.title_size_in_display));

		ll.addView(date);

		addView(ll);

		// 点击时打开条目链接
		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// listItem is read at tap time, so the link follows the latest setValue; with no
				// item or an empty link, a tap does nothing.
				if (null != listItem) {
					if (!TextUtils.isEmpty(listItem.linkUrl)) {
						Intent itt = new Intent(context, SystemUtil.isTablet(context) ? WindowActivity.class : TabsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", listItem.linkUrl);
						itt.putExtras(bundle);
						context.startActivity(itt);
					}
				}
			}
		});
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public String getValue() {
		// This view only displays data and gives no form value.
		return null;
	}

	@Override
	public void setValue(Object value) {
		if (value instanceof String) {
			this.dataJsonString = (String) value;
			// An empty string clears listItem, and then the views below keep their earlier text.
			parserJson(dataJsonString);
			if (null != listItem) {
				TextView content = (TextView) findViewById(R.id.content);

				TextView title = (TextView) findViewById(R.id.title);
				title.setText(listItem.title);
				LayoutParams lp = (LayoutParams) title.getLayoutParams();
				// Without content, the content block is hidden and the title takes the
				// list_item_title_bottom_margin gap instead; with content, the title margin is 0
				// because the content's top margin gives the spacing.
				if (TextUtils.isEmpty(listItem.content)) {
					content.setVisibility(View.GONE);
					lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.list_item_title_bottom_margin);
				} else {
					lp.bottomMargin = 0;

					content.setVisibility(View.VISIBLE);
					content.setText(listItem.content);

				}
				((TextView) findViewById(R.id.people)).setText(listItem.people);
				((TextView) findViewById(R.id.date)).setText(listItem.date);

			}
		}
	}

	@Override
	public void saveInstanceState(Bundle outState) {

	}

	@Override
	public void restoreInstanceState(Bundle inState) {

	}

	@Override
	public void setFieldDefine(FieldDefine define) {
		mFieldDefine = define;
	}

	private void parserJson(String jsonStr) {
		if (TextUtils.isEmpty(jsonStr)) {
			listItem = null;
		} else {
			// The parser comes from JSONParserFactory, and what listItem becomes for malformed
			// input depends on that parser.
			IJSONParser parser = JSONParserFactory.getJSONParser();
			listItem = parser.parseFromJSON(jsonStr, ListItemEntity.class);
		}
	}

	/**
	 * 同时同步受影响员列表
	 * 
	 */
	@Override
	public void synchronizeBeEffectorList(List<ViewWrapper> beEffectors) {
		// The caller's list becomes this wrapper's list rather than being copied, so later
		// addValueChangedListener calls also add to the caller's list.
		mBeEffectedList = beEffectors;
	}

	@Override
	public void addValueChangedListener(ViewWrapper beEffected) {
		mBeEffectedList.add(beEffected);
	}

	@Override
	public void valueChanged(ViewWrapper effector, String newVal) {
		// Uses the same Utils visibility rule as the other wrappers.
		Utils.determineVisibilityByWrapper(mFieldDefine, this, effector, newVal);
	}

	@Override
	public void addFilterWrapper(String name, ViewWrapper wrapper) {

	}
}
