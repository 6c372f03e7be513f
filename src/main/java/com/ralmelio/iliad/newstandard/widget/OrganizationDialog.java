/*
 * A cancelable dialog that lists an organization tree through OrganizateAdapter and has a confirm
 * button. The button reports the last tapped row position to an OnDialogOperationListener. Tapping
 * a row highlights it and restores the previous row's color by its level. If the row has children,
 * the tap also expands or collapses it in the adapter's visible element list, and children are
 * taken from the adapter's full data list. mClickPosition holds the selection, is shared with the
 * adapter, and is -1 until a row is tapped or resetClickPosition runs. A scroll listener moves a
 * small indicator view along with the list's vertical offset.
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
import com.ralmelio.iliad.newstandard.adapter.OrganizateAdapter;
import com.ralmelio.iliad.newstandard.entity.OrganizationEntity;
import com.ralmelio.iliad.newstandard.entity.TreeEntity;
import com.ralmelio.iliad.newstandard.listener.OnScrollYListener;
import com.ralmelio.iliad.newstandard.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class OrganizationDialog extends Dialog implements View.OnClickListener,AdapterView.OnItemClickListener{
	private Context mContext;
	private List<TreeEntity> mData;
	private View mRollView;
	private ListView mListView;
	private OrganizateAdapter mAdapter;
	
	/**
	 * Layout for mRollView, 4dp wide and 45dp tall; the scroll listener reuses this single object
	 * and changes only its topMargin.
	 */
	private FrameLayout.LayoutParams mParams;
	private OnDialogOperationListener mOnDialogOperationListener;
	private Button mConfirmBtn;
	
	public static final int CONFIRM_BUTTON = 0;
	
	/**
	 * -1 means no row is selected, and the confirm callback receives -1 when nothing has been
	 * tapped.
	 */
	private int mClickPosition = -1;
	
	public OrganizationDialog(Context context,List<TreeEntity> mData) {
		this(context, mData, R.style.DialogTheme);
	}

	public OrganizationDialog(Context context, List<TreeEntity> mData, int theme) {
		super(context, theme);
		this.mContext = context;
		this.mData = mData;
		this.mParams = new FrameLayout.LayoutParams(ScreenUtil.convertDP2PX(4, context.getResources()), 
				ScreenUtil.convertDP2PX(45, context.getResources()));
		init();
	}
	
	private void init(){
		this.setContentView(R.layout.select_organizate_dialog_content);
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
		mRollView = findViewById(R.id.select_organizate_roll_view);
		mConfirmBtn = (Button)findViewById(R.id.confir_btn);
		mConfirmBtn.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.organizate_listView);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(new OnScrollYListener(mListView){

			@Override
			protected void onScrollY(int dy) {
				// The indicator follows the scroll only up to 184dp of offset; beyond that it
				// stays at its last margin.
				if(dy <= ScreenUtil.convertDP2PX(184, mContext.getResources())){
					mParams.topMargin = dy;
					mRollView.setLayoutParams(mParams);
				}
				
			}
			
		});
		mAdapter = new OrganizateAdapter(mContext, mData);
		mListView.setAdapter(mAdapter);
	}
	
	public interface OnDialogOperationListener{
		void onButtonClick(int id,int position,OrganizationDialog dialog);
	}
	
	/**
	 * 获取操作接口监听器
	 * 
	 * @return
	 */
	public OnDialogOperationListener getListener() {
		return mOnDialogOperationListener;
	}
	
	/**
	 * 设置操作接口监听器
	 * @param listener
	 */
	public void setListener(OnDialogOperationListener listener) {
		this.mOnDialogOperationListener = listener;
	}

	/**
	 * 设置点击位置为初始位置
	 */
	public void resetClickPosition(){
		mClickPosition = -1;
	}
	
	@Override
	public final void onClick(View v) {
		if(v == mConfirmBtn){
			if(mOnDialogOperationListener != null){
				// The position indexes the adapter's current visible list, which shifts as rows
				// expand and collapse.
				mOnDialogOperationListener.onButtonClick(CONFIRM_BUTTON, mClickPosition, this);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		OrganizationEntity element = (OrganizationEntity)mAdapter.getItem(position);
		List<OrganizationEntity> elements = mAdapter.getElements();
		List<OrganizationEntity> elementsData = mAdapter.getElementsData();
		
		
		// Only a different earlier selection needs its color restored; tapping the same row again
		// skips this.
		if(mClickPosition != position ){
			if(mClickPosition != -1){
				// When the old row is off screen, getViewByPosition returns a new view built by
				// the adapter instead of the displayed child.
				View itemView = getViewByPosition(mClickPosition, mListView);
				TextView organizate_name_tv = (TextView)itemView.findViewById(R.id.organizate_name_tv);
				// Level 1, level 2 and deeper rows each have their own unselected text color.
				int level = elements.get(mClickPosition).getLevel();
				if(level  == 1){
					organizate_name_tv.setTextColor(getColor(R.color.exam_content));
				}else if(level  == 2){
					organizate_name_tv.setTextColor(getColor(R.color.hui_ziti));
				}else{
					organizate_name_tv.setTextColor(getColor(R.color.organizate_3_level_color));
				}
				
			}
		}

		TextView organizate_name_tv = (TextView)view.findViewById(R.id.organizate_name_tv);
		organizate_name_tv.setTextColor(mContext.getResources().getColor(R.color.organizate_2_level_select_color));
		
		mClickPosition = position;
		mAdapter.setClickPosition(mClickPosition);
		
		
		if(element.isHasChildren()){
			if(element.isExpanded()){
				element.setExpanded(false);
				List<OrganizationEntity> elementsToDel = new ArrayList<OrganizationEntity>();
				//第一级
				if(element.getLevel() == 1){
					// Collapsing a level-1 row empties the whole visible list and leaves only that
					// row, so every other row goes, not just its children.
					elements.clear();
					elements.add(element);
				}else{
					// Only rows after this one whose parent id equals its id are removed; deeper
					// descendants of an expanded child remain.
					for(int i = position + 1;i < elements.size();i++){
						if(element.getId() ==  elements.get(i).getParendId()){
							elementsToDel.add(elements.get(i));
						}
					}
					
			        elements.removeAll(elementsToDel);   
				}
			}else{
				element.setExpanded(true);
				// k counts inserted children so each goes directly after the previous one in
				// elementsData order; a row at 5 with two children gets them at 6 and 7.
				int k = 0;
				for(OrganizationEntity temp : elementsData){
					if(temp.getParendId() == element.getId()){
						k++;
						elements.add(position + k ,temp);
					}
				}
				
			}
			// Runs only when expansion changed; a tap on a leaf row only recolors the row views
			// directly.
			mAdapter.notifyDataSetChanged();
		}
	}
	
	public int getColor(int colorId){
        return mContext.getResources().getColor(colorId);  
    }
	
	public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        // Rows outside the visible range get a detached view from the adapter; otherwise the child
        // index is pos minus the first visible position, e.g. pos 7 with first visible 5 gives
        // child 2.
        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }
	
	public OrganizationEntity getItem(int pos){
		return (OrganizationEntity)mAdapter.getItem(pos);
	}
}
