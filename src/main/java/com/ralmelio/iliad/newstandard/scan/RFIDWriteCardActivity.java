/*
 * Binds a scanned UHF RFID tag to one inspection point. onCreate reads the point from the "entity"
 * extra and registers MainHandler on the reader. onResume and a tap on the image both start an
 * inventory and post a 3000 ms timeout message. When MainHandler receives message 3 with a tag
 * value, it posts the bind request if a non-empty "RFID-Bind" URL is cached in "ralmelio.zt".
 * Otherwise it first loads a list of URLs from getUrl, stores each in the preferences, and then
 * posts the bind. The reply message from the bind is shown as a toast and the activity finishes.
 */
package com.ralmelio.iliad.newstandard.scan;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.hardware.uhf.magic.reader;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.InitActivity;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.business.BusinessAsyncLoader;
import com.ralmelio.iliad.newstandard.business.PlainHandler;
import com.ralmelio.iliad.newstandard.business.PlainTextValueListHandler;
import com.ralmelio.iliad.newstandard.entity.MessageEntity;
import com.ralmelio.iliad.newstandard.entity.TextValueEntity;
import com.ralmelio.iliad.newstandard.entity.WriteCardEntity;
import com.ralmelio.iliad.newstandard.util.BusinessLogicUtil;
import com.ralmelio.iliad.newstandard.util.ConnectionUtil;
import com.ralmelio.iliad.newstandard.util.ObjectUtil;

import java.util.List;

public class RFIDWriteCardActivity extends InitActivity implements LoaderManager.LoaderCallbacks<Object> {

	/**
	 * Loader id for the bind request, assigned when the activity is constructed; GET_URL_ID is
	 * assigned in onCreate only after id_2 passes the empty check.
	 */
	private int DEVICE_ID = BaseApplication.getLoaderId();
	private int GET_URL_ID;//获取绑定RFID卡的url
	private TextView personName;
	private TextView personId;
	private ImageView ivClick;
	/**
	 * Holds the first tag value accepted since the last init(); while it is empty, MainHandler
	 * still accepts a message 3.
	 */
	private String m_strresult = "";
	private Handler mainHandler = new MainHandler();
	private String getUrl = "";
	private SharedPreferences sp;
	private String id_2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout(R.layout.rfid_write_card, "RFID绑卡", false, false, null);
		setProgressBarGone();
		// The reader keeps this handler in a static field, so the messages handled by MainHandler
		// come to whichever screen assigned it last.
		reader.m_handler = mainHandler;
		WriteCardEntity entity = (WriteCardEntity) getIntent().getParcelableExtra("entity");
		getUrl = getIntent().getStringExtra("getUrl");
		personName = (TextView) findViewById(R.id.person_name);
		personId = (TextView) findViewById(R.id.person_id);
		if(entity != null){
			personName.setText(entity.name);
			id_2 = entity.id;
			personId.setText(id_2);

		}
		
		// Returning here leaves sp, GET_URL_ID and the click listener unset. MainHandler's message
		// 3 branch also requires a non-empty id_2, so it never reaches sp.
		if(TextUtils.isEmpty(id_2)){
			showToast("检查点id为空，请重试");
			return;
		}
		GET_URL_ID = BaseApplication.getLoaderId();
		sp = this.getSharedPreferences("ralmelio.zt", MODE_PRIVATE);
		ivClick = (ImageView) findViewById(R.id.iv_click_to_card);
		ivClick.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showProgressDialog(R.string.please_wait,true);
				init();
				// The thread only queues message 12 on mainHandler, so the timeout check itself
				// runs on the handler's thread 3000 ms later.
				Thread thread = new Thread(){
					public void run() {
						mainHandler.sendEmptyMessageDelayed(12, 3000);
					};
				};
				thread.start();
			}});
		
	}
	
	private void sendMessageToServer() {
		startLoader(GET_URL_ID, null, this);
	}
	@Override
	public Loader<Object> onCreateLoader(int id, Bundle bundle) {
		Loader<Object> loader = null;
		if(id == DEVICE_ID) {
			String path = ConnectionUtil.generateUrl(mApp.getServerIp(),mApp.getServerPort(), bundle.getString("bindUrl"));
			BusinessAsyncLoader.Builder builder = new BusinessAsyncLoader.Builder(this);
			BusinessLogicUtil.ParamBuilder pb = new BusinessLogicUtil.ParamBuilder();
			pb.setParam("rFID", bundle.getString("rfid_device_id"), true);
			pb.setParam("inspectionsPointID", bundle.getString("inspectionsPointID"), true);
			builder.setParamBuilder(pb).setUrl(path).setMethod("POST").setHandler(new PlainHandler(MessageEntity.class)).setTag(pb);
			loader = builder.build();
		} else if(id == GET_URL_ID){
			String path = ConnectionUtil.generateUrl(mApp.getServerIp(),mApp.getServerPort(), getUrl);
			BusinessAsyncLoader.Builder builder = new BusinessAsyncLoader.Builder(this);
			BusinessLogicUtil.ParamBuilder pb = new BusinessLogicUtil.ParamBuilder();
			builder.setParamBuilder(pb).setUrl(path).setMethod("POST").setHandler(new PlainTextValueListHandler()).setTag(pb);
			loader = builder.build();
		}
		return loader;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onLoadFinished(Loader<Object> loader, Object entity) {
		dismissProgressDialog();
		if(loader.getId() == DEVICE_ID) {
			if(entity instanceof MessageEntity) {
				MessageEntity me =  (MessageEntity) ObjectUtil.convertTo(entity);
				showToast(me.message);
				getSupportLoaderManager().destroyLoader(loader.getId());
				finish();
			}
		} else if(loader.getId() == GET_URL_ID && entity instanceof List){
			// Each entry's Text becomes a preference key and its value the stored string, so an
			// "RFID-Bind" entry is cached for later scans. If the list has no such entry, the bind
			// below is sent with an empty path.
			List<TextValueEntity> tvList = (List<TextValueEntity>) ObjectUtil.convertTo(entity);
			SharedPreferences.Editor editor = sp.edit();
			for (TextValueEntity tv : tvList) {
				editor.putString(tv.Text, tv.value);
			}
			editor.commit();
			Bundle bundle = new Bundle();
			bundle.putString("rfid_device_id", m_strresult);
			bundle.putString("inspectionsPointID", id_2);
			bundle.putString("bindUrl", sp.getString("RFID-Bind", ""));
			startLoader(DEVICE_ID, bundle, this);
			// Destroys the finished loader so the loader manager does not keep this result under
			// GET_URL_ID.
			getSupportLoaderManager().destroyLoader(loader.getId());
		}
	}
	
	private void init()
	{
		// Starts an inventory, then clears both tag fields. The message 12 check relies on
		// reader.m_strPCEPC staying empty until MainHandler accepts a tag.
		reader.InventoryLables();
		m_strresult = "";
		reader.m_strPCEPC = "";
	}
	
	@Override
	protected void onResume() {
		showProgressDialog(R.string.please_wait,true);
		init();
		Thread thread = new Thread(){
			public void run() {
				mainHandler.sendEmptyMessageDelayed(12, 3000);
			};
		};
		thread.start();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// Drops any pending timeout so the failure toast never appears after the screen is paused.
		mainHandler.removeMessages(12);
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@SuppressLint("HandlerLeak")
	private class MainHandler extends Handler {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 3) {
				// Only the first message 3 after init() is used, because m_strresult is filled
				// here and later reads see it non-empty.
				if(TextUtils.isEmpty(m_strresult) && !TextUtils.isEmpty(id_2)){
					m_strresult = (String) msg.obj;
					reader.m_strPCEPC = m_strresult;
					
					// There are three cases: if the key is absent or its value is empty, the URL
					// list is fetched first; if it holds a URL, the bind is posted directly after
					// a one-second pause of the handler's thread.
					if(sp.contains("RFID-Bind")){
						String URL = sp.getString("RFID-Bind", "");
						if(TextUtils.isEmpty(URL)){
							//获取扫描绑卡的url
							sendMessageToServer();
						} else{
							try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
							Bundle bundle = new Bundle();
							bundle.putString("rfid_device_id", m_strresult);
							bundle.putString("inspectionsPointID", id_2);
							bundle.putString("bindUrl", URL);
							startLoader(DEVICE_ID, bundle, RFIDWriteCardActivity.this);
						}
					} else{
						sendMessageToServer();
					}
					
				}
			} else if(msg.what == 12) {
				// If no tag was accepted by the time this runs, the dialog closes with a failure
				// toast. If a tag was accepted, the dialog stays until onLoadFinished dismisses
				// it.
				if(TextUtils.isEmpty(reader.m_strPCEPC)){
					dismissProgressDialog();
					showToast(R.string.search_failure);
				}
			}
		}
	}

	
	
}
