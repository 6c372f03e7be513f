/*
 * Runs a UHF label inventory through the reader class and opens a form for the first label found.
 * MainHandler is set as reader.m_handler and reacts to two messages. A 0x03 message carries a
 * label string, and the first non-empty one per search opens the offline or online form page. A
 * 0x0C (12) message is a timeout posted 3000 ms after a resume or a tap, and it reports failure if
 * no label was accepted. Tapping the image starts a new search, and result and reader.m_strPCEPC
 * together track whether the current search already produced a label.
 */
package com.ralmelio.iliad.newstandard.scan;

import android.content.Intent;
import android.hardware.uhf.magic.reader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.InitActivity;
import com.ralmelio.iliad.newstandard.actitvity.OfflineTabsActivity;
import com.ralmelio.iliad.newstandard.actitvity.OfflineWindowActivity;
import com.ralmelio.iliad.newstandard.actitvity.TabsActivity;
import com.ralmelio.iliad.newstandard.actitvity.WindowActivity;
import com.ralmelio.iliad.newstandard.database.DBFactory;
import com.ralmelio.iliad.newstandard.localsave.LocalOfflineForm;
import com.ralmelio.iliad.newstandard.util.SystemUtil;

import java.sql.SQLException;

public class RFIDReadCardActivity extends InitActivity {

	private ImageView iv;
	private MainHandler handler = new MainHandler();
	private final String RFID = "rFID";
	private String result = "";
	private String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout(R.layout.rfid_read_card, "RFID扫描", false, false, null);
		// Set before the first inventory so that the handler below receives the 0x03 label
		// messages.
		reader.m_handler = handler;
		url = getIntent().getStringExtra("url");
		// A missing url throws during onCreate and the screen never opens.
		if (TextUtils.isEmpty(url))
			throw new RuntimeException("配置的URL不能为空!");

		iv = (ImageView) findViewById(R.id.iv_rfid_read_card);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressDialog(R.string.please_wait,true);
				searchLabel();
				// The thread only queues a delayed message; the handler still runs it on the main
				// thread.
				new Thread() {
					@Override
					public void run() {
						// 12 equals 0x0C, the timeout branch of MainHandler.
						handler.sendEmptyMessageDelayed(12, 3000);
					}
				}.start();
			}
		});

		showProgressDialog(R.string.please_wait,true);
		searchLabel();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume schedules a fresh timeout; onPause removes pending ones, so no timeout
		// fires while paused.
		new Thread() {
			@Override
			public void run() {
				handler.sendEmptyMessageDelayed(12, 3000);
			}
		}.start();
		setProgressBarGone();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared on destroy.
		reader.m_strPCEPC = null;
	}

	@Override
	protected void onPause() {
		handler.removeMessages(12);
		super.onPause();
	}

	/**
	 * Both values are reset after starting the inventory, so the next 0x03 label counts as the
	 * first of this search.
	 */
	private void searchLabel() {
		reader.InventoryLables();
		result = "";
		reader.m_strPCEPC = "";
	}

	private class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0x03) {
				// result stays empty until the first label of a search is accepted, so only
				// that label passes this check.
				if (TextUtils.isEmpty(result) && !TextUtils.isEmpty((String)msg.obj)) {
					dismissProgressDialog();
					result = (String)msg.obj;
					reader.m_strPCEPC = (String)msg.obj;
					Intent intent;
					Bundle bundle = new Bundle();
					if(mApp.isOfflineMode()){
						intent = new Intent(RFIDReadCardActivity.this,SystemUtil.isTablet(RFIDReadCardActivity.this) ? OfflineWindowActivity.class:OfflineTabsActivity.class);
						// Offline, the label goes into the url, e.g. "form/a?rFID=E200..", which
						// is also the Url key looked up in LocalOfflineForm.
						bundle.putString("url",url+"?"+RFID+"="+reader.m_strPCEPC);
						try {
							LocalOfflineForm local = DBFactory.getDBHelper(RFIDReadCardActivity.this).getDao(LocalOfflineForm.class).queryBuilder().where().eq("Url", url+"?"+RFID+"="+reader.m_strPCEPC).queryForFirst();
							if(local != null && local.updateSelf)
								bundle.putBoolean("updateSelf",true);
						} catch (SQLException e) {
						}
					}else{
						intent = new Intent(RFIDReadCardActivity.this,SystemUtil.isTablet(RFIDReadCardActivity.this)? WindowActivity.class:TabsActivity.class);
						bundle.putString("url",url);
						// Online, updateSelf is set for every label here, unlike the NFC read
						// screen, which checks the app code.
						bundle.putBoolean("updateSelf",true);
						bundle.putString("param","<%rFID="+reader.m_strPCEPC+"%>");
					}
					intent.putExtras(bundle);
					startActivity(intent);
				}
			} else if( msg.what == 0x0C) {
				// An empty value at timeout means no label was accepted since the last search
				// began.
				if(TextUtils.isEmpty(reader.m_strPCEPC)){
					dismissProgressDialog();
					showToast(R.string.search_failure);
				}
			}
		}
	}
}
