/*
 * Binds a UHF RFID tag to the entity passed in the launching intent. Each time the page resumes,
 * or the image is tapped, it clears the shared reader's last EPC, starts an inventory and arms a
 * three-second timeout message. The handler installed on the reader takes the first string that
 * arrives in a message with what 3, stores it as the EPC and starts the bind loader, which posts
 * entity id, EPC and type to the bind URL. The server reply goes through messageType: one link is
 * posted at once, two links become a confirm/cancel popup, and a reply without links shows its
 * message and closes the page.
 */
package com.ralmelio.iliad.newstandard.scan;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.hardware.uhf.magic.reader;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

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

import java.util.List;

public class LabelWiteRfidActivity extends InitActivity {
    private LabelWriteEntity entity;
    /**
     * Latch for one scan round: while it is empty no tag has been accepted yet, so only the first
     * what-3 message after init() starts a bind request; init() empties it again for the next
     * round.
     */
    private String m_strresult = "";
    /**
     * Relative path for the first request only; onCreateLoader joins it with the server ip and
     * port from the application.
     */
    private String bindUrl;
    /**
     * Copied from entity.id in onCreate; while it is empty the tap listener is never installed.
     */
    private String bindId;
    private String type;
    private ImageView ivClick;


    /**
     * Both loader ids are fetched per instance from getLoaderId(); onCreateLoader and
     * onLoadFinished branch on equality with these two fields, so the request kinds are told apart
     * only while the two values differ.
     */
    private int LOADER_DEVICE_ID = BaseApplication.getLoaderId();
    /**
     * Built during field initialisation, so the handler is tied to the thread that constructs the
     * activity and its messages are handled there, between lifecycle callbacks.
     */
    private Handler mainHandler = new MainHandler();
    /**
     * Parameter names under which the tag value and the entity id are posted.
     */
    private final String LABEL_ID = "labelID";
    private final String BIND_ID = "entityID";
    private int LOADER_BIND_CONFIRM = BaseApplication.getLoaderId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.rfid_write_card, "巡检绑卡", false, false, null);
        super.setProgressBarGone();

        // RFID绑定
        reader.m_handler = mainHandler;
        // 获得预绑定人的Entity
        this.entity = this.getIntent().getParcelableExtra("entity");
        // 绑定的URL
        this.bindUrl = this.getIntent().getStringExtra("bindUrl");
        // 绑定类型
        this.type = this.getIntent().getStringExtra("type");
        // 类型名称
        String typeName = getIntent().getStringExtra("typeName");

        // 私有组件
        TextView personName = (TextView) findViewById(R.id.person_name);
        TextView tvTypeName = (TextView) findViewById(R.id.tv_type);
        tvTypeName.setText(typeName);

        // A missing "entity" extra leaves the name at its layout default and bindId null, which
        // leads to the error toast below.
        if (this.entity != null) {
            personName.setText(this.entity.name);
            this.bindId = this.entity.id;
        }

        if (TextUtils.isEmpty(this.bindId)) {
            showToast("数据异常，请重试");
        } else {
            ivClick = (ImageView) findViewById(R.id.iv_click_to_card);
            ivClick.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    // A tap starts a fresh round: progress dialog, reader reset and inventory in
                    // init(), then timeout message 12 after 3000 ms.
                    showProgressDialog(R.string.please_wait, true);
                    init();
                    // The thread only queues the delayed message; the timeout check itself runs in
                    // MainHandler once the 3 s have passed.
                    new Thread() {
                        public void run() {
                            mainHandler.sendEmptyMessageDelayed(12, 3000);
                        }
                    }.start();
                }
            });
        }
    }

    /**
     * Passes no bundle, because onCreateLoader reads the EPC from reader.m_strPCEPC when it builds
     * the request, so the EPC must be stored there before this call, as MainHandler does.
     */
    private void sendMessageToServer() {
        this.startLoader(this.LOADER_DEVICE_ID, null, this);
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle bundle) {
        Loader<Object> loader = null;
        if (id == this.LOADER_DEVICE_ID) {
            String path = ConnectionUtil.generateUrl(this.mApp.getServerIp(),
                    this.mApp.getServerPort(),this.bindUrl);
            BusinessAsyncLoader.Builder builder = new BusinessAsyncLoader.Builder(this);

            BusinessLogicUtil.ParamBuilder pb = new BusinessLogicUtil.ParamBuilder();
            pb.setParam(BIND_ID, this.bindId, true);
            pb.setParam(LABEL_ID, reader.m_strPCEPC, true);
            pb.setParam("type", this.type, true);
            builder.setParamBuilder(pb)
                    .setUrl(path)
                    .setMethod("POST")
                    .setHandler(new PlainHandler(MessageEntity.class))
                    .setTag(pb);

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


    /**
     * Dispatches a server reply by its link count. Null links show the message and finish the
     * page. One link is posted at once. Two links open a popup, the first link on the sure button
     * and the second on the cancel button. Any other count, including an empty list, does nothing
     * and leaves the page open.
     */
    protected void messageType(MessageEntity messageEntity) {
        if(messageEntity!=null) {
            List<LinkDefine> linkDefines = messageEntity.links;
            if(linkDefines!=null) {
                if (linkDefines != null && linkDefines.size() == 1) {
                    LinkDefine ld = linkDefines.get(0);
                    Bundle b = new Bundle();
                    b.putString("url", ld.url);
                    // A single link is followed without asking the user, so replies that each
                    // carry one link keep chaining requests until a reply has none or two.
                    this.startLoader(LOADER_BIND_CONFIRM, b, this);
                } else if (linkDefines != null && linkDefines.size() == 2) {
                    View conView = View.inflate(this, R.layout.popowindow_ok_cancel, null);
                    View view = getWindow().getDecorView();
                    TextView tv = (TextView) conView.findViewById(R.id.pop_tv);
                    Button sure = (Button) conView.findViewById(R.id.sure);
                    Button cancel = (Button) conView.findViewById(R.id.cancel);
                    tv.setText(messageEntity.message);
                    final PopupWindow popupWindow = new PopupWindow(conView,
                            WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    // Touches outside do not close the popup, so the user has to press one of the
                    // two buttons.
                    popupWindow.setOutsideTouchable(false);
                    final LinkDefine ld1 = linkDefines.get(0);
                    final LinkDefine ld2 = linkDefines.get(1);
                    final String urlFirst = ld1 == null ? "" : ld1.url;
                    final String urlSecond = ld2 == null ? "" : ld2.url;
                    // Each button's label is the confirm text of its link.
                    sure.setText(ld1.confirm);
                    cancel.setText(ld2.confirm);
                    sure.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            // A CloseBranch link ends the page. Any other type posts its url
                            // through the confirm loader, and that reply comes back into
                            // messageType.
                            if (ld1.bpType == LinkDefine.BranchProcessType.CloseBranch) {
                                finish();
                            } else {
                                Bundle b = new Bundle();
                                b.putString("url", urlFirst);
                                startLoader(LOADER_BIND_CONFIRM, b, LabelWiteRfidActivity.this);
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
                                startLoader(LOADER_BIND_CONFIRM, b, LabelWiteRfidActivity.this);
                                popupWindow.dismiss();
                            }
                        }
                    });
                    // Shown centred over the decor view of this window.
                    popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                }
            }else{
                showToast(messageEntity.message);
                finish();
            }
        }
    }

    /**
     * Both request kinds are handled alike: hide the dialog, route the MessageEntity reply, then
     * destroy the loader so no loader stays under that id. A result of any other type only hides
     * the dialog.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onLoadFinished(Loader<Object> loader, Object entity) {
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

    @SuppressLint("HandlerLeak")
    private class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // What 3 carries a tag string in obj. The value is copied into reader.m_strPCEPC
            // because onCreateLoader reads the label parameter from there.
            if (msg.what == 3) {
                if (TextUtils.isEmpty(m_strresult)){
                    m_strresult = (String) msg.obj;
                    reader.m_strPCEPC = m_strresult;
                   sendMessageToServer();
                }

            } else if (msg.what == 12) {
                if(TextUtils.isEmpty(reader.m_strPCEPC)) {
                    dismissProgressDialog();
                    showToast(R.string.search_failure);
                }
            }
        }
    }

    /**
     * Clears the EPC before the inventory starts, so the timeout check cannot see a tag from an
     * earlier round. Emptying m_strresult after InventoryLables is enough, because handler
     * messages are only processed on the main thread after this method returns.
     */
    private void init() {
        // 开始盘点标签
        reader.m_strPCEPC = "";
        reader.InventoryLables();
        m_strresult = "";
    }
    @Override
    protected void onResume() {
        // Every return to the foreground starts a scan round, the same one a tap starts.
        this.showProgressDialog(R.string.please_wait,true);
        init();
        new Thread() {
            public void run() {
                mainHandler.sendEmptyMessageDelayed(12, 3000);
            }
        }.start();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Drops a pending timeout so that no failure toast appears while the page is in the
        // background.
        mainHandler.removeMessages(12);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
