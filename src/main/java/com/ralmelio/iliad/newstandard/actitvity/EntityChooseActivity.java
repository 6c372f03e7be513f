/*
 * Lets the user search a server-side entity list and pick one or many entries, handing the choice
 * back to the caller as an activity result. Searching is two-step. The first search asks the
 * server for the entity's select URL; once mContentUrl is known, every later search loads the
 * first page of rows from that URL, using the keyword and the field's filters. The chosen entries
 * live in mSelected, which starts from the caller's list, changes with list taps and is used to
 * re-check rows after every reload. In single choice a tap returns at once; in multi choice the OK
 * option returns.
 */
package com.ralmelio.iliad.newstandard.actitvity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.business.BusinessAsyncLoader;
import com.ralmelio.iliad.newstandard.business.PlainNameValueListHandler;
import com.ralmelio.iliad.newstandard.business.PlainTextValueListHandler;
import com.ralmelio.iliad.newstandard.entity.NameUrlEntity;
import com.ralmelio.iliad.newstandard.entity.TextValueEntity;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.fragment.DetailFragment;
import com.ralmelio.iliad.newstandard.ui.ViewWrapper;
import com.ralmelio.iliad.newstandard.util.BusinessLogicUtil;
import com.ralmelio.iliad.newstandard.util.ConnectionUtil;
import com.ralmelio.iliad.newstandard.util.ObjectUtil;
import com.ralmelio.iliad.newstandard.yyqutils.SerializableMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Searches the entities named by "entity_name" and lets the user choose among them. Extras: "tag"
 * (echoed back), "title", "data" (the entities chosen so far), "entity" (the field, for its
 * filters and multi choice) and "filter_map" (the wrappers the filters read). The result holds
 * "tag" and the chosen entities under "data".
 */
public class EntityChooseActivity extends InitActivity {

    private final int LOADER_ENTITY_URL = BaseApplication.getLoaderId();
    private final int LOADER_ENTITY_CONTENT = BaseApplication.getLoaderId();
    /**
     * Only the first page is requested (Start is always 0), so at most 50 rows appear per search.
     */
    private static final int PAGE_SIZE = 50;

    private FieldDefine mFieldDefine;
    private Map<String, ViewWrapper> mFilterWrapperMap;
    private ArrayList<TextValueEntity> mSelected;
    private String mContentUrl;
    /**
     * Multi choice unless the field's setting says otherwise; a missing field or setting keeps
     * this default.
     */
    private boolean mMulti = true;
    private EditText mKeywordET;
    private ListView mListView;
    private DetailFragment.TextValueAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.choose_list_activity, getIntent().getStringExtra("title"), false, false, null);
        mFieldDefine = getIntent().getParcelableExtra("entity");
        if (mFieldDefine != null && mFieldDefine.setting != null) {
            mMulti = mFieldDefine.setting.isMulti;
        }
        SerializableMap filterMap = (SerializableMap) getIntent().getSerializableExtra("filter_map");
        mFilterWrapperMap = filterMap == null ? null : filterMap.getMap();
        // The caller's earlier choices; loaded rows equal to one of these are shown checked.
        mSelected = getIntent().getParcelableArrayListExtra("data");
        if (mSelected == null) {
            mSelected = new ArrayList<TextValueEntity>();
        }

        mKeywordET = (EditText) findViewById(R.id.choose_keyword);
        mListView = (ListView) findViewById(R.id.choose_list);
        // The choice mode and the check-mark drawable picked below must agree, so both follow
        // mMulti.
        mListView.setChoiceMode(mMulti ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        TypedValue checkMark = new TypedValue();
        getTheme().resolveAttribute(mMulti ? android.R.attr.listChoiceIndicatorMultiple
                : android.R.attr.listChoiceIndicatorSingle, checkMark, true);
        mAdapter = new CheckedTextValueAdapter(checkMark.resourceId);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextValueEntity entity = (TextValueEntity) parent.getItemAtPosition(position);
                if (mMulti) {
                    // Tapping a chosen entry removes it and tapping any other adds it; the match
                    // uses TextValueEntity.equals.
                    if (!mSelected.remove(entity)) {
                        mSelected.add(entity);
                    }
                } else {
                    mSelected.clear();
                    mSelected.add(entity);
                    // Single choice needs no OK: the tapped entry replaces the whole selection and
                    // is returned at once.
                    returnSelection();
                }
            }
        });
        findViewById(R.id.choose_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        setOtionName(R.string.leaf_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelection();
            }
        });
        // The first search has no content URL yet, so it only fetches the URL setting, and that
        // result starts the content load.
        search();
    }

    private void search() {
        // Until the select URL has arrived, a search repeats the URL lookup instead of loading
        // rows.
        startLoader(mContentUrl == null ? LOADER_ENTITY_URL : LOADER_ENTITY_CONTENT, null, this);
    }

    private void returnSelection() {
        Intent data = new Intent();
        // The caller's tag is echoed back, or 0 when none was given.
        data.putExtra("tag", getIntent().getIntExtra("tag", 0));
        data.putParcelableArrayListExtra("data", mSelected);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle bundle) {
        BusinessLogicUtil.ParamBuilder pb = new BusinessLogicUtil.ParamBuilder();
        BusinessAsyncLoader.Builder builder = new BusinessAsyncLoader.Builder(this).setMethod("GET");
        if (id == LOADER_ENTITY_URL) {
            pb.setParam("entityName", getIntent().getStringExtra("entity_name"), true);
            builder.setUrl(ConnectionUtil.generateUrl(mApp, "Mobile/Update/GetEntitySelectUrlSettings"))
                    .setHandler(new PlainNameValueListHandler());
        } else if (id == LOADER_ENTITY_CONTENT) {
            // An empty keyword box sends no keyword parameter at all.
            if (mKeywordET.length() > 0) {
                pb.setParam("keywords", mKeywordET.getText().toString(), false);
            }
            pb.setParam("Start", 0, true).setParam("PageSize", PAGE_SIZE, true);
            // Same filter rule as the field's own search: "@x@" is the literal x, anything else
            // names the wrapper whose value is sent.
            if (mFieldDefine != null && mFieldDefine.setting != null && mFieldDefine.setting.filter != null) {
                // Three cases: an expression "@2@" sends "2" under the filter's key, and an
                // expression "dept" sends the value of the wrapper stored under "dept". An
                // expression matching neither still sends the key, with a null value.
                Pattern pattern = Pattern.compile("@(.+)@");
                for (FieldDefine.Setting.FilterSetting fs : mFieldDefine.setting.filter) {
                    Matcher matcher = pattern.matcher(fs.expression);
                    String value = null;
                    if (matcher.find()) {
                        value = matcher.group(1);
                    } else if (mFilterWrapperMap != null && mFilterWrapperMap.get(fs.expression) != null) {
                        value = mFilterWrapperMap.get(fs.expression).getValue();
                    }
                    pb.setParam(fs.key, value, false);
                }
            }
            // The first two characters of the stored URL are dropped before it is joined to the
            // server address.
            builder.setUrl(ConnectionUtil.generateUrl(mApp, mContentUrl.substring(2)))
                    .setHandler(new PlainTextValueListHandler());
        } else {
            return super.onCreateLoader(id, bundle);
        }
        // Shown for both requests and not cancellable by the user; onLoadFinished dismisses it
        // whatever the result.
        showProgressDialog(R.string.please_wait, false);
        return builder.setParamBuilder(pb).build();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onLoadFinished(Loader<Object> loader, Object entity) {
        super.onLoadFinished(loader, entity);
        dismissProgressDialog();
        // A result that is not a List leaves the rows and mContentUrl unchanged.
        if (entity instanceof List) {
            if (loader.getId() == LOADER_ENTITY_URL) {
                List<NameUrlEntity> urls = (List<NameUrlEntity>) ObjectUtil.convertTo(entity);
                // An empty URL list leaves mContentUrl null, so the next search asks for the URL
                // again.
                if (!urls.isEmpty()) {
                    mContentUrl = urls.get(0).url;
                    startLoader(LOADER_ENTITY_CONTENT, null, this);
                }
            } else if (loader.getId() == LOADER_ENTITY_CONTENT) {
                List<TextValueEntity> list = (List<TextValueEntity>) ObjectUtil.convertTo(entity);
                mAdapter.getItems().clear();
                mAdapter.addAll(list);
                // Clearing and then re-checking from mSelected keeps the check marks right after
                // the rows change; positions follow the order of the new list.
                mListView.clearChoices();
                for (int i = 0; i < list.size(); i++) {
                    mListView.setItemChecked(i, mSelected.contains(list.get(i)));
                }
            }
        }
        // The loader is destroyed after every result, so the next search builds a new request with
        // the current keyword.
        getSupportLoaderManager().destroyLoader(loader.getId());
    }

    /**
     * The detail screen's text rows, with the check mark of the list's choice mode.
     */
    static class CheckedTextValueAdapter extends DetailFragment.TextValueAdapter {
        private final int mCheckMark;

        CheckedTextValueAdapter(int checkMark) {
            super(new ArrayList<TextValueEntity>());
            mCheckMark = checkMark;
        }

        @Override
        protected View newView(int position, TextValueEntity item, ViewGroup parent) {
            // Relies on the detail adapter's row view being a CheckedTextView; only the check-mark
            // drawable is added.
            CheckedTextView view = (CheckedTextView) super.newView(position, item, parent);
            view.setCheckMarkDrawable(mCheckMark);
            return view;
        }
    }
}
