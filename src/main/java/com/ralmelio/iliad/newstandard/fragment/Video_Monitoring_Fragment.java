/*
 * Shows a dialog that lists a tree of camera positions for the user to pick from. onCreate copies
 * the tree beans from the "entity" argument. onCreateView inflates the layout, binds a
 * SimpleTreeAdapter to the list and wraps the view in a container sized to 80% of the screen. The
 * adapter reports each selection through onClick, which stores a copy in temp, and the submit
 * button hands that copy to the registered TranData and closes the dialog. setTranData must be
 * called before submit is pressed, and the dialog closes itself whenever the fragment pauses.
 */
package com.ralmelio.iliad.newstandard.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.bean.file.FileBean;
import com.ralmelio.iliad.newstandard.bean.treeadpter.SimpleTreeAdapter;
import com.ralmelio.iliad.newstandard.bean.treebean.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 视频监控 添加机位
 */
@SuppressLint("NewApi")
public class Video_Monitoring_Fragment extends DialogFragment implements
		View.OnKeyListener, SimpleTreeAdapter.OnListitemClickListener {
	private ListView mTree;
	private BaseApplication app;
	private List<FileBean.ActivitytTreeBean> mDatas2;
	private SimpleTreeAdapter<FileBean.ActivitytTreeBean> mAdapter;
	/**
	 * Replaced by a fresh copy on every selection callback, and null until the adapter reports the
	 * first one.
	 */
	private List<HashMap<String, Node>> temp;// 接口传递数据（选中数据结果）
	private TranData tranData;
	private Button submint;// 提交按钮
	private Button cancel;// 取消按钮
	private FrameLayout firstFram;// 正常内容布局
	private FrameLayout sencondFram;// 加载失败布局
	private ProgressBar mpBar;


	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
		setShowsDialog(true);
		// 获取数据data
		FileBean fileBean = (FileBean) getArguments().getParcelable("entity");
		mDatas2 = new ArrayList<FileBean.ActivitytTreeBean>();

		mpBar = new ProgressBar(getActivity());
		mpBar.setVisibility(View.VISIBLE);
		mpBar.setBackgroundColor(Color.GRAY);
		
		// If the argument holds no FileBean, the tree starts with no items.
		if (fileBean != null) {
			mDatas2.addAll(fileBean.getActivitytTree());
		}

	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// initView must run before initEvent, because initEvent uses the views that initView
		// finds.
		View view = initView(inflater);
		// 初始化事件数据
		initEvent();

		LinearLayout ll = new LinearLayout(getActivity());

		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		// For example, a 1080x1920 screen gives an 864x1536 container.
		int width = (int) (metric.widthPixels * 0.8); // 宽度设置为屏幕的0.8
		int height = (int) (metric.heightPixels * 0.8);// 高度设置为屏幕的0.8
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width,
				height);

		ll.setLayoutParams(params);

		ll.addView(view);

		return ll;
	}

	private void initEvent() {

		setadatpter(mDatas2);
		sencondFram.setVisibility(View.INVISIBLE);

		submint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 传递数据
				tranData.transData(temp);
				// dismissAllowingStateLoss lets the dialog close even after the activity has saved
				// its state.
				dismissAllowingStateLoss();

			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	private View initView(LayoutInflater inflater) {
		View view = inflater
				.inflate(R.layout.video_monitoring_dialogfragment, null);
		mTree = (ListView) view.findViewById(R.id.id_tree);
		submint = (Button) view.findViewById(R.id.submint);
		cancel = (Button) view.findViewById(R.id.cancel);
		firstFram = (FrameLayout) view.findViewById(R.id.firstFrame);
		sencondFram = (FrameLayout) view.findViewById(R.id.sencondFrame);
		firstFram.setVisibility(View.INVISIBLE);
		// Starts with the failure frame showing and the content hidden; setadatpter swaps them
		// once the adapter is set.
		sencondFram.setVisibility(View.VISIBLE);
		return view;

	}

	private void setadatpter(List<FileBean.ActivitytTreeBean> mDatas2) {

		/**
		 * 为TreeView添加数据适配器
		 */
		try {
			// The value 3 is passed unchanged to SimpleTreeAdapter, which defines what it means.
			// Passing this registers the fragment as the selection listener. If construction
			// throws, the exception is only printed, mAdapter keeps its earlier value (null on the
			// first call), and the frames are still swapped below.
			mAdapter = new SimpleTreeAdapter<FileBean.ActivitytTreeBean>(mTree,
					getActivity(), mDatas2, 3, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mTree.setAdapter(mAdapter);
		sencondFram.setVisibility(View.INVISIBLE);
		firstFram.setVisibility(View.VISIBLE);

	}

	/**
	 * 设置dismiss
	 * 
	 */

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the key-down event of the back key closes the dialog and consumes the event; every
		// other key returns false and passes through.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			setCancelable(true);
			dismiss();
			return true;
		}
		return false;
	}

	@Override
	public void onClick(List<HashMap<String, Node>> temp) {
		// The incoming list is copied, so the stored selection does not share the list object that
		// the adapter passed in.
		this.temp = new ArrayList<HashMap<String, Node>>();
		this.temp.addAll(temp);
	}

	// 数据传递结果，回调接口
	public static interface TranData {
		public void transData(List<HashMap<String, Node>> temp);

	}

	public TranData getTranData() {
		return tranData;
	}

	public void setTranData(TranData tranData) {
		this.tranData = tranData;
	}

	@Override
	public void onPause() {
		// Dismissing on every pause means that leaving the screen closes the dialog instead of
		// keeping it for later.
		dismiss();
		super.onPause();
	}
}
