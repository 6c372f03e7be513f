/*
 * A search-and-pick form field. The user types a keyword, taps search, and picks one text/value
 * pair from a list dialog. That pair becomes the field's value and is pushed to dependent
 * wrappers. Online, a first request asks the server for the entity's content URL and caches it in
 * mContentUrl; later requests query that URL with keywords, paging and filter parameters. Offline,
 * entries come from ChangeJsonArrayToObject or a local LocalSupportData table. All network and
 * database work runs through LoaderManager callbacks, where onLoadFinished chains one loader into
 * the next by id. setFieldDefine must run before any search or value lookup, because nearly every
 * path reads mFieldDefine.setting.
 */
package com.ralmelio.iliad.newstandard.ui.wrapper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;
import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.InitActivity;
import com.ralmelio.iliad.newstandard.adapter.BaseItemAdapter;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.business.BusinessAsyncLoader;
import com.ralmelio.iliad.newstandard.business.BusinessHandler;
import com.ralmelio.iliad.newstandard.business.OfflineSupportDataLoader;
import com.ralmelio.iliad.newstandard.business.PlainNameValueListHandler;
import com.ralmelio.iliad.newstandard.business.PlainTextValueListHandler;
import com.ralmelio.iliad.newstandard.database.DBFactory;
import com.ralmelio.iliad.newstandard.entity.ExceptionDetail;
import com.ralmelio.iliad.newstandard.entity.NameUrlEntity;
import com.ralmelio.iliad.newstandard.entity.TextValueEntity;
import com.ralmelio.iliad.newstandard.entity.TreeEntity;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.fragment.DetailFragment;
import com.ralmelio.iliad.newstandard.localsave.LocalSupportData;
import com.ralmelio.iliad.newstandard.offline.utils.ChangeJsonArrayToObject;
import com.ralmelio.iliad.newstandard.ui.OnGeneratorActivityResult;
import com.ralmelio.iliad.newstandard.ui.Utils;
import com.ralmelio.iliad.newstandard.ui.ViewWrapper;
import com.ralmelio.iliad.newstandard.util.ActivityUtil;
import com.ralmelio.iliad.newstandard.util.BusinessLogicUtil;
import com.ralmelio.iliad.newstandard.util.ConnectionUtil;
import com.ralmelio.iliad.newstandard.util.ObjectUtil;
import com.ralmelio.iliad.newstandard.widget.ListDialog;
import com.ralmelio.iliad.newstandard.widget.LoadMoreListView;
import com.ralmelio.iliad.newstandard.widget.StaffDialog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own loader callbacks and its own keyword TextWatcher; the watcher's only job is to
 * drop the chosen value whenever the keyword text changes.
 */
public class SearchViewWrapper extends LinearLayout implements
        LoaderManager.LoaderCallbacks<Object>, TextWatcher, OnGeneratorActivityResult,
        ViewWrapper {

    private LoaderManager mLoaderManager;
    private InitActivity mAct;
    private BaseApplication mApp;

    /**
     * Each loader id is drawn from BaseApplication.getLoaderId() when the instance is created, and
     * onCreateLoader and onLoadFinished compare against these ids to tell the steps of a lookup
     * apart.
     */
    private int LOADER_ENTITY_URL = BaseApplication.getLoaderId();
    private int LOADER_ENTITY_CONTENT = BaseApplication.getLoaderId();
    private int LOADER_ENTITY_CONTENT_MORE = BaseApplication.getLoaderId();
    private int LOADER_ENTITY_URL_BY_ID = BaseApplication.getLoaderId();
    private int LOADER_ENTITY_CONTENT_BY_ID = BaseApplication.getLoaderId();
    private int LOADER_ENTITY_CONTENT_BY_NAME = BaseApplication.getLoaderId();
    private int LOADER_ENTITY_LOCAL_CONTENT = BaseApplication.getLoaderId();
    private int LOADER_ENTITY_LOCAL_CONTENT_BY_ID = BaseApplication.getLoaderId();

    private EditText mKeywordET;
    private FieldDefine mFieldDefine;
    private TextValueEntity mValue;
    /**
     * Relative content URL taken from the first entry the URL-settings request returns; once it is
     * set, later searches skip that request. It is saved and restored with the instance state.
     */
    private String mContentUrl;

    /**
     * Wrappers told through valueChanged whenever a TextValueEntity is set as the value.
     */
    private List<ViewWrapper> beEffectedList;
    /**
     * Wrappers keyed by name, used to resolve filter expressions and, in multi-select mode, to
     * find the wrapper that carries out the search itself.
     */
    private Map<String, ViewWrapper> filterWrapperMap;

    /**
     * True when the last page held fewer than 50 rows, which stops the list dialog from requesting
     * more.
     */
    private boolean noMoreValue;
    protected Resources mRes;
    private ListDialog mListDialog;

    public SearchViewWrapper(Context act) {
        super(act);
        // The context must be an InitActivity; any other context fails this cast.
        this.mAct = (InitActivity) act;
        mApp = (BaseApplication) mAct.getApplication();
        this.mLoaderManager = mAct.getSupportLoaderManager();
        this.init();
    }

    public SearchViewWrapper(Context act, AttributeSet attrs) {
        super(act, attrs);
        this.mAct = (InitActivity) act;
        mApp = (BaseApplication) mAct.getApplication();
        this.mLoaderManager = mAct.getSupportLoaderManager();
        this.init();
        Utils.setKeyName(this, attrs);
    }

    @SuppressLint("NewApi") public SearchViewWrapper(Context act,
            AttributeSet attrs, int defStyle) {
        super(act, attrs, defStyle);
        this.mAct = (InitActivity) act;
        mApp = (BaseApplication) mAct.getApplication();
        this.mLoaderManager = mAct.getSupportLoaderManager();
        this.init();
        Utils.setKeyName(this, attrs);
    }

    private void init() {
        this.mRes = this.mAct.getResources();

        this.setGravity(Gravity.CENTER_VERTICAL);
        this.beEffectedList = new ArrayList<ViewWrapper>();
        this.filterWrapperMap = new HashMap<String, ViewWrapper>();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.search_bar, null, false);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.MATCH_PARENT;
        view.setLayoutParams(lp);
        mKeywordET = (EditText) view.findViewById(R.id.keyword);
        // Returning true marks the long press as handled, so the default long-press behaviour is
        // not run on the keyword field or on the bar.
        mKeywordET.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        mKeywordET.setTextColor(getResources().getColor(
                R.color.menus_choice_text));
        mKeywordET.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimensionPixelSize(R.dimen.edit_text_size));
        view.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        view.findViewById(R.id.search).setOnClickListener(
                new View.OnClickListener() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onClick(View v) {

                        // Offline searches resolve synchronously from stored JSON by the field's
                        // typeArgument and the keyword, with no progress dialog and no paging.
                        if (mApp.isOfflineMode()) {
                            Object entity = ChangeJsonArrayToObject.findEntity(
                                    TextValueEntity.class.getSimpleName(), mAct,
                                    mFieldDefine.setting.typeArgument, mKeywordET.getText().toString());
                            List<TextValueEntity> tvList = (List<TextValueEntity>) ObjectUtil.convertTo(entity);
                            showListDialog(tvList);
                        }
                        else{
                            // Multi-select fields don't query here: they build a filter string and
                            // hand the keywords to the wrapper registered under this field's own
                            // name.
                            if (mFieldDefine.setting.isMulti) {
                                StringBuilder sb = new StringBuilder();
                                if (mFieldDefine.setting.filter != null) {
                                    // An expression wrapped in @...@ is a literal value, otherwise it names another field
                                    String regx = "@(.+)@";
                                    Pattern pattern = Pattern.compile(regx);
                                    String value;
                                    // Each filter adds key=value&. For example, key "dept" with
                                    // expression "@7@" gives "dept=7&". A name with no registered
                                    // wrapper gives "dept=null&", because StringBuilder appends a
                                    // null String as "null".
                                    for (FieldDefine.Setting.FilterSetting fs : mFieldDefine.setting.filter) {
                                        Matcher matcher = pattern.matcher(fs.expression);
                                        if (matcher.find())
                                            value = matcher.group(1);
                                        else {
                                            ViewWrapper wrapper = filterWrapperMap.get(fs.expression);
                                            value = wrapper != null ? wrapper.getValue() : null;
                                        }

                                        sb.append(fs.key).append('=').append(value).append('&');
                                    }
                                }

                                Intent itt = new Intent();
                                itt.putExtra("keywords", mKeywordET.getText().toString());
                                if (sb.length() > 0) {
                                    // Drops the trailing '&', so "a=1&b=2&" becomes "a=1&b=2";
                                    // with no filters the extra is left out.
                                    sb.deleteCharAt(sb.length() - 1);
                                    itt.putExtra("filter_string", sb.toString());
                                }
                                ViewWrapper w = filterWrapperMap.get(mFieldDefine.name);
                                // A missing wrapper also fails this check, since null is never an
                                // instance of anything, so the exception is thrown.
                                if (w instanceof OnGeneratorActivityResult)
                                    ((OnGeneratorActivityResult) w).startActivityForResult(itt.getExtras());
                                else throw new IllegalArgumentException("ViewWrapper needs OnGeneratorActivityResult. Wrapper: " + w);
                            }
                            else {
                                mAct.showProgressDialog(R.string.please_wait, false);

                                // With a cached content URL the search goes straight to the
                                // content query; otherwise the URL-settings request runs first and
                                // onLoadFinished chains to the content query.
                                if (!TextUtils.isEmpty(mContentUrl))
                                    startLoader(LOADER_ENTITY_CONTENT, null);
                                else
                                    startLoader(LOADER_ENTITY_URL, null);
                            }
                        }
                    }

                });

        mKeywordET.addTextChangedListener(this);

        addView(view);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public String getValue() {
        // The key of the chosen entry, or null when nothing is selected or the keyword has been
        // edited since.
        return this.mValue == null ? null : this.mValue.value;
    }

    @Override
    public void setValue(Object value) {
        // A null argument matches neither branch and is ignored. The text is set without firing
        // the watcher, which would otherwise clear mValue straight away.
        if (value instanceof TextValueEntity) {
            mValue = (TextValueEntity) value;
            if (mValue != null)
                setTextWithoutChange(mValue.Text);
            // Listeners are notified on every call, even when the new value equals the old one.
            for (ViewWrapper listener : beEffectedList) {
                listener.valueChanged(SearchViewWrapper.this, getValue());
            }
        } else if (value instanceof String) {
            mValue = new TextValueEntity();
            mValue.Text = "";
            mValue.value = String.valueOf(value);
            Bundle bundle = new Bundle();
            bundle.putParcelable("define", mFieldDefine);
            if (mApp.isOfflineMode()) {
                bundle.putString("ID", mValue.value);
                List<TextValueEntity> tvList = null;
                Object entity = ChangeJsonArrayToObject.findEntityWithID(
                        TextValueEntity.class.getSimpleName(), mAct,
                        mFieldDefine.setting.typeArgument, mValue.value);
                tvList = (List<TextValueEntity>) ObjectUtil.convertTo(entity);
                // With no match offline, the placeholder stays as the value with an empty display
                // text.
                if (tvList != null && tvList.size() > 0) {
                    setValue(tvList.get(0));
                }
            } else {
                // Online, the chain is URL_BY_ID, then CONTENT_BY_ID, then if needed a search by
                // name or a local lookup, as onLoadFinished decides.
                startLoader(LOADER_ENTITY_URL_BY_ID, bundle);
            }

        }

    }

    /**
     * Detaching the watcher keeps this programmatic update from clearing mValue; the cursor is
     * then moved to the end of the new text.
     */
    private void setTextWithoutChange(String text) {
        mKeywordET.removeTextChangedListener(this);
        mKeywordET.setText(text);
        mKeywordET.setSelection(mKeywordET.length());
        mKeywordET.addTextChangedListener(this);
    }

    @Override
    public void startActivityForResult(Bundle extras) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        // Each entry's key comes from Utils.getKeyForSaveState, and restoreInstanceState reads the
        // same three entries back under the same base names.
        String key = Utils.getKeyForSaveState(outState, "search_view_value");
        outState.putParcelable(key, this.mValue);

        key = Utils.getKeyForSaveState(outState, "search_view_content_url");
        outState.putString(key, mContentUrl);

        key = Utils.getKeyForSaveState(outState, "search_view_define");
        outState.putParcelable(key, this.mFieldDefine);
    }

    @Override
    public void restoreInstanceState(Bundle inState) {
        String key = Utils.getKeyForRestoreState(inState, "search_view_value");
        this.mValue = inState.getParcelable(key);
        // Only the text is shown here; dependent wrappers are not notified on restore.
        if (this.mValue != null) {
            setTextWithoutChange(this.mValue.Text);
        }
        // Each key is removed from the bundle once it has been read.
        inState.remove(key);

        key = Utils.getKeyForRestoreState(inState, "search_view_content_url");
        mContentUrl = inState.getString(key);
        inState.remove(key);

        key = Utils.getKeyForRestoreState(inState, "search_view_define");
        FieldDefine fieldDefine = inState.getParcelable(key);
        // setFieldDefine also reapplies the required-field hint.
        setFieldDefine(fieldDefine);
        inState.remove(key);
    }

    @Override
    public void synchronizeBeEffectorList(List<ViewWrapper> beEffectors) {
        beEffectedList.addAll(beEffectors);
    }

    @Override
    public void addValueChangedListener(ViewWrapper beEffected) {
        beEffectedList.add(beEffected);
    }

    @Override
    public void valueChanged(ViewWrapper effector, String newVal) {
        // Whether this field is visible is decided by Utils from the define, the wrapper that
        // changed and its new value.
        Utils.determineVisibilityByWrapper(mFieldDefine, this, effector, newVal);
    }

    @Override
    public void setFieldDefine(FieldDefine define) {
        mFieldDefine = define;
        EditText et = (EditText) findViewById(R.id.keyword);
        // Required fields show a red "required" hint; nothing here resets the hint for a define
        // that isn't required.
        if (define.required) {
            et.setHintTextColor(mRes.getColor(R.color.edit_text_red_color));
            et.setHint(R.string.required);
        }
    }

    @Override
    public void addFilterWrapper(String name, ViewWrapper wrapper) {
        filterWrapperMap.put(name, wrapper);
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        Loader<Object> loader = null;
        BusinessLogicUtil.ParamBuilder pb;
        String url;
        BusinessHandler handler;
        BusinessAsyncLoader.Builder builder;
        // Both URL loaders send the same GET request for the entity's select-URL settings. They
        // differ only in the progress dialog here and in which content loader onLoadFinished
        // starts next.
        if (id == LOADER_ENTITY_URL || id == LOADER_ENTITY_URL_BY_ID) {
            if (id == LOADER_ENTITY_URL) {
                mAct.showProgressDialog(R.string.please_wait, false);
            }
            pb = new BusinessLogicUtil.ParamBuilder().setParam("entityName",
                    mFieldDefine.setting.typeArgument, true);
            handler = new PlainNameValueListHandler();
            url = ConnectionUtil.generateUrl(mApp.getServerIp(),
                    mApp.getServerPort(), "Mobile/Update/GetEntitySelectUrlSettings");
            builder = new BusinessAsyncLoader.Builder(getContext())
                    .setUrl(url).setParamBuilder(pb).setHandler(handler)
                    .setMethod("GET");

            loader = builder.build();

        } else if(id == LOADER_ENTITY_CONTENT || id == LOADER_ENTITY_CONTENT_BY_ID ||
                id == LOADER_ENTITY_CONTENT_MORE || id == LOADER_ENTITY_CONTENT_BY_NAME)
        {
            // Needs mContentUrl to be set; its first two characters are dropped before it is
            // joined to the server address.
            url = mContentUrl;
            url = url.substring(2);
            pb = new BusinessLogicUtil.ParamBuilder();
            // The value and keywords parameters are sent only when present.
            if(mValue != null)
                pb.setParam("value", mValue.value, false);
            if(mKeywordET.length() > 0)
                pb.setParam("keywords", mKeywordET.getText().toString(), false);


            // The first page starts at 0 with 50 rows; the by-id and by-name loaders send no
            // paging parameters.
            if(id == LOADER_ENTITY_CONTENT)
                pb.setParam("Start", 0, true).setParam("PageSize", 50, true);
            if(id == LOADER_ENTITY_CONTENT_MORE) {
                LoadMoreListView listView = mListDialog.getListView();
                // The next page starts after the rows already shown. For example, 50 rows plus one
                // footer give a count of 51, so Start is 50.
                int start = listView.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
                pb.setParam("Start", start, true).setParam("PageSize", 50, true);
            }

            if (mFieldDefine.setting.filter != null) {
                String regx = "@(.+)@";
                Pattern pattern = Pattern.compile(regx);
                String value;
                ViewWrapper fsWrapper;
                // Same @literal@ or wrapper-name rule as the search button, but each filter
                // becomes a separate parameter, and an unknown wrapper gives a null value rather
                // than the text "null".
                for (FieldDefine.Setting.FilterSetting fs : mFieldDefine.setting.filter) {
                    Matcher matcher = pattern.matcher(fs.expression);
                    value = null;
                    if (matcher.find())
                        value = matcher.group(1);
                    else {
                        fsWrapper = filterWrapperMap.get(fs.expression);
                        if(fsWrapper != null)
                            value = fsWrapper.getValue();
                    }
                    pb.setParam(fs.key, value, false);
                }
            }

            url = ConnectionUtil.generateUrl(mApp.getServerIp(),
                    mApp.getServerPort(), url);
            builder = new BusinessAsyncLoader.Builder(getContext())
                    .setUrl(url).setParamBuilder(pb)
                    .setHandler(new PlainTextValueListHandler()).setMethod("GET");

            loader = builder.build();
        }else if(id == LOADER_ENTITY_LOCAL_CONTENT){
            String keyword = mKeywordET.getText().toString();
            String type = mFieldDefine.setting.type;
            String arg = mFieldDefine.setting.typeArgument;
            try {
                Where<LocalSupportData, Long> where = (Where) DBFactory.getDBHelper(mAct).getDao(LocalSupportData.class).queryBuilder().where()
                        .eq("type", type).and().eq("name", arg);
                if(!TextUtils.isEmpty(keyword))
                    where = where.and().like("Text", "%" + keyword +"%");
                loader = new OfflineSupportDataLoader.Builder(mAct)
                        .setWhere(where).setHandler(new OfflineSupportDataLoader.Handler() {
                            @Override
                            public Object parse(List<LocalSupportData> entity) {
                                // Each row becomes a TreeEntity carrying the row's text and value.
                                List<TextValueEntity> treeEntity = new ArrayList<TextValueEntity>(entity.size());
                                for(LocalSupportData lsd : entity){
                                    TextValueEntity te = new TreeEntity();
                                    te.Text = lsd.text;
                                    te.value = lsd.value;
                                    treeEntity.add(te);
                                }
                                return treeEntity;
                            }
                        }).build();
            } catch (SQLException e) {
                // On SQLException the stack trace is printed and the loader stays null.
                e.printStackTrace();
            }
        }else if(id == LOADER_ENTITY_LOCAL_CONTENT_BY_ID){
            // Looks up a local row by the ID passed in args. Without an ID, every row of this type
            // and name matches, and onLoadFinished takes the first.
            String tempId = args.getString("ID");
            String type = mFieldDefine.setting.type;
            String arg = mFieldDefine.setting.typeArgument;
            try {
                Dao<LocalSupportData, Long> localDao = DBFactory.getDBHelper(mAct).getDao(LocalSupportData.class);
                Where<LocalSupportData, Long> where;
                if (!TextUtils.isEmpty(tempId)) {
                    where = localDao.queryBuilder()
                            .where().eq("type", type).and()
                            .eq("name", arg).and().eq("Value", tempId);
                }
                else {
                    where = localDao.queryBuilder()
                            .where().eq("type", type).and()
                            .eq("name", arg);
                }
                Log.e(BaseApplication.TAG, "sql-----" + where.getStatement());
                loader = new OfflineSupportDataLoader.Builder(mAct)
                        .setWhere(where).setHandler(new OfflineSupportDataLoader.Handler() {
                            @Override
                            public Object parse(List<LocalSupportData> entity) {
                                List<TextValueEntity> treeEntity = new ArrayList<TextValueEntity>(entity.size());
                                for(LocalSupportData lsd : entity){
                                    TextValueEntity te = new TreeEntity();
                                    te.Text = lsd.text;
                                    te.value = lsd.value;
                                    treeEntity.add(te);
                                }
                                return treeEntity;
                            }
                        }).build();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object entity) {
        // Destroying the loader on arrival means each result is handled once, and the next
        // startLoader for this id goes through initLoader with fresh arguments.
        mLoaderManager.destroyLoader(loader.getId());
        if (entity instanceof ExceptionDetail) {
            ExceptionDetail ed = (ExceptionDetail) entity;
            // An invalid session sends the user to the login activity and finishes the other
            // activities.
            if (ed.codeError == ExceptionDetail.CodeError.SessionInvalidated) {
                Intent itt = new Intent(getContext(),
                        BaseApplication.loginActClass);
                itt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ActivityUtil.startActivityAndFinishOthers(mAct, itt);
            } else {
                mAct.dismissProgressDialog();
                // After a server error, the value-by-ID path falls back to the local table and a
                // failed URL request falls back to a local keyword search. Errors from the other
                // loaders only close the progress dialog.
                if(loader.getId() == LOADER_ENTITY_URL_BY_ID
                        || loader.getId() == LOADER_ENTITY_CONTENT_BY_ID
                        || loader.getId() == LOADER_ENTITY_CONTENT_BY_NAME){
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("define", mFieldDefine);
                    if (mValue != null)
                        bundle.putString("ID", mValue.value);
                    startLoader(LOADER_ENTITY_LOCAL_CONTENT_BY_ID, bundle);
                }else if(loader.getId() == LOADER_ENTITY_URL){
                    startLoader(LOADER_ENTITY_LOCAL_CONTENT, null);
                }

            }
        } else if (loader.getId() == LOADER_ENTITY_CONTENT) {
            List<TextValueEntity> tvList = (List<TextValueEntity>) ObjectUtil.convertTo(entity);
            // A full page of 50 means more rows may exist; for example, a page of 37 rows sets
            // noMoreValue, so load-more stops.
            noMoreValue = tvList.size() >= 50 ? false : true;
            showListDialog(tvList);
            mAct.dismissProgressDialog();
        } else if(loader.getId() == LOADER_ENTITY_CONTENT_MORE){
            // A page that arrives after the dialog has closed is dropped.
            if(mListDialog != null && mListDialog.isShowing()){
                List<TextValueEntity> tvList = (List<TextValueEntity>) ObjectUtil.convertTo(entity);
                noMoreValue = tvList.size() >= 50 ? false : true;

                LoadMoreListView listView = mListDialog.getListView();
                BaseItemAdapter<TextValueEntity> adapter =
                        (BaseItemAdapter<TextValueEntity>) ObjectUtil.convertTo(listView.getWrappedAdapter());
                adapter.addAll(tvList);
                listView.finishLoadMore();
            }
        }else if (loader.getId() == LOADER_ENTITY_CONTENT_BY_ID) {
            List<TextValueEntity> tvList = (List<TextValueEntity>) ObjectUtil.convertTo(entity);
            // When no entry matches the ID, the ID itself is tried as a keyword. setText here runs
            // the watcher and clears mValue, so the by-name request sends keywords but no value.
            if(tvList.size() == 0 && mValue != null && !TextUtils.isEmpty(mValue.value)){
                mKeywordET.setText(mValue.value);
                mKeywordET.setSelection(mKeywordET.length());
                startLoader(LOADER_ENTITY_CONTENT_BY_NAME, null);
            }else
                for (TextValueEntity tv : tvList) {
                    // Only an entry whose value equals the wanted ID is taken, and the loop stops
                    // at the first one.
                    if (tv != null && mValue != null && tv.value.equals(mValue.value)) {
                        setValue(tv);
                        break;
                    }
                }


        }else if (loader.getId() == LOADER_ENTITY_CONTENT_BY_NAME) {
            List<TextValueEntity> tvList = (List<TextValueEntity>) ObjectUtil.convertTo(entity);
            // Several matches let the user choose, a single match is taken at once, and no match
            // clears the field and asks for a new choice.
            if(tvList.size() > 1){
                showListDialog(tvList);
            }
            else if(tvList.size() > 0){
                setValue(tvList.get(0));
            }
            else{
                mKeywordET.setText("");
                if(mValue != null)
                    mValue.value = null;
                mAct.showToast(getContext().getString(R.string.x_unavailable_select_again, mFieldDefine.displayName));
                requestFocus();
            }
            mAct.dismissProgressDialog();
        }
        else if(loader.getId() == LOADER_ENTITY_URL || loader.getId() == LOADER_ENTITY_URL_BY_ID){
            List<NameUrlEntity> tvList = (List<NameUrlEntity>) ObjectUtil.convertTo(entity);
            // With no URL settings, the search ends quietly once the progress dialog is closed.
            if (tvList == null || tvList.isEmpty()) {
                mAct.dismissProgressDialog();
                return;
            }
            // Only the first entry's URL is used, and it is cached for later searches.
            String url = tvList.get(0).url;
            mContentUrl = url;
            if (loader.getId() == LOADER_ENTITY_URL) {
                startLoader(LOADER_ENTITY_CONTENT, null);
            } else {
                startLoader(LOADER_ENTITY_CONTENT_BY_ID, null);
            }

        }else if(loader.getId() == LOADER_ENTITY_LOCAL_CONTENT){
            List<TextValueEntity> tvList = (List<TextValueEntity>) ObjectUtil.convertTo(entity);
            showListDialog(tvList);
        }else if(loader.getId() == LOADER_ENTITY_LOCAL_CONTENT_BY_ID){
            List<TextValueEntity> tvList = (List<TextValueEntity>) ObjectUtil.convertTo(entity);
            // The first local match becomes the value; with no match, the field is left unchanged.
            if(tvList.size() > 0)
                setValue(tvList.get(0));
        }

    }

    /**
     * Shows a StaffDialog over the list. A click sets the chosen item as the value only when a
     * position is selected and the list has more than one entry; the dialog is closed in every
     * case.
     */
    private void showSelectStaffListDialog(final List<TextValueEntity> list) {
        StaffDialog staffDialog = new StaffDialog(mAct, list);
        staffDialog
                .setListener(new StaffDialog.OnDialogOperationListener() {

                    @Override
                    public void onButtonClick(int buttonId, final int pos,
                                              StaffDialog dialog) {
                        if (pos != -1 && list != null && list.size() > 1) {
                            mKeywordET
                                    .removeTextChangedListener(SearchViewWrapper.this);
                            setValue(list.get(pos));
                            mKeywordET
                                    .addTextChangedListener(SearchViewWrapper.this);
                            dialog.resetClickPosition();
                        }
                        dialog.dismiss();

                    }
                });
        staffDialog.show();

    }

    private void showListDialog(final List<TextValueEntity> list){
        // isMulti picks multiple-choice mode; only single-choice clicks set a value.
        int choiceMode = mFieldDefine.setting.isMulti ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE;
        mListDialog = mAct.showListDialog(new DetailFragment.TextValueAdapter(list), choiceMode, new ListDialog.OnDialogOperationListener(){

            @Override
            public void onLoadMore(ListDialog dialog) {
                // Further pages are requested only online and while the last page was full;
                // otherwise the list's loading state is ended at once.
                if(!noMoreValue && !mApp.isOfflineMode())
                    loadMoreInListDialog();
                else {
                    dialog.getListView().finishLoadMore();
                }
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id, ListDialog dialog) {
                if (dialog.getChoiceMode() == ListView.CHOICE_MODE_SINGLE) {
                    mKeywordET
                            .removeTextChangedListener(SearchViewWrapper.this);
                    // The item from the adapter goes through setValue, so an item that is not a
                    // TextValueEntity or String is ignored.
                    setValue(parent.getItemAtPosition(position));
                    mKeywordET
                            .addTextChangedListener(SearchViewWrapper.this);
                }
                dialog.dismiss();
            }

            @Override
            public void onClick(int buttonId, ListDialog dialog) {
                if (dialog.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
                }
            }

            @Override
            public void onDismiss(ListDialog dialog) {
                // Reset on close so the next dialog can page again.
                noMoreValue = false;
            }

            @Override
            public void onCancel(ListDialog dialog) {
                noMoreValue = false;
            }
        });
        mListDialog.setTitle(getContext().getString(R.string.please_choose_x, mFieldDefine.displayName));
    }

    private void loadMoreInListDialog(){
        startLoader(LOADER_ENTITY_CONTENT_MORE, null);
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }

    /**
     * An existing loader is restarted so the new arguments and the current field state produce a
     * fresh query; initLoader alone would reuse the old loader.
     */
    protected void startLoader(int id, Bundle bundle) {
        Loader<Object> loader = mLoaderManager.getLoader(id);
        if (loader == null) {
            mLoaderManager.initLoader(id, bundle, this);
        } else {
            mLoaderManager.restartLoader(id, bundle, this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit to the keyword drops the selected value, so getValue returns null until an
        // entry is picked again. Programmatic updates detach this watcher to avoid that.
        mValue = null;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }


}
