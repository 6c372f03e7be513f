package com.ralmelio.iliad.newstandard.scan;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.InitActivity;
import com.ralmelio.iliad.newstandard.adapter.BaseItemAdapter;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.business.BusinessAsyncLoader;
import com.ralmelio.iliad.newstandard.business.PlainHandler;
import com.ralmelio.iliad.newstandard.entity.LabelWriteEntity;
import com.ralmelio.iliad.newstandard.entity.LabelWriteListEntity;
import com.ralmelio.iliad.newstandard.util.BusinessLogicUtil;
import com.ralmelio.iliad.newstandard.util.ConnectionUtil;
import com.ralmelio.iliad.newstandard.widget.LoadMoreListView;

import java.util.List;

/**
 * Lists the entities to bind a label to, loaded from the "url" extra. Tapping one opens the label
 * screen of the scan mode (RFID or NFC) with the entity and the list's bind URL, type and type name.
 */
public class LabelWriteListActivity extends InitActivity {
    private int LOADER_LIST = BaseApplication.getLoaderId();
    private LoadMoreListView mListView;
    private LabelWriteListEntity mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.nfc_listview, "标签绑定", false, false, null);
        setProgressBarGone();
        Bundle b = new Bundle();
        b.putString("url", getIntent().getStringExtra("url"));
        startLoader(LOADER_LIST, b, this);
        mListView = (LoadMoreListView) findViewById(R.id.listView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int type = mApp.getScanType();
                if (type == 2) {
                    Toast.makeText(getApplicationContext(), "二维码扫描方式不支持绑定标签功能!", Toast.LENGTH_SHORT).show();
                } else if (type == 0 && !mApp.getRFIDDeviceStatus()) {
                    Toast.makeText(getApplicationContext(), "设备驱动不支持!", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(LabelWriteListActivity.this,
                            type == 0 ? LabelWiteRfidActivity.class : LabelWriteNfcActivity.class);
                    intent.putExtra("entity", (LabelWriteEntity) parent.getItemAtPosition(position));
                    intent.putExtra("bindUrl", mList.linkurl);
                    intent.putExtra("type", mList.type);
                    intent.putExtra("typeName", mList.typeName);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle bundle) {
        Loader<Object> loader = null;
        if (id == LOADER_LIST) {
            this.showProgressDialog(R.string.please_wait);
            String path = ConnectionUtil.generateUrl(mApp.getServerIp(), mApp.getServerPort(), bundle.getString("url"));
            BusinessLogicUtil.ParamBuilder pb = new BusinessLogicUtil.ParamBuilder();
            loader = new BusinessAsyncLoader.Builder(this).setParamBuilder(pb).setUrl(path).setMethod("POST")
                    .setHandler(new PlainHandler(LabelWriteListEntity.class)).setTag(pb).build();
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object entity) {
        super.onLoadFinished(loader, entity);
        this.dismissProgressDialog();
        if (loader.getId() == LOADER_LIST) {
            if (entity instanceof LabelWriteListEntity) {
                mList = (LabelWriteListEntity) entity;
                mListView.setAdapter(new LabelWriteAdapter(mList.writeList));
            }
            this.getSupportLoaderManager().destroyLoader(loader.getId());
        }
    }

    class LabelWriteAdapter extends BaseItemAdapter<LabelWriteEntity> {

        public LabelWriteAdapter(List<LabelWriteEntity> items) {
            super(items, -1);
        }

        @Override
        protected void formatViewData(int position, View convertView, LabelWriteEntity item) {
            ((TextView) convertView).setText(item.name);
        }

        @Override
        protected View newView(int position, LabelWriteEntity item, ViewGroup parent) {
            TextView tv = new TextView(parent.getContext());
            tv.setBackgroundResource(R.drawable.selector_bg_list_item);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            int padding = getResources().getDimensionPixelSize(R.dimen.dialog_title_left_padding);
            tv.setPadding(padding, 2 * padding / 3, padding, 2 * padding / 3);
            tv.setTextColor(Color.rgb(130, 130, 130));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.listview_item_text_size));
            tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            return tv;
        }
    }
}
