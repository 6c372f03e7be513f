/*
 * Loads the list of items that can be bound to a tag, shows their names, and on a tap opens the
 * RFID or the NFC write screen for that item. The "url" extra carries two server paths joined by
 * "#". The first path is posted here to fetch a WriteCardListEntity. The second is handed to the
 * write screen as "getUrl". The application's scan type, read once in onCreate, decides whether
 * rows react to taps and which write screen opens.
 */
package com.ralmelio.iliad.newstandard.scan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.uhf.magic.reader;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.Toast;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.InitActivity;
import com.ralmelio.iliad.newstandard.adapter.BaseItemAdapter;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.business.BusinessAsyncLoader;
import com.ralmelio.iliad.newstandard.business.PlainHandler;
import com.ralmelio.iliad.newstandard.entity.WriteCardEntity;
import com.ralmelio.iliad.newstandard.entity.WriteCardListEntity;
import com.ralmelio.iliad.newstandard.util.BusinessLogicUtil;
import com.ralmelio.iliad.newstandard.util.ConnectionUtil;
import com.ralmelio.iliad.newstandard.util.ObjectUtil;
import com.ralmelio.iliad.newstandard.widget.LoadMoreListView;

import java.util.List;

public class WriteListActivity extends InitActivity {
    SharedPreferences pref;
    /**
     * Loader id for the list request, assigned when the activity is constructed.
     */
    private int DEVICE_ID = BaseApplication.getLoaderId();
    private LoadMoreListView mListView;

    private int type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.nfc_listview, "移动绑卡", false, false, null);
        setProgressBarGone();

        String url = this.getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            throw new RuntimeException("配置的URL不能为空!");
        }
        // For example, "a/list#b/get" splits into two parts and is accepted. "a#b#c" gives three
        // parts and throws. "a#" gives one part because split drops trailing empty strings, so it
        // also throws.
        String[] urlLists = url.split("#");
        if (urlLists == null || urlLists.length != 2) {
            throw new RuntimeException("配置的URL格式不正确!");
        }
        Bundle b = new Bundle();
        b.putString("url", urlLists[0]);
        // The list request starts before the type check, so it also runs for type 2. In that case
        // mListView stays null and onLoadFinished attaches no adapter.
        startLoader(DEVICE_ID, b, this);
        type = mApp.getScanType();
        if(type == 2){
            Toast.makeText(getApplicationContext(), "二维码扫描方式不支持绑定标签功能!", Toast.LENGTH_SHORT).show();
        } else{
            final String getUrl = urlLists[1];
            mListView = (LoadMoreListView)findViewById(R.id.listView);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {


                    // Type 0 opens the RFID screen only when the application reports the RFID
                    // device as available. Type 1 opens the NFC screen without such a check. Any
                    // other type ignores the tap.
                    if(type == 0){
                        if(mApp.getRFIDDeviceStatus()){
                            WriteCardEntity entity = (WriteCardEntity) parent.getItemAtPosition(position);
                            if (entity != null) {
                                Intent intent = new Intent(WriteListActivity.this, RFIDWriteCardActivity.class);
                                intent.putExtra("entity", entity);
                                intent.putExtra("getUrl", getUrl);
                                startActivity(intent);
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "设备驱动不支持!", Toast.LENGTH_SHORT).show();
                        }
                    } else if(type == 1){
                        WriteCardEntity entity = (WriteCardEntity) parent.getItemAtPosition(position);
                        if (entity != null) {
                            Intent intent = new Intent(WriteListActivity.this, NfcWriteCardActivity.class);
                            intent.putExtra("entity", entity);
                            intent.putExtra("getUrl", getUrl);
                            startActivity(intent);
                        }
                    }

                }
            });
        }



    }
    @Override
    public Loader<Object> onCreateLoader(int id, Bundle bundle) {
        Loader<Object> loader = null;
        if (id == DEVICE_ID) {
            // The dialog opened here is closed in onLoadFinished.
            this.showProgressDialog(R.string.please_wait);
            String path = ConnectionUtil.generateUrl(mApp.getServerIp(), mApp.getServerPort(), bundle.getString("url"));
            BusinessAsyncLoader.Builder builder = new BusinessAsyncLoader.Builder(this);
            BusinessLogicUtil.ParamBuilder pb = new BusinessLogicUtil.ParamBuilder();
            builder.setParamBuilder(pb).setUrl(path).setMethod(
                    "POST").setHandler(new PlainHandler(WriteCardListEntity.class)).setTag(pb);
            loader = builder.build();
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object entity) {
        super.onLoadFinished(loader, entity);
        this.dismissProgressDialog();
        if (loader.getId() == DEVICE_ID) {
            WriteCardListEntity list = null;
            // A result of any other type leaves list null, so no adapter is set, but the loader is
            // still destroyed.
            if (entity instanceof WriteCardListEntity) {
                list = (WriteCardListEntity) ObjectUtil.convertTo(entity);
            }

            // the list view is only set up when the scan type supports binding
            if (list != null && mListView != null) {
                List<WriteCardEntity> lists = list.writeList;
                mListView.setAdapter(new NfcWriteAdapter(lists));
            }
            this.getSupportLoaderManager().destroyLoader(loader.getId());
        }
    }
   
    @Override
    protected void onDestroy() {
    	// Clears the reader's shared tag value when this list screen is destroyed.
    	reader.m_strPCEPC = null;
        super.onDestroy();
    }
    /**
     * Rows are plain CheckedTextViews built in newView and filled with the item's name in
     * formatViewData.
     */
    class NfcWriteAdapter extends BaseItemAdapter<WriteCardEntity> {

        public NfcWriteAdapter(List<WriteCardEntity> items) {
            super(items, -1);
        }

        @Override
        protected void formatViewData(int position, View convertView, WriteCardEntity item) {
            // The cast relies on convertView being a view returned by newView.
            CheckedTextView tv = (CheckedTextView) convertView;
            tv.setText(item.name);

        }

        @Override
        protected View newView(int position, WriteCardEntity item, ViewGroup parent) {
            CheckedTextView tv = new CheckedTextView(parent.getContext());
            tv.setBackgroundResource(R.drawable.selector_bg_list_item);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
            lp.width = AbsListView.LayoutParams.MATCH_PARENT;
            // The params start as MATCH_PARENT in both directions, and the height is then set to
            // WRAP_CONTENT so each row is as tall as its text and padding.
            lp.height = AbsListView.LayoutParams.WRAP_CONTENT;
            int padding = parent.getContext().getResources().getDimensionPixelSize(
                    R.dimen.dialog_title_left_padding);
            // Vertical padding is two thirds of the horizontal padding with integer division; for
            // example, 16 px gives 32 / 3 = 10 px at the top and bottom.
            tv.setPadding(padding, 2 * padding / 3, padding, 2 * padding / 3);
            tv.setTextColor(Color.rgb(130, 130, 130));
            // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid
            // scaling it a second time.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    parent.getContext().getResources().getDimension(R.dimen.listview_item_text_size));
            tv.setLayoutParams(lp);
            return tv;
        }

    }


}
