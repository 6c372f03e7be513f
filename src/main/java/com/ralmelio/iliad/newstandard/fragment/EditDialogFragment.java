/*
 * A dialog that fetches top-level activity entries from the server and lists their URL-decoded
 * names in a spinner. Choosing a spinner entry builds a second request for that entry and shows
 * its result as a tree list. Tree clicks store the reported rows in temp, and the submit button
 * passes temp to the TranData callback. The two requests run on separate loader ids and share the
 * list, spinnerList and mDatas2 fields with the UI callbacks. setTranData must be called before
 * submit is tapped, because the click handler calls tranData directly.
 */
package com.ralmelio.iliad.newstandard.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.bean.file.FileBean;
import com.ralmelio.iliad.newstandard.bean.file.FileBean.ActivitytTreeBean;
import com.ralmelio.iliad.newstandard.bean.treeadpter.SimpleTreeAdapter;
import com.ralmelio.iliad.newstandard.bean.treebean.Node;
import com.ralmelio.iliad.newstandard.business.BusinessAsyncLoader;
import com.ralmelio.iliad.newstandard.business.PlainHandler;
import com.ralmelio.iliad.newstandard.entity.ExceptionDetail;
import com.ralmelio.iliad.newstandard.util.BusinessLogicUtil.ParamBuilder;
import com.ralmelio.iliad.newstandard.util.ConnectionUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class EditDialogFragment extends DialogFragment implements
		LoaderCallbacks<Object>, OnKeyListener,
		SimpleTreeAdapter.OnListitemClickListener {

	/**
	 * Both ids are assigned in onCreate; onCreateLoader and onLoadFinished compare against them to
	 * tell the top-level request from the sub-request.
	 */
	private int LOADER_EDIT;
	private int LOADER_SONEDIT;
	private String rootName = "";
	private String PATH = "";
	private String URL = "";
	private String sonURL = "";
	private Spinner spinner;
	/**
	 * Entries from the latest sub-request, copied into mDatas2 when non-empty.
	 */
	private List<FileBean.ActivitytTreeBean> sonList;
	/**
	 * Top-level entries in server order; index i matches spinner position i because spinnerList is
	 * filled in the same loop order.
	 */
	private List<FileBean.ActivitytTreeBean> list;

	/**
	 * One list backs the tree adapter for the dialog's whole life; it is cleared and refilled on
	 * each non-empty sub-result.
	 */
	private List<FileBean.ActivitytTreeBean> mDatas2;

	private List<String> spinnerList;

	private ListView mTree;
	private SimpleTreeAdapter<FileBean.ActivitytTreeBean> mAdapter;

	private Button submint, cancel;

	private BaseApplication app;
	private FrameLayout firstFram;
	private FrameLayout sencondFram;
	private ProgressBar mpBar;

	/**
	 * Rows from the last tree click; stays null until an item is clicked, and that value is passed
	 * on at submit.
	 */
	private List<HashMap<String, Node>> temp;
	private TranData tranData;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
		setShowsDialog(true);
		LOADER_EDIT = BaseApplication.getLoaderId();
		LOADER_SONEDIT = BaseApplication.getLoaderId();
		// The fragment must be created with arguments holding "url", the relative path of the
		// top-level request.
		URL = getArguments().getString("url");

		mDatas2 = new ArrayList<>();
		mpBar = new ProgressBar(getActivity());
		// The request starts before any view exists; its result later fills spinnerList and shows
		// firstFram, which onCreateView creates.
		getLoaderManager().initLoader(LOADER_EDIT, null, this);
		mpBar.setVisibility(View.VISIBLE);
		mpBar.setBackgroundColor(Color.GRAY);
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The spinner adapter wraps this list itself, so names added in onLoadFinished appear once
		// initEvent rebinds it.
		spinnerList = new ArrayList<String>();
		View view = initView(inflater);
		initEvent();
		LinearLayout layout = new LinearLayout(getActivity());
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The dialog takes 80% of each screen dimension, e.g. 1080×1920 pixels gives 864×1536.
		int dialogWidth = (int) (dm.widthPixels * 0.8);
		int dialogHeight = (int) (dm.heightPixels * 0.8);
		LayoutParams lp = new LayoutParams(dialogWidth, dialogHeight);
		layout.setLayoutParams(lp);
		layout.addView(view);
		return layout;
	}

	private void initEvent() {
		spinner.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_dropdown_item, spinnerList));
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The cast relies on simple_spinner_dropdown_item producing a TextView for the
				// selected item.
				TextView tv = (TextView) view;
				tv.setTextSize(25.0f);
				tv.setTextColor(getResources().getColor(R.color.facebook_black));
				rootName = (String) spinner.getSelectedItem();
				// The decoded name is compared with the selection as a guard that list and spinner
				// positions still line up before a sub-request is made.
				if (list != null && list.size() > 0) {
					ActivitytTreeBean activitytTreeBean = list.get(position);
					String name = URLDecoder.decode(list.get(position)
							.getName());
					if (name.equals(rootName)) {
						// The raw, still-encoded name from the entry is used here, not the decoded
						// text shown in the spinner.
						sonURL = createUrl(activitytTreeBean.getID(),
								activitytTreeBean.getActivityId(),
								activitytTreeBean.getName(),
								activitytTreeBean.getAppID());
						Bundle b = new Bundle();
						b.putString("sonurl", sonURL);
						// restartLoader discards any running sub-request, so only the latest
						// selection's result reaches onLoadFinished.
						getLoaderManager().restartLoader(LOADER_SONEDIT, b,
								EditDialogFragment.this);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		submint.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				 tranData.transData(temp);
				dismissAllowingStateLoss();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				EditDialogFragment.this.dismiss();
			}
		});
	}

	private View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.edit_dialogfragment, null);
		mTree = (ListView) view.findViewById(R.id.id_tree);
		submint = (Button) view.findViewById(R.id.submint);
		cancel = (Button) view.findViewById(R.id.cancel);
		spinner = (Spinner) view.findViewById(R.id.spinner);
		firstFram = (FrameLayout) view.findViewById(R.id.firstFrame);
		sencondFram = (FrameLayout) view.findViewById(R.id.sencondFrame);
		// firstFram stays hidden until top-level names arrive; sencondFram stays visible until a
		// sub-result is shown.
		firstFram.setVisibility(View.INVISIBLE);
		sencondFram.setVisibility(View.VISIBLE);
		return view;
	}

	/**
	 * 设置Adpter
	 *
	 */
	private void setadatpter(List<ActivitytTreeBean> mDatas2) {
		try {

			// If construction throws, the trace is printed and the previous mAdapter (null at
			// first) is set on the list.
			mAdapter = new SimpleTreeAdapter<ActivitytTreeBean>(mTree,
					this.getActivity(), mDatas2, 3, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mTree.setAdapter(mAdapter);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the back key's down event is consumed; every other key returns false so normal
		// handling continues.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			setCancelable(true);
			this.dismiss();
			flag = true;
		}
		return flag;
	}

	@Override
	public Loader<Object> onCreateLoader(int arg0, Bundle arg1) {
		// Any id other than LOADER_EDIT is treated as the sub-request, so its Bundle must carry
		// "sonurl".
		return (arg0==LOADER_EDIT)?netWork(URL):netWork(arg1.getString("sonurl"));
	}
	
	private Loader<Object> netWork(String url){
		BusinessAsyncLoader loader;
		ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		// With no network, a null loader is returned after a toast and dismissal, so no request is
		// made.
		if (ConnectionUtil.isNetworkAvailable(manager)) {
			app = (BaseApplication) getActivity().getApplication();
			// PATH joins the application's server address and port with the relative url.
			PATH = ConnectionUtil.generateUrl(app.getServerIp(), app.getServerPort(), url);
			ParamBuilder pb = new ParamBuilder();
			loader = new BusinessAsyncLoader.Builder(getActivity())
					.setParamBuilder(pb).setUrl(PATH).setMethod("POST")
					.setHandler(new PlainHandler(FileBean.class)).build();
		}else{
			loader=null;
			Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_LONG).show();
			dismiss();
		}
		return loader;
	}


	/**
	 * 请求网络返回数据
	 * 
	 */

	@Override
	public void onLoadFinished(Loader<Object> fileLoader, Object data) {
		if (data != null) {
			// An ExceptionDetail only shows its message; any other non-null result is cast to
			// FileBean.
			if (!(data instanceof FileBean) && data instanceof ExceptionDetail) {
				ExceptionDetail detail = (ExceptionDetail) data;
				Toast.makeText(getActivity(), detail.message,
						Toast.LENGTH_SHORT).show();
			} else {
				FileBean fileBean = (FileBean) data;
				if (fileLoader.getId()==LOADER_EDIT) {
					if (fileBean != null) {
						list = fileBean.getActivitytTree();
						String name = "";
						// An empty or missing list leaves the spinner empty and firstFram hidden.
						if (list != null && list.size() > 0) {
							for (int i = 0; i < list.size(); i++) {
								name = URLDecoder.decode(list.get(i).getName());
								spinnerList.add(name);
							}
							initEvent();
							firstFram.setVisibility(View.VISIBLE);
						}
					}
					// Destroying the loader after its first result keeps the top-level request
					// from being delivered again.
					getLoaderManager().destroyLoader(LOADER_EDIT);
				} else if(fileLoader.getId()==LOADER_SONEDIT){
					sonList = fileBean.getActivitytTree();
					boolean flag =sonList != null;
					flag = flag && sonList.size() > 0;
					// An empty sub-result leaves the previous tree and frame state unchanged.
					if (flag) {
						mDatas2.clear();
						mDatas2.addAll(sonList);
						setadatpter(mDatas2);
						sencondFram.setVisibility(View.INVISIBLE);
					}
				}
			}
		}

	}

	/**
	 * 移除加载器
	 * 
	 */
	@Override
	public void onLoaderReset(Loader<Object> arg0) {
		// Both loaders are removed whichever one was reset.
		getLoaderManager().destroyLoader(LOADER_EDIT);
		getLoaderManager().destroyLoader(LOADER_SONEDIT);
		
	}

	/*
	 * 网络请求地址
	 */
	public static String createUrl(String id, String activityId, String name,
			String appID) {
		// Each value is placed directly into its query parameter. The name is inserted exactly as
		// received, without re-encoding.
		String REQUEST_PATH = "/Mobile/F2Task/GetUserByActivityByActivityCode?id=%s&activityId=%s&name=%s&appID=%s";
		// For example, createUrl("7", "a1", "x", "p") yields
		// "/Mobile/F2Task/GetUserByActivityByActivityCode?id=7&activityId=a1&name=x&appID=p".
		return String.format(REQUEST_PATH, id, activityId, name, appID);
	}

	/**
	 * 点击返回传过来的数据
	 * 
	 */
	@Override
	public void onClick(List<HashMap<String, Node>> datas) {
		// A fresh list on each click means temp reflects only the most recent report, not an
		// accumulation.
		temp = new ArrayList<HashMap<String, Node>>();
		temp.addAll(datas);
	}

	public TranData getTranData() {
		return tranData;
	}

	public void setTranData(TranData tranData) {
		this.tranData = tranData;
	}

	@Override
	public void onPause() {
		// The dialog is closed whenever the fragment pauses, so it never remains shown after the
		// screen is left.
		this.dismiss();
		super.onPause();
	}

	/**
	 * 协议
	 * 
	 */
	public interface TranData {
		/**
		 * Receives the rows held in temp when submit is tapped.
		 */
		public void transData(List<HashMap<String, Node>> data);
	}

}
