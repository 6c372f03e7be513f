/*
 * Lists the forms stored in the LocalDataEntity table for the user id kept in the system
 * preferences, newest first, and opens the one tapped. loadData queries through the DBHelper,
 * filters by the intent's "type" extra and hands the rows to fillData, which puts a fresh adapter
 * on the list. A phone edits the form in OfflineTabsActivity and reloads the list when it returns.
 * A tablet shows the form in the pane beside the list, and the local broadcasts from that pane
 * trigger the reload.
 */
package com.ralmelio.iliad.newstandard.actitvity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.adapter.BaseItemAdapter;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.database.DBFactory;
import com.ralmelio.iliad.newstandard.database.DBHelper;
import com.ralmelio.iliad.newstandard.entity.DetailEntity;
import com.ralmelio.iliad.newstandard.fragment.InitFragment;
import com.ralmelio.iliad.newstandard.fragment.OfflineDetailFragment;
import com.ralmelio.iliad.newstandard.json.JSONParserFactory;
import com.ralmelio.iliad.newstandard.localsave.LocalDataEntity;
import com.ralmelio.iliad.newstandard.util.SystemUtil;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The forms saved on the device for the current user, newest first; with a "type" extra only
 * those whose type pattern matches it. A tapped form opens for editing and sending: on a phone in
 * OfflineTabsActivity, on a tablet in the pane beside the list.
 */
public class OfflineListActivity extends InitActivity {
    /**
     * Request code for the phone edit screen; any result under it reloads the list.
     */
    private static final int REQUEST_EDIT = 1;

    protected DBHelper db;
    private ListView mListView;
    private View mDetailPane;

    /**
     * Created with the activity and registered in onCreate for both local actions; onDestroy
     * unregisters it.
     */
    private BroadcastReceiver mPaneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The form in the pane has been sent or saved and has left the pane.
            updateSelf();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.offline_list, getString(R.string.hosts_offline_list), false, false, null);
        mListView = (ListView) findViewById(R.id.offline_list);
        mListView.setEmptyView(findViewById(R.id.offline_list_empty));
        mDetailPane = findViewById(R.id.offline_detail_pane);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openForm((LocalDataEntity) parent.getItemAtPosition(position));
            }
        });
        // Must be set before loadData, which reads it.
        db = DBFactory.getDBHelper(this);
        loadData();
        IntentFilter filter = new IntentFilter("check_effectors");
        filter.addAction("fragment_finished_removed");
        LocalBroadcastManager.getInstance(this).registerReceiver(mPaneReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPaneReceiver);
        super.onDestroy();
    }

    public ListView getListView() {
        return mListView;
    }

    /** Reloads the list, e.g. after a form shown beside it was saved or sent. */
    public void updateSelf() {
        loadData();
    }

    protected void loadData() {
        try {
            Dao<LocalDataEntity, String> dao = db.getDao(LocalDataEntity.class);
            // Before the first form is saved the table may not exist; on the first load the list
            // then has no adapter and shows its empty view.
            if (!dao.isTableExists()) {
                return;
            }
            // The user of the last login, also when this one was offline.
            String userId = getSharedPreferences(BaseApplication.SYSTEM_PREFERENCES_NAME, MODE_PRIVATE)
                    .getString("userId", "");
            List<LocalDataEntity> list = dao.query(dao.queryBuilder()
                    .orderBy("creation_date", false).where().eq("user_id", userId).prepare());
            String type = getIntent().getStringExtra("type");
            if (type != null) {
                // Each stored type is a pattern that the requested type must match.
                for (Iterator<LocalDataEntity> iter = list.iterator(); iter.hasNext(); ) {
                    LocalDataEntity item = iter.next();
                    // Pattern.matches needs the whole requested type to match, e.g. a stored
                    // "Report/.*" keeps the row for type "Report/Fault" but a stored "Report"
                    // drops it. Rows with no type are dropped as well.
                    if (item.type == null || !Pattern.matches(item.type, type)) {
                        iter.remove();
                    }
                }
            }
            fillData(list);
        } catch (SQLException e) {
            // On a database error the list keeps its previous adapter.
            e.printStackTrace();
        }
    }

    protected void fillData(List<LocalDataEntity> list) {
        // A new adapter on each load replaces the old rows completely.
        mListView.setAdapter(new BaseItemAdapter<LocalDataEntity>(list, R.layout.offline_list_item) {
            @Override
            protected void formatViewData(int position, View convertView, LocalDataEntity item) {
                TextView title = getHolderView(convertView, R.id.offline_item_title);
                TextView date = getHolderView(convertView, R.id.offline_item_date);
                title.setText(item.content);
                // Rows without a creation date show an empty date.
                date.setText(item.creationDate == null ? ""
                        : DateFormat.format("yyyy-MM-dd HH:mm", item.creationDate));
            }
        });
    }

    private void openForm(LocalDataEntity data) {
        if (!SystemUtil.isTablet(this)) {
            // The form opens for result, and onActivityResult reloads the list afterwards.
            Intent itt = new Intent(this, OfflineTabsActivity.class);
            // "url" carries the form's type pattern in both branches.
            itt.putExtra("url", data.type);
            itt.putExtra(OfflineTabsActivity.DATA, (android.os.Parcelable) data);
            itt.putExtra("editable", true);
            startActivityForResult(itt, REQUEST_EDIT);
            return;
        }
        // The tablet branch rebuilds the form from the view JSON stored with it.
        DetailEntity de = JSONParserFactory.getJSONParser().parseFromJSON(data.viewJson, DetailEntity.class);
        Bundle args = new Bundle();
        args.putParcelable("entity", de);
        args.putString("url", data.type);
        args.putParcelable(OfflineDetailFragment.DATA, data);
        args.putBoolean("editable", true);
        args.putBoolean(InitFragment.IS_TABLET_DATA, true);
        // A type-specific fragment when TabsActivity has one for this type, else the generic
        // offline detail.
        Fragment fragment = TabsActivity.customFragment(mApp, data.type);
        if (fragment == null) {
            fragment = new OfflineDetailFragment();
        }
        fragment.setArguments(args);
        // The pane is made visible only once a form is opened; the fragment is tagged with its
        // simple class name.
        mDetailPane.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.offline_detail_pane, fragment, fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT) {
            // Reloads whatever the result code, since the form may have been saved or sent.
            loadData();
        }
    }
}
