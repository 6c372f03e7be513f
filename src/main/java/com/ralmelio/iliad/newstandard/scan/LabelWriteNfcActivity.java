/*
 * Binds an NFC tag to the entity passed in the launching intent. onCreate checks the entity id and
 * the NFC adapter, then prepares a pending intent back to this activity, an ACTION_TECH_DISCOVERED
 * filter and tech lists for NfcA and MifareUltralight. onResume and onPause turn foreground
 * dispatch on and off, so tags reach onNewIntent only while the page is in front. A tag's id, as
 * upper-case hex, is added to the intent extras and posted with the entity id and type to the bind
 * URL. The reply goes through messageType, which follows one link directly, offers two links in a
 * confirm/cancel popup, or shows the message and closes the page.
 */
package com.ralmelio.iliad.newstandard.scan;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.NfcA;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.InitActivity;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.business.BusinessAsyncLoader;
import com.ralmelio.iliad.newstandard.business.PlainHandler;
import com.ralmelio.iliad.newstandard.entity.LabelWriteEntity;
import com.ralmelio.iliad.newstandard.entity.MessageEntity;
import com.ralmelio.iliad.newstandard.entity.define.LinkDefine;
import com.ralmelio.iliad.newstandard.util.BusinessLogicUtil;
import com.ralmelio.iliad.newstandard.util.ConnectionUtil;
import com.ralmelio.iliad.newstandard.util.ObjectUtil;
import com.ralmelio.iliad.newstandard.util.StringUtil;

import java.util.List;

public class LabelWriteNfcActivity extends InitActivity {
    /**
     * Parcelable from the "entity" extra; its id is read again when the bind request is built.
     */
    private LabelWriteEntity entity;
    /**
     * Relative path for the first request, joined with the server ip and port in onCreateLoader.
     */
    private String bindUrl;
    private String bindId;
    private String type;

    /**
     * Loader ids come from getLoaderId() per instance; both loader callbacks branch on equality
     * with these fields.
     */
    private int LOADER_DEVICE_ID = BaseApplication.getLoaderId();
    /**
     * Key used both in the loader args bundle and as the posted parameter name for the tag id.
     */
    private final String LABEL_ID = "labelID";
    private final String BIND_ID = "entityID";
    private int LOADER_BIND_CONFIRM = BaseApplication.getLoaderId();

    /**
     * Stays null when bindId is empty, because the adapter is only looked up after that check;
     * onResume and onPause test it, so dispatch is only switched on after setup has passed.
     */
    NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;
    /**
     * Each inner array is one tech combination, and a tag matching either NfcA or MifareUltralight
     * is delivered.
     */
    private String[][] techListsArray;
    private IntentFilter[] intentFiltersArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.nfc_write_card, "巡检绑卡", false, false, null);
        super.setProgressBarGone();
        // 获得预绑定人的Entity
        this.entity = this.getIntent().getParcelableExtra("entity");
        // 绑定的URL
        this.bindUrl = this.getIntent().getStringExtra("bindUrl");
        // 绑定类型
        this.type = this.getIntent().getStringExtra("type");
        // 私有组件
        TextView personName = (TextView) findViewById(R.id.person_name);
        String typeName = getIntent().getStringExtra("typeName");
        TextView tvTypeName = (TextView) findViewById(R.id.tv_type);
        tvTypeName.setText(typeName);

        if (this.entity != null) {
            personName.setText(this.entity.name);
            this.bindId = this.entity.id;
        }

        // A missing entity or empty id shows an error and skips all NFC setup, so this page never
        // receives tags.
        if (TextUtils.isEmpty(this.bindId)) {
            showToast("数据异常，请重试");
        } else {
            // 判断硬件是否支持NFC功能
            nfcAdapter = NfcAdapter.getDefaultAdapter(this);
            // A device without NFC hardware gets no adapter; the page closes, and the next branch
            // does the same when NFC is switched off.
            if (nfcAdapter == null) {
                Toast.makeText(getApplicationContext(), "设备不支持NFC！", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                if (!nfcAdapter.isEnabled()) {
                    Toast.makeText(getApplicationContext(), "请在系统设置中先启用NFC功能！", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    if (nfcAdapter != null) {
                        techListsArray = new String[][]{new String[]{
                                NfcA.class.getName()},
                                new String[]{MifareUltralight.class.getName()
                                }};
                        // SINGLE_TOP sends the dispatched intent to the running instance through
                        // onNewIntent instead of starting a new one, and FLAG_MUTABLE lets the
                        // system add the tag extras to the intent.
                        pendingIntent = PendingIntent.getActivity(this,
                                0, new Intent(this, getClass())
                                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
                        // Only tech-discovered intents are requested; onNewIntent checks for the
                        // same action.
                        intentFiltersArray = new IntentFilter[]{new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED),};
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dispatch is enabled only while the page is resumed and is turned off again in onPause.
        if (nfcAdapter != null) {
            // 应用在前台时由本页面接收NFC标签，onPause中取消
            nfcAdapter.enableForegroundDispatch(this, pendingIntent,
                    intentFiltersArray, techListsArray);
        }
    }

    /**
     * The tag id is stored under LABEL_ID in the launching intent's extras, and that bundle is
     * passed as the loader args, where onCreateLoader reads it back.
     */
    private void sendMessageToServer(String writeData) {
        Bundle bundle = getIntent().getExtras();
        bundle.putString(LABEL_ID, writeData);
        this.startLoader(this.LOADER_DEVICE_ID, bundle, this);
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle bundle) {
        Loader<Object> loader = null;
        if (id == this.LOADER_DEVICE_ID) {
            String path = ConnectionUtil.generateUrl(this.mApp.getServerIp(),
                    this.mApp.getServerPort(), this.bindUrl);
            BusinessAsyncLoader.Builder builder = new BusinessAsyncLoader.Builder(this);

            BusinessLogicUtil.ParamBuilder pb = new BusinessLogicUtil.ParamBuilder();
            // The tag id comes from the args bundle; entity is non-null here because dispatch is
            // only enabled when the entity had an id.
            pb.setParam(LABEL_ID, bundle.getString(LABEL_ID), true);
            pb.setParam(BIND_ID, this.entity.id, true);
            pb.setParam("type", this.type, true);
            builder.setParamBuilder(pb)
                    .setUrl(path)
                    .setMethod("POST")
                    .setHandler(new PlainHandler(MessageEntity.class))
                    .setTag(pb)
                    .setSavedBundle(bundle);

            loader = builder.build();
        } else if (id == this.LOADER_BIND_CONFIRM) {
            String path = ConnectionUtil.generateUrl(this.mApp.getServerIp(),
                    this.mApp.getServerPort(), bundle.getString("url"));
            BusinessAsyncLoader.Builder builder = new BusinessAsyncLoader.Builder(this);

            BusinessLogicUtil.ParamBuilder pb = new BusinessLogicUtil.ParamBuilder();

            builder.setParamBuilder(pb)
                    .setUrl(path)
                    .setMethod("POST")
                    .setHandler(new PlainHandler(MessageEntity.class))
                    .setTag(pb)
                    .setSavedBundle(bundle);

            loader = builder.build();
        }

        return loader;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onLoadFinished(Loader<Object> loader, Object entity) {
        // The base class sees every result first. After that the dialog is hidden, MessageEntity
        // replies are routed, and the loader is destroyed so that its id is free for the next
        // request.
        super.onLoadFinished(loader, entity);
        super.dismissProgressDialog();
        if (loader.getId() == this.LOADER_DEVICE_ID) {
            if (entity instanceof MessageEntity) {
                MessageEntity me = (MessageEntity) ObjectUtil.convertTo(entity);
                this.messageType(me);
                this.getSupportLoaderManager().destroyLoader(loader.getId());
            }
        } else if (loader.getId() == this.LOADER_BIND_CONFIRM) {
            if (entity instanceof MessageEntity) {
                MessageEntity me = (MessageEntity) ObjectUtil.convertTo(entity);
                this.messageType(me);
                this.getSupportLoaderManager().destroyLoader(loader.getId());
            }
        }
    }

    /**
     * Chooses the next step from the reply's links. Null links show the message and close the
     * page. One link is posted automatically. Two links open a popup whose buttons map to the
     * first and second link. Other counts, an empty list included, leave the page as it is.
     */
    protected void messageType(MessageEntity messageEntity) {
        if (messageEntity != null) {
            List<LinkDefine> linkDefines = messageEntity.links;
            if (linkDefines != null) {
                if (linkDefines != null && linkDefines.size() == 1) {
                    LinkDefine ld = linkDefines.get(0);
                    Bundle b = new Bundle();
                    b.putString("url", ld.url);
                    // Following a single link without a prompt means one-link replies keep
                    // chaining until a reply has no links or two.
                    startLoader(LOADER_BIND_CONFIRM, b, LabelWriteNfcActivity.this);
                } else if (linkDefines != null && linkDefines.size() == 2) {
                    View conView = View.inflate(this, R.layout.popowindow_ok_cancel, null);
                    View view = getWindow().getDecorView();
                    TextView tv = (TextView) conView.findViewById(R.id.pop_tv);
                    Button sure = (Button) conView.findViewById(R.id.sure);
                    Button cancel = (Button) conView.findViewById(R.id.cancel);
                    tv.setText(messageEntity.message);
                    final PopupWindow popupWindow = new PopupWindow(conView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    // The popup ignores outside touches, so only the two buttons close it.
                    popupWindow.setOutsideTouchable(false);
                    final LinkDefine ld1 = linkDefines.get(0);
                    final LinkDefine ld2 = linkDefines.get(1);
                    final String urlFirst = ld1 == null ? "" : ld1.url;
                    final String urlSecond = ld2 == null ? "" : ld2.url;
                    // Button labels are taken from each link's confirm text.
                    sure.setText(ld1.confirm);
                    cancel.setText(ld2.confirm);
                    sure.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            // A CloseBranch link ends the page. Otherwise its url is posted
                            // through the confirm loader and the reply comes back here.
                            if (ld1.bpType == LinkDefine.BranchProcessType.CloseBranch) {
                                finish();
                            } else {
                                Bundle b = new Bundle();
                                b.putString("url", urlFirst);
                                startLoader(LOADER_BIND_CONFIRM, b, LabelWriteNfcActivity.this);
                                popupWindow.dismiss();
                            }
                        }
                    });
                    cancel.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            // CloseBranch dismisses and finishes. Otherwise the second url is
                            // posted and the popup closed.
                            if (ld2.bpType == LinkDefine.BranchProcessType.CloseBranch) {
                                popupWindow.dismiss();
                                finish();
                            } else {
                                Bundle b = new Bundle();
                                b.putString("url", urlSecond);
                                startLoader(LOADER_BIND_CONFIRM, b, LabelWriteNfcActivity.this);
                                popupWindow.dismiss();
                            }
                        }
                    });
                    // Centred over this window's decor view.
                    popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                }
            } else {
                showToast(messageEntity.message);
                finish();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only tech-discovered intents are handled here; every intent is still passed to the base
        // class afterwards.
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
            Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            // The hex text from StringUtil is upper-cased, so a result such as "04a1" is posted as
            // "04A1".
            String nfcID = StringUtil.bytesToHexString(tagFromIntent.getId()).toUpperCase();
            // An empty id shows a bind error and sends no request.
            if (!TextUtils.isEmpty(nfcID)) {
                sendMessageToServer(nfcID);
            } else {
                Toast.makeText(getApplicationContext(), R.string.bind_error, Toast.LENGTH_SHORT).show();
            }
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the enable call in onResume; the same null check skips pages whose NFC setup
        // never ran.
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }

    }

}
