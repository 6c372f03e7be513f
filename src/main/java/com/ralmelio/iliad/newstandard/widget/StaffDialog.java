/*
 * A dialog that lists staff entries through SelectStaffAdapter and lets the user mark one and
 * confirm. An item click turns that row's name blue, restores the previous row's colour and stores
 * the position, and the confirm button passes the stored position with CONFIRM_BUTTON to
 * OnDialogOperationListener. The position is -1 until a row is clicked and again after
 * resetClickPosition. A scroll listener moves a small roll view down with the list's Y offset.
 */
package com.ralmelio.iliad.newstandard.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.adapter.SelectStaffAdapter;
import com.ralmelio.iliad.newstandard.entity.TextValueEntity;
import com.ralmelio.iliad.newstandard.listener.OnScrollYListener;
import com.ralmelio.iliad.newstandard.util.ScreenUtil;

import java.util.List;

public class StaffDialog extends Dialog implements View.OnClickListener,AdapterView.OnItemClickListener {

	private OnDialogOperationListener mOnDialogOperationListener;

	public static final int CONFIRM_BUTTON = 0;
	
	private Button mConfirmBtn;

	private Context mContext;

	private List<TextValueEntity> mData;

	private View mRollView;
	
	private FrameLayout.LayoutParams mParams;

	private ListView mListView;
	
	private SelectStaffAdapter mAdapter;

	//点击的项位置
	private int mClickPosition = -1;

	public StaffDialog(final Context context,List<TextValueEntity> data, int theme) {
		super(context, theme);
		mContext=context;
		mData = data;
		// One params object is kept for the roll view, 4 dp wide and 45 dp tall (8 x 90 px at
		// density 2); the scroll callback only changes its top margin.
		mParams = new FrameLayout.LayoutParams(ScreenUtil.convertDP2PX(4,context.getResources()),ScreenUtil.convertDP2PX(45,context.getResources()));
		init();
	}

	public StaffDialog(final Context context,List<TextValueEntity> data) {
		this(context, data, R.style.DialogTheme);
	}

	private void init() {
		setContentView(R.layout.select_staff_dialog_content);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		mRollView = findViewById(R.id.select_staff_roll_view);
		mConfirmBtn = (Button) findViewById(R.id.confir_btn);
		mConfirmBtn.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.staff_listView);
		mListView.setOnItemClickListener(this);
		//滚动监听
		mListView.setOnScrollListener(new OnScrollYListener(mListView) {
			@Override
			protected void onScrollY(int Y) {
				// The roll view follows Y only up to 182 dp; past that it stays at the last margin
				// set.
				if(Y <= ScreenUtil.convertDP2PX(182,mContext.getResources())){
					mParams.topMargin = Y;
					mRollView.setLayoutParams(mParams);
				}
			}
		});
		mAdapter = new SelectStaffAdapter(mContext,mData);
		mListView.setAdapter(mAdapter);
	}

	public OnDialogOperationListener getListener() {
		return mOnDialogOperationListener;
	}

	public void setListener(OnDialogOperationListener listener) {
		mOnDialogOperationListener=listener;
	}

	@Override
	public final void onClick(View v) {
		if(v==mConfirmBtn){
			if (mOnDialogOperationListener != null) {
				mOnDialogOperationListener.onButtonClick(CONFIRM_BUTTON,mClickPosition, this);
			}
		}
	}

	public void resetClickPosition(){
		// Clears only the stored position; row colours and the adapter's click position stay as
		// they are.
		mClickPosition = -1;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The old row is recoloured only when a different row was chosen earlier; clicking the
		// same row again just sets it blue again.
		if(mClickPosition != -1 && mClickPosition != position){
			View itemView = getViewByPosition(mClickPosition,mListView);
			TextView staffname_tv = (TextView) itemView.findViewById(R.id.staff_name_tv);
			staffname_tv.setTextColor(mContext.getResources().getColor(R.color.exam_content));
		}
		TextView staffname_tv = (TextView) view.findViewById(R.id.staff_name_tv);
		staffname_tv.setTextColor(mContext.getResources().getColor(R.color.blue_color));
		mClickPosition =  position;
		mAdapter.setClickPosition(mClickPosition);
	}

	public View getViewByPosition(int pos, ListView listView) {
		// A visible row's child index is its position minus the first visible one: with rows 5 to
		// 8 shown, position 7 is child 2.
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

		if (pos < firstListItemPosition || pos > lastListItemPosition){
			// Rows off screen get a new view from the adapter that is not part of the list, so
			// changes to it are not shown.
			return listView.getAdapter().getView(pos,null,listView);
		}else{
			final int childIndex = pos - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}

	public interface OnDialogOperationListener{
		public void onButtonClick(int button, int p, StaffDialog dialog);
	}
}
