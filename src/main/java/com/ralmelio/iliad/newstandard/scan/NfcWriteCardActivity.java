/*
 * Binds an NFC tag to an inspection point whose id arrives in the "entity" extra. NFC foreground
 * dispatch is set up the same way as in the read screen, but only when that id is present.
 * onNewIntent derives an identifier: the tag's hex id, or otherwise existing 36-character tag
 * content, or a fresh UUID that is written to the tag and read back. chooseGetUrlOrBindServer
 * binds straight away when a bind path is stored in the "ralmelio.zt" preferences under
 * "RFID-Bind". Otherwise the GET_URL_ID loader first fetches text/value pairs from getUrl, stores
 * them in the preferences and then starts the DEVICE_ID bind loader. The DEVICE_ID loader posts
 * rFID and inspectionsPointID, shows the server message and finishes.
 */
package com.ralmelio.iliad.newstandard.scan;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.NfcA;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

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
import com.ralmelio.iliad.newstandard.util.NfcUtil;
import com.ralmelio.iliad.newstandard.util.ObjectUtil;
import com.ralmelio.iliad.newstandard.util.StringUtil;

import java.util.List;
import java.util.UUID;

public class NfcWriteCardActivity extends InitActivity {

	private PendingIntent pendingIntent;

	/**
	 * Assigned in onCreate only when the point id is non-empty.
	 */
	private int GET_URL_ID;

	NfcAdapter nfcAdapter;

	/**
	 * Taken when the instance is built; it identifies the bind request in onCreateLoader and
	 * onLoadFinished.
	 */
	private int DEVICE_ID = BaseApplication.getLoaderId();

	private TextView personName, personId;
	private String id_2;

	private SharedPreferences sp;

	/**
	 * Bundle key for the tag identifier, which is sent to the server as parameter "rFID".
	 */
	private final String DEVICEID = "device_id";
	private final String BIND_URL = "bindUrl";
	private final String INSPECTION_ID = "inspectionsPointID";
	private String getUrl= "";
	/**
	 * Preference key for the bind path; it is filled only when the GET_URL_ID response contains a
	 * pair whose Text equals it.
	 */
	private final String RFID_BIND = "RFID-Bind";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout(R.layout.nfc_write_card, "移动写卡", false, false, null);
		setProgressBarGone();
		WriteCardEntity entity = getIntent().getParcelableExtra("entity");
		getUrl = getIntent().getStringExtra("getUrl");
		personName = (TextView) findViewById(R.id.person_name);
		personId = (TextView) findViewById(R.id.person_id);
		if(entity != null) {
			personName.setText(entity.name);
			personId.setText(entity.id);
			id_2 = entity.id;
		}

		// With no point id, nfcAdapter and sp stay null, so onResume and onPause skip dispatch and
		// no tag is delivered.
		if(TextUtils.isEmpty(id_2)){
			showToast("检查点id为空，请重试");
		} else {
			GET_URL_ID = BaseApplication.getLoaderId();
			sp = getSharedPreferences("ralmelio.zt",MODE_PRIVATE);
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
						techListsArray = new String[][] { new String[] { NfcA.class.getName() }, new String[] { MifareUltralight.class.getName() } };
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
	}

	private IntentFilter[] intentFiltersArray;
	private String[][] techListsArray;

	protected void onResume() {
		super.onResume();
		// 4.开启界面监测NFC收到的Intent
		if (nfcAdapter != null) {
			nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFiltersArray, techListsArray);
		}
	};

	private MifareUltralight mifareUltralight;

	/**
	 * Used when no bind path is stored yet; the identifier rides in the loader's saved bundle
	 * until onLoadFinished uses it for the bind.
	 */
	private void sendMessageToServer(String writeData){
		Bundle bundle = new Bundle();
		bundle.putString(DEVICEID,writeData);
		startLoader(GET_URL_ID,bundle,this);
	}
	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		Loader<Object> loader = null;
		// Bind request: the path comes from args, combined with the configured server ip and port;
		// both the tag identifier and the point id are posted.
		if(id == DEVICE_ID){//绑定
			String path = ConnectionUtil.generateUrl(mApp.getServerIp(),
					mApp.getServerPort(), args.getString(BIND_URL));

			BusinessAsyncLoader.Builder builder = new BusinessAsyncLoader.Builder(this);
			BusinessLogicUtil.ParamBuilder pb = new BusinessLogicUtil.ParamBuilder();
			pb.setParam("rFID",args.getString(DEVICEID),true);
			pb.setParam(INSPECTION_ID,args.getString(INSPECTION_ID),true);
			builder.setParamBuilder(pb).setUrl(path)
					.setMethod("POST")
					.setHandler(new PlainHandler(MessageEntity.class))
					.setTag(pb).setSavedBundle(args);
			loader = builder.build();
		}else if(id == GET_URL_ID){
			String path = ConnectionUtil.generateUrl(mApp.getServerIp(),
					mApp.getServerPort(), getUrl);
			BusinessAsyncLoader.Builder builder = new BusinessAsyncLoader.Builder(this);
			BusinessLogicUtil.ParamBuilder pb = new BusinessLogicUtil.ParamBuilder();
			builder.setParamBuilder(pb).setUrl(path)
					.setMethod("POST")
					.setHandler(new PlainTextValueListHandler())
					.setTag(pb).setSavedBundle(args);
			loader = builder.build();
		}
		return loader;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onLoadFinished(Loader<Object> loader, Object entity) {

		dismissProgressDialog();

		// Only a MessageEntity result shows its message, destroys the loader and closes the
		// screen; any other result leaves the screen open.
		if(loader.getId() == DEVICE_ID){
			if(entity instanceof MessageEntity){
				MessageEntity me = ObjectUtil.convertTo(entity);
				showToast(me.message);
				(getSupportLoaderManager()).destroyLoader(loader.getId());
				finish();
			}
		}else if(loader.getId() == GET_URL_ID){
			// Each pair is stored as Text to value; e.g. Text "RFID-Bind" with value "api/bind"
			// lets later scans skip this fetch.
			List<TextValueEntity> tvList = (List<TextValueEntity>)ObjectUtil.convertTo(entity);
			SharedPreferences.Editor editor = sp.edit();
			for (TextValueEntity tv : tvList) {
				editor.putString(tv.Text, tv.value);
			}
			editor.commit();
			BusinessAsyncLoader bLoader = (BusinessAsyncLoader) loader;
			// The saved bundle already holds the identifier from sendMessageToServer; the point id
			// and the bind path are added, the path being "" if the response lacked it.
			Bundle bundle = bLoader.getSavedBundle();
			bundle.putString(DEVICEID, bundle.getString(DEVICEID));
			bundle.putString(INSPECTION_ID, id_2);
			bundle.putString(BIND_URL, sp.getString(RFID_BIND, ""));

			// The bind loader is started before this fetch loader is destroyed.
			startLoader(DEVICE_ID ,bundle,this);
			(getSupportLoaderManager()).destroyLoader(loader.getId());

		}
	}

	protected void onNewIntent(Intent intent) {
		// 5.获取到传过来的Intent...并进行读写操作..
		if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {

			Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			// A non-empty tag id is used as is, and the tag content is neither read nor written.
			String nfcID = StringUtil.bytesToHexString(tagFromIntent.getId()).toUpperCase();
			if (!TextUtils.isEmpty(nfcID)){
				chooseGetUrlOrBindServer(nfcID);
				return;
			}
			mifareUltralight = MifareUltralight.get(tagFromIntent);
			if (mifareUltralight != null) {
				String content = NfcUtil.readTag(tagFromIntent);
				 //生成唯一标识符...
				String str = UUID.randomUUID().toString();
				// Writing is accepted only if reading back returns exactly the same string.
				if(TextUtils.isEmpty(content)){
					//如果为空则写入内容..为之前生成的唯一标示符..
					NfcUtil.writeTag(tagFromIntent, str);
					String writeData = NfcUtil.readTag(tagFromIntent);
					if(!TextUtils.isEmpty(writeData) && writeData.equals(str)){
						chooseGetUrlOrBindServer(str);
					}else{
						Toast.makeText(getApplicationContext(), "写入失败,请重试",
								Toast.LENGTH_SHORT).show();
					}
				}else{
					//内容长度与唯一标识符相同则直接使用已有内容，否则重新写入
					if(content.length() == str.length()){
						chooseGetUrlOrBindServer(content);
					}else {
						NfcUtil.writeTag(tagFromIntent, str);
						String writeData = NfcUtil.readTag(tagFromIntent);
						if(!TextUtils.isEmpty(writeData) && writeData.equals(str)){
							chooseGetUrlOrBindServer(str);
						}else{
							Toast.makeText(getApplicationContext(), "写入失败,请重试",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			} else {
				// Reached when the tag has an empty id and no MifareUltralight tech.
				Toast.makeText(getApplicationContext(), "写入失败", Toast.LENGTH_SHORT).show();
			}
		}
		super.onNewIntent(intent);
	}

	/**
	 * Three cases: key missing or stored path empty leads to the URL fetch first; a non-empty path
	 * starts the bind directly.
	 */
	private void chooseGetUrlOrBindServer(String str){
		if(sp.contains(RFID_BIND)){
			String URL = sp.getString(RFID_BIND,"");
			if(TextUtils.isEmpty(URL))
				sendMessageToServer(str);
			else {
				Bundle bundle = new Bundle();
				bundle.putString(DEVICEID, str);
				bundle.putString(INSPECTION_ID, id_2);
				bundle.putString(BIND_URL,URL);
				startLoader(DEVICE_ID,bundle,this);
			}
		}else
			sendMessageToServer(str);
	}
	protected void onPause() {
		super.onPause();
		// Pairs with enableForegroundDispatch in onResume.
		if (nfcAdapter != null)
			nfcAdapter.disableForegroundDispatch(this);
	}
}
