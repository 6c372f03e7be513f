/*
 * Reads an NFC tag while this screen is in front and opens a form page for it. onCreate checks the
 * adapter and builds a pending intent back to this same activity, with NfcA and MifareUltralight
 * tech filters. onResume turns on foreground dispatch with these and onPause turns it off, so tags
 * reach onNewIntent only between those two calls. onNewIntent sends the user to the login screen
 * when there is no user and the app is not offline. Otherwise it takes the tag's hex id, or the
 * tag's text content when the id is empty, and passes it to gotoRelativePage, which picks an
 * offline or online form activity and hands over the url and id in a bundle.
 */
package com.ralmelio.iliad.newstandard.scan;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.InitActivity;
import com.ralmelio.iliad.newstandard.actitvity.OfflineTabsActivity;
import com.ralmelio.iliad.newstandard.actitvity.OfflineWindowActivity;
import com.ralmelio.iliad.newstandard.actitvity.TabsActivity;
import com.ralmelio.iliad.newstandard.actitvity.WindowActivity;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.database.DBFactory;
import com.ralmelio.iliad.newstandard.localsave.LocalOfflineForm;
import com.ralmelio.iliad.newstandard.util.NfcUtil;
import com.ralmelio.iliad.newstandard.util.StringUtil;
import com.ralmelio.iliad.newstandard.util.SystemUtil;

import java.sql.SQLException;

public class NfcReadCardActivity extends InitActivity {

	/**
	 * Query parameter name; offline pages get "?rFID=<id>" appended to url.
	 */
	private final String RFID = "rFID";
	private String url = "";
	NfcAdapter nfcAdapter;
	private PendingIntent pendingIntent;
	private IntentFilter[] intentFiltersArray;
	private String[][] techListsArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout(R.layout.nfc_read_card, "NFC扫描", false, false, null);
		setProgressBarGone();
		// Comes from the launching intent and may be null; only the tag-content path below checks
		// it before use.
		url = getIntent().getStringExtra("url");
		// 1.检查是否支持NFC..
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		if (nfcAdapter == null) {
			Toast.makeText(getApplicationContext(), "设备不支持NFC！",
					Toast.LENGTH_SHORT).show();
			finish();
		} else {
			// 2.判断NFC可用否..
			if (!nfcAdapter.isEnabled()) {
				Toast.makeText(getApplicationContext(), "请在系统设置中先启用NFC功能！",
						Toast.LENGTH_SHORT).show();
				finish();
			} else {
				// 3.获取NFC展开意图..
				if (nfcAdapter != null) {
					// Each inner array is matched on its own, so a tag offering either NfcA or
					// MifareUltralight is dispatched here.
					techListsArray = new String[][] { new String[] { NfcA.class.getName() }, new String[] { MifareUltralight.class.getName() } };
					// The target is this class with SINGLE_TOP, so a scanned tag is delivered to
					// the running instance through onNewIntent instead of starting a new copy.
					pendingIntent = PendingIntent.getActivity(this, 0,
							new Intent(this, getClass())
									.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
							PendingIntent.FLAG_MUTABLE);
					// 过滤Intent
					intentFiltersArray = new IntentFilter[] { new IntentFilter( NfcAdapter.ACTION_TECH_DISCOVERED) };
				}
			}
		}
	}

	protected void onResume() {
		super.onResume();
		// 4.开启界面监测NFC收到的Intent
		if (nfcAdapter != null) {
			nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFiltersArray, techListsArray);
		}
	};

	private MifareUltralight mifareUltralight;

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without a logged-in user the scan is dropped, and the task is cleared so the login
		// screen becomes the only one.
		if(mApp.getUser_2() == null && !mApp.getMOffline()){
			Intent itt = new Intent(this,BaseApplication.loginActClass);
			itt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(itt);
			finish();
			return;
		}
		// 5.获取到传过来的Intent...并进行读取操作..
		if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {

			Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			// Any tag with a non-empty id returns through this branch, so reading the tag content
			// below happens only when the id is empty.
			String nfcID = StringUtil.bytesToHexString(tagFromIntent.getId()).toUpperCase();
			if (!TextUtils.isEmpty(nfcID)) {
				gotoRelativePage(nfcID);
				return;
			}
			mifareUltralight = MifareUltralight.get(tagFromIntent);
			if (mifareUltralight != null) {
				String checkPlanId = NfcUtil.readTag(tagFromIntent);
				if (TextUtils.isEmpty(checkPlanId)) {
					Toast.makeText(getApplicationContext(), "nfc标签内容读取失败，请重试",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Keeps the text before the first "!", e.g. "P42!x" becomes "P42".
				if(checkPlanId.contains("!")){
					checkPlanId = checkPlanId.substring(0,checkPlanId.indexOf("!"));
				}
				try {
					// Blocks the UI thread for 500 ms; the finally block still shows the toast and
					// navigates if the sleep is interrupted.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					Toast.makeText(getApplicationContext(), "读取成功",
							Toast.LENGTH_SHORT).show();
					if(TextUtils.isEmpty(url)){
						Toast.makeText(mApp, "系统获取不到请求地址，请从菜单进入后刷卡", Toast.LENGTH_SHORT).show();
						return;
					}
					gotoRelativePage(checkPlanId);
				}
			}
		}
	}

	/**
	 * In offline mode the id is folded into the url; online, the url stays as is and the id
	 * travels separately in "param".
	 */
	private void gotoRelativePage(String checkPlanId){
		Intent itt;
		Bundle bundle = new Bundle();
		 if(mApp.isOfflineMode()){
			 itt = new Intent(this,SystemUtil.isTablet(this) ? OfflineWindowActivity.class:OfflineTabsActivity.class);
			// Example: url "form/a" and id "04A1" give "form/a?rFID=04A1", and the same string is
			// looked up in the Url column of LocalOfflineForm.
			bundle.putString("url",url+"?"+RFID+"="+checkPlanId);
			try {
				LocalOfflineForm local = DBFactory.getDBHelper(this).getDao(LocalOfflineForm.class).queryBuilder().where().eq("Url", url+"?"+RFID+"="+checkPlanId).queryForFirst();
				// On SQLException updateSelf is simply left out of the bundle.
				if(local != null && local.updateSelf)
					bundle.putBoolean("updateSelf",true);
			} catch (SQLException e) {
			}
		}else{
			itt = new Intent(this,SystemUtil.isTablet(this)? WindowActivity.class:TabsActivity.class);
			bundle.putString("url",url);
			// app code 为 iliad-fhkj-test 或 iliad-fhkj 时不设置 updateSelf
			if(!mApp.getAppCode().equals("iliad-fhkj-test") && !mApp.getAppCode().equals("iliad-fhkj"))
				bundle.putBoolean("updateSelf",true);
			// With the id "04A1", param becomes "<%rFID=04A1%>".
			bundle.putString("param","<%rFID="+checkPlanId+"%>");
		}
		itt.putExtras(bundle);
		startActivity(itt);
	}
	protected void onPause() {
		super.onPause();
		if (nfcAdapter != null){
			// Mirrors enableForegroundDispatch in onResume, so tags are not sent here while the
			// screen is paused.
			nfcAdapter.disableForegroundDispatch(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
