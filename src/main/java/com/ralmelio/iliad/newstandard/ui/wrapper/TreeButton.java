/*
 * A form field that lets the user pick one or several entries from a tree of TreeEntity items and
 * reports the picked values as a comma-joined string. A tap loads the tree, either through a
 * network loader, or, in offline mode, from stored JSON, and the loaded list goes through
 * MyHandler, which opens a TreeDialogFragment or an OrganizationDialog. Both dialogs write
 * straight into the button's shared mSelectedEntityList, and setText turns that list into the
 * label. setValue runs the reverse path: it loads the tree by id and rebuilds the selection from
 * the ids it was given. A failed network load falls back to the local LocalSupportData table.
 */
package com.ralmelio.iliad.newstandard.ui.wrapper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.stmt.Where;
import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.InitActivity;
import com.ralmelio.iliad.newstandard.adapter.BaseItemAdapter;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.business.BusinessAsyncLoader;
import com.ralmelio.iliad.newstandard.business.BusinessHandler;
import com.ralmelio.iliad.newstandard.business.OfflineSupportDataLoader;
import com.ralmelio.iliad.newstandard.business.PlainTreeListHandler;
import com.ralmelio.iliad.newstandard.database.DBFactory;
import com.ralmelio.iliad.newstandard.entity.ExceptionDetail;
import com.ralmelio.iliad.newstandard.entity.OrganizationEntity;
import com.ralmelio.iliad.newstandard.entity.TreeEntity;
import com.ralmelio.iliad.newstandard.entity.ZJKYTreeEntity;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.localsave.LocalSupportData;
import com.ralmelio.iliad.newstandard.offline.utils.ChangeJsonArrayToObject;
import com.ralmelio.iliad.newstandard.ui.Utils;
import com.ralmelio.iliad.newstandard.ui.ViewWrapper;
import com.ralmelio.iliad.newstandard.util.BusinessLogicUtil;
import com.ralmelio.iliad.newstandard.util.ConnectionUtil;
import com.ralmelio.iliad.newstandard.util.ObjectUtil;
import com.ralmelio.iliad.newstandard.util.SystemUtil;
import com.ralmelio.iliad.newstandard.widget.OrganizationDialog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 一个树的控件，它的功能为单选和多选两种方式。
 */
public class TreeButton extends LinearLayoutWrapper implements LoaderManager.LoaderCallbacks<Object>, PopupMenu.OnMenuItemClickListener, AdapterView.OnItemClickListener, ViewWrapper {

    /**
     * The constructors cast their context to this type, so the button can only be placed in an
     * InitActivity or a subclass of it; any other context throws ClassCastException.
     */
    public InitActivity mAct;
    private MyHandler mHandler;
    private LoaderManager mLoaderManager;
    /**
     * The current selection, in the order it was picked; the dialogs add to it and remove from it
     * directly, and getValue, setText and state saving all read it.
     */
    private ArrayList<TreeEntity> mSelectedEntityList;
    private List<ViewWrapper> mBeEffectedList;
    private Map<String, ViewWrapper> mFilterWrapperMap;

    private DialogFragment mDialog;
    /**
     * Each id is drawn from the application-wide counter so that several buttons on one screen
     * don't share loader ids; init draws fresh ids again each time it runs.
     */
    private int LOADER_TREE_ENTITY = BaseApplication.getLoaderId();
    private int LOADER_TREE_ENTITY_BY_ID = BaseApplication.getLoaderId();
    /**
     * Used as a popup menu item id rather than a loader id, but taken from the same counter.
     */
    private int MENU_DELETE = BaseApplication.getLoaderId();
    private int LOADER_LOCAL_TREE_ENTITY = BaseApplication.getLoaderId();
    private int LOADER_LOCAL_TREE_ENTITY_BY_ID = BaseApplication.getLoaderId();

    private TextView textView;
    private FieldDefine mFieldDefine;

    /**
     * The ids passed to setValue, kept until the by-id load returns so the handler can match them
     * against the loaded tree.
     */
    private String[] mIds;

    public TreeButton(Context context) {
        super(context);
        mAct = (InitActivity) context;
        init();
    }

    public TreeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The key name is set from the XML attributes before init, unlike the code-only
        // constructor, which has no attributes to read.
        Utils.setKeyName(this,attrs);
        mAct = (InitActivity) context;
        init();
    }

    public TreeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Utils.setKeyName(this,attrs);
        mAct = (InitActivity) context;
        init();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        // init also runs again from setFieldDefine, so these ids, the handler and all three
        // collections are replaced at that point, and any earlier selection and listeners are
        // dropped.
        LOADER_TREE_ENTITY = BaseApplication.getLoaderId();
        LOADER_TREE_ENTITY_BY_ID = BaseApplication.getLoaderId();
        MENU_DELETE = BaseApplication.getLoaderId();
        LOADER_LOCAL_TREE_ENTITY = BaseApplication.getLoaderId();
        LOADER_LOCAL_TREE_ENTITY_BY_ID = BaseApplication.getLoaderId();
        mHandler = new MyHandler();
        mLoaderManager = mAct.getSupportLoaderManager();
        mSelectedEntityList = new ArrayList<TreeEntity>();
        mBeEffectedList = new ArrayList<ViewWrapper>();
        mFilterWrapperMap = new HashMap<String, ViewWrapper>();
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        //默认显示
        if (textView == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.date_layout,null);
            textView = (TextView) view.findViewById(R.id.date_textview);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.width = LayoutParams.MATCH_PARENT;
            textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            view.setLayoutParams(layoutParams);
            // Other code finds this label through findViewWithTag("text"), so the tag must stay in
            // step with those lookups.
            textView.setTag("text");
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setText(R.string.please_choose);
            textView.setTextColor(getResources().getColor(R.color.menus_choice_text));
            addView(view);
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication app = (BaseApplication) mAct.getApplication();
                // In offline mode the tree comes from stored JSON selected by the setting's
                // typeArgument; a null result does nothing at all, while an empty list only shows
                // a no-data toast.
                if (app.isOfflineMode()) {
                    List data = (List) ChangeJsonArrayToObject.findEntity(TreeEntity.class.getSimpleName(), mAct, mFieldDefine.setting.typeArgument, "");
                    if(data != null){
                        if (data.isEmpty()) {
                            mAct.showToast("暂无对应数据");
                        } else {
                            ArrayList<ZJKYTreeEntity> tel = (ArrayList<ZJKYTreeEntity>) ObjectUtil.convertTo(data);
                            Message msg = Message.obtain(mHandler);
                            // The list is posted under the local-load id, so the handler takes its
                            // dialog-opening branch exactly as it does after a database load.
                            msg.what = LOADER_LOCAL_TREE_ENTITY;
                            msg.obj =  tel;
                            msg.sendToTarget();
                        }
                    }
                } else {
                    // Online, the dialog opens only after onLoadFinished hands the loaded list to
                    // the handler.
                    BusinessLogicUtil.startLoader(mLoaderManager, LOADER_TREE_ENTITY, null, TreeButton.this);
                }
            }
        });

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The delete menu is only offered when something is selected; the long press is
                // always consumed so that a plain click does not also fire.
                if (mSelectedEntityList.size() > 0) {
                    PopupMenu pMenu = new PopupMenu(v.getContext(), v);
                    pMenu.getMenu().add(0, MENU_DELETE, 0, R.string.delete);
                    pMenu.setOnMenuItemClickListener(TreeButton.this);
                    pMenu.show();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == MENU_DELETE) {
            // Clearing mIds as well keeps a later by-id load from bringing back the removed
            // selection.
            mSelectedEntityList.clear();
            mIds = null;
            setText();
        }

        return true;
    }

    @Override
    public String getValue() {
        // Joins the value field of each selected entity with commas, so values "a" and "b" give
        // "a,b" and an empty selection gives an empty string.
        StringBuilder sb = new StringBuilder();
        Iterator<TreeEntity> iterator = mSelectedEntityList.iterator();
        TreeEntity entity;
        while (iterator.hasNext()) {
            entity = iterator.next();
            sb.append(entity.value).append(',');
        }

        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setValue(Object value) {
        if (value instanceof String) {
            // Values that are not strings are ignored. "a,b" becomes ids ["a","b"], which the
            // handler later matches against each entity's value.
            mIds = ((String)value).split(",");

            BaseApplication app = (BaseApplication) mAct.getApplication();
            if (app.isOfflineMode()) {
                BusinessLogicUtil.startLoader(mLoaderManager, LOADER_LOCAL_TREE_ENTITY_BY_ID, null, this);
            } else {
                BusinessLogicUtil.startLoader(mLoaderManager, LOADER_TREE_ENTITY_BY_ID, null, this);
            }
        }
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        // The define is saved along with the selection because setText needs its isMulti flag
        // after the restore.
        String key = Utils.getKeyForSaveState(outState, "tree_button_fielddefine");
        outState.putParcelable(key, mFieldDefine);
        key = Utils.getKeyForSaveState(outState, "tree_button_selected_entity");
        outState.putParcelableArrayList(key, mSelectedEntityList);
    }

    @Override
    public void restoreInstanceState(Bundle inState) {
        String key = Utils.getKeyForRestoreState(inState, "tree_button_fielddefine");
        // The define is restored before setText runs, since setText reads it whenever the restored
        // selection is not empty. Each key is removed once it has been read.
        mFieldDefine = inState.getParcelable(key);
        inState.remove(key);
        key = Utils.getKeyForRestoreState(inState, "tree_button_selected_entity");
        mSelectedEntityList = inState.getParcelableArrayList(key);
        inState.remove(key);
        setText();
    }

    /**
     *  按要求设置显示文字
     */
    public void setText(){
        // There are three labels. An empty selection shows the prompt. In multi mode with, say, 3
        // entries, the label is x_selected_items formatted with 3. In single mode it is the first
        // entry's Text.
        if (mSelectedEntityList.size() == 0) {
            textView.setText(R.string.please_choose);
        } else if (mFieldDefine.setting.isMulti) {
            textView.setText(getResources().getString(R.string.x_selected_items, mSelectedEntityList.size()));
        } else {
            textView.setText(mSelectedEntityList.get(0).Text);
        }
    }


    @Override
    public void synchronizeBeEffectorList(List<ViewWrapper> beEffectors) {
        mBeEffectedList.addAll(beEffectors);
    }

    @Override
    public void addValueChangedListener(ViewWrapper beEffected) {
        mBeEffectedList.add(beEffected);
    }

    @Override
    public void valueChanged(ViewWrapper effector, String newVal) {
        Utils.determineVisibilityByWrapper(mFieldDefine, this, effector, newVal);
    }

    @Override
    public void setFieldDefine(FieldDefine define) {
        mFieldDefine = define;
        // Re-running init here resets the loader ids and empties the selection, listener list and
        // filter map, so filters should be added after the define is set.
        init();
    }

    @Override
    public void addFilterWrapper(String filterName, ViewWrapper filter) {
        mFilterWrapperMap.put(filterName, filter);
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle arg1) {
        Loader<Object> loader = null;

        // Both network loads use the same request; only the full tree load shows a blocking
        // progress dialog, and onLoadFinished always dismisses it.
        if (id == LOADER_TREE_ENTITY || id == LOADER_TREE_ENTITY_BY_ID) {
            if (id == LOADER_TREE_ENTITY) {
                mAct.showProgressDialog(R.string.please_wait, false);
            }
            String url;
            BaseApplication app = (BaseApplication) mAct.getApplication();

            url = app.getServerIp();
            url = ConnectionUtil.generateUrl(url, app.getServerPort(), "Mobile/Update/GetTreeSettings");

            FieldDefine define = mFieldDefine;
            // The tree is named by the setting's typeArgument; the filters below add more query
            // parameters.
            BusinessLogicUtil.ParamBuilder pb = new BusinessLogicUtil.ParamBuilder().setParam("treeName", define.setting.typeArgument, true);

            if (define.setting.filter != null) {
                Matcher matcher;
                String regx = "@(.+)@";
                Pattern pattern = Pattern.compile(regx);
                FieldDefine.Setting.FilterSetting fs;
                ViewWrapper fsWrapper;
                for (int i = 0; i < define.setting.filter.size(); ++i) {
                    fs = define.setting.filter.get(i);

                    // An expression wrapped in @ signs is a literal: "@abc@" sends "abc" under
                    // fs.key. The match is greedy, so "@a@b@" sends "a@b".
                    matcher = pattern.matcher(fs.expression);
                    if (matcher.find()) {
                        pb.setParam(fs.key, matcher.group(1), false);
                    } else {
                        // Otherwise the expression names a wrapper registered through
                        // addFilterWrapper, and that wrapper's current value is sent; an unknown
                        // name sends null for the key.
                        fsWrapper = mFilterWrapperMap.get(fs.expression);
                        if (fsWrapper != null) {
                            pb.setParam(fs.key, fsWrapper.getValue(), false);
                        } else {
                            pb.setParam(fs.key, (String) null, false);
                        }
                    }
                }
            }

            BusinessHandler handler = new PlainTreeListHandler();

            BusinessAsyncLoader.Builder builder = new BusinessAsyncLoader.Builder(getContext()).setUrl(url).setParamBuilder(pb).setHandler(handler).setTag(define).setMethod("GET");
            loader = builder.build();

        } else if (id == LOADER_LOCAL_TREE_ENTITY || id == LOADER_LOCAL_TREE_ENTITY_BY_ID) {
            String type = mFieldDefine.setting.type;
            String arg = mFieldDefine.setting.typeArgument;
            try {
                // Local rows are selected by both the setting's type and its typeArgument stored
                // as name.
                Where<LocalSupportData, Long> where = (Where) DBFactory.getDBHelper(mAct).getDao(LocalSupportData.class).queryBuilder().where().eq("type", type).and().eq("name", arg);

                loader = new OfflineSupportDataLoader.Builder(mAct).setWhere(where).setHandler(new OfflineSupportDataLoader.Handler() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public Object parse(List<LocalSupportData> entity) {
                        // Copies only id, isLastGrade, parentId, text and value from each stored
                        // row into a new TreeEntity.
                        List<TreeEntity> treeEntity = new ArrayList<TreeEntity>(entity.size());
                        TreeEntity te;
                        for (LocalSupportData lsd : entity) {
                            te = new TreeEntity();
                            te.id = lsd.id;
                            te.isLastGrade = lsd.isLastGrade;
                            te.parentId = lsd.parentId;
                            te.Text = lsd.text;
                            te.value = lsd.value;

                            treeEntity.add(te);
                        }

                        return treeEntity;
                    }
                }).build();
            } catch (SQLException e) {
                // On a database error no loader is built and this method returns null.
                e.printStackTrace();
            }
        }

        return loader;
    }

    @SuppressWarnings("unchecked")
	@Override
    public void onLoadFinished(Loader<Object> loader, Object entity) {
        // A network failure arrives as an ExceptionDetail and restarts the same kind of load, full
        // or by id, from the local table. A failed local load is not retried.
        if(entity instanceof ExceptionDetail){
            // 网络加载失败时改用本地数据库
            if (loader.getId() == LOADER_TREE_ENTITY) {
                BusinessLogicUtil.startLoader(mLoaderManager, LOADER_LOCAL_TREE_ENTITY, null, this);
            }else if(loader.getId() == LOADER_TREE_ENTITY_BY_ID) {
                BusinessLogicUtil.startLoader(mLoaderManager, LOADER_LOCAL_TREE_ENTITY_BY_ID, null, this);
            }
        }else if ((loader.getId() == LOADER_TREE_ENTITY)|| loader.getId() == LOADER_TREE_ENTITY_BY_ID|| loader.getId() == LOADER_LOCAL_TREE_ENTITY|| loader.getId() == LOADER_LOCAL_TREE_ENTITY_BY_ID){
            // An empty list only shows a toast, so the handler never sees empty data from a
            // loader.
            if (entity instanceof List) {
                if (((List<TreeEntity>) entity).isEmpty()) {
                    mAct.showToast("暂无对应数据");
                } else {
                    ArrayList<TreeEntity> tel = (ArrayList<TreeEntity>) ObjectUtil.convertTo(entity);
                    Message msg = Message.obtain(mHandler);
                    // The loader id becomes the message code, which tells the handler whether to
                    // open a dialog or to rebuild the selection from mIds.
                    msg.what = loader.getId();
                    msg.obj = tel;
                    msg.sendToTarget();
                }
            }
        }

        // The finished loader is removed from the LoaderManager whatever the result, and any
        // progress dialog is closed.
        mLoaderManager.destroyLoader(loader.getId());
        mAct.dismissProgressDialog();
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TreeEntity item = (TreeEntity) parent.getItemAtPosition(position);
        // Duplicates are checked with List.contains, so they depend on TreeEntity's equals.
        if (!mSelectedEntityList.contains(item)) {
            mSelectedEntityList.add(item);
        }

        setText();
    }

    @SuppressLint("ValidFragment")
    public static class TreeDialogFragment extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
        /**
         * mListView is used on phones and mGridViewTree on other devices; mGridView shows the
         * current selection in multi mode.
         */
        private ListView mListView;
        private GridView mGridView;
        private GridView mGridViewTree;
        private TextView mPath;

        private TreeButton mHost;

        /**
         * Holds a direct reference to the host button, and the fragment reads its selection list
         * and field define. This is why the lint warning is suppressed. A fragment recreated by
         * the system through the no-arg constructor has no host and closes itself in
         * onActivityCreated.
         */
        public TreeDialogFragment() {
            this(null);
        }

        public TreeDialogFragment(TreeButton button) {
            setStyle(DialogFragment.STYLE_NO_FRAME,R.style.DialogTheme_Fragment);
            mHost = button;
        }

        @Override
        public void onActivityCreated(Bundle arg0) {
            super.onActivityCreated(arg0);
            // mHost is null when the system recreates the fragment, so it closes before touching
            // any view.
            if (mHost == null) {
                dismissAllowingStateLoss();
                return;
            }
            mPath = (TextView) getView().findViewById(R.id.path);

            // The tree arrives in the arguments under "data", and the title under "title", both
            // set by MyHandler.
            List<TreeEntity> items = getArguments().getParcelableArrayList("data");
            TreeAdapter adapter = new TreeAdapter(items, mPath);
			if(SystemUtil.isPhone(getActivity())){
				mListView = (ListView) getView().findViewById(R.id.listView);
				mListView.setOnItemClickListener(this);

				// 在列表底部添加一条分隔线
				View v = new View(getActivity());
				v.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
				v.setBackgroundResource(R.drawable.line);
				// Because a footer is added, the list wraps its adapter in a
				// HeaderViewListAdapter, which onClick has to unwrap.
				mListView.addFooterView(v);

				mListView.setAdapter(adapter);
			}else{
				mGridViewTree = (GridView) getView().findViewById(R.id.gridview_tree);
				mGridViewTree.setOnItemClickListener(this);			
				mGridViewTree.setAdapter(adapter);
			}
            mGridView = (GridView) getView().findViewById(R.id.gridView);
            if (mHost.mFieldDefine.setting.isMulti) {

                // The grid is built over the host's own selection list, so a removal through the
                // grid also changes the host's selection.
                mGridView.setAdapter(new ItemAdapter(mHost.mSelectedEntityList));
                mGridView.setOnItemClickListener(this);
            } else {
                // In single mode the selected-items bar is hidden, because a pick closes the
                // dialog at once.
                getView().findViewById(R.id.selected_items_bar).setVisibility(View.GONE);
            }

            getView().findViewById(R.id.return_to_parent).setOnClickListener(this);
            getView().findViewById(R.id.close).setOnClickListener(this);

            TextView title = (TextView) getView().findViewById(R.id.title);
            title.setText(getString(R.string.please_choose_x, getArguments().getString("title")));
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.new_tree_select, container, false);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.return_to_parent) {
				if(SystemUtil.isPhone(getActivity())){
					// On phones getAdapter returns the footer wrapper, not the TreeAdapter.
					HeaderViewListAdapter adapter = (HeaderViewListAdapter) mListView.getAdapter();
					TreeAdapter treeAdapter = (TreeAdapter) adapter.getWrappedAdapter();
					treeAdapter.goToParent();
				}else{
					TreeAdapter adapter = (TreeAdapter) mGridViewTree.getAdapter();
					adapter.goToParent();
				}
            } else if (v.getId() == R.id.close) {
                dismiss();
            }
        }

        @Override
        public void onItemClick(final AdapterView<?> parent, View view, final int position, long itemId) {
			if(parent.getId() == R.id.listView || parent.getId() == R.id.gridview_tree){
				TreeEntity item = (TreeEntity) parent.getItemAtPosition(position);
				// In multi mode the dialog stays open and each pick is added once, then the grid
				// and the host label refresh. In single mode the pick replaces the selection and
				// closes the dialog.
				if (mHost.mFieldDefine.setting.isMulti) {

					if (!mHost.mSelectedEntityList.contains(item)) {
						mHost.mSelectedEntityList.add(item);
					}

					ItemAdapter adapter = (ItemAdapter) mGridView.getAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
						mHost.setText();
					}
				} else {
					mHost.mSelectedEntityList.clear();
					mHost.mSelectedEntityList.add(item);

					if (item != null) {
						// The label is set to the item's Text directly. It shows the same text
						// setText would give in single mode.
						TextView textView = (TextView) mHost.findViewWithTag("text");
						textView.setText(item.Text);
						BaseApplication application = (BaseApplication)mHost.mAct.getApplication();
						// For these two app codes, the picked entity's id is also stored on the
						// application.
						if(application.getAppCode().equals("iliad-jfkj-test") || application.getAppCode().equals("iliad-jfkj")){
							application.setJFKJorgkey(item.id);
						}
					}
					dismiss();
				}
			}else if(parent.getId() == R.id.gridView){
				// A tap on the selected-items grid offers a delete for that entry.
				PopupMenu pMenu = new PopupMenu(view.getContext(), view);
				pMenu.getMenu().add(0, 0, 0, R.string.delete);
				pMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						ItemAdapter adapter = (ItemAdapter) parent.getAdapter();
						// The removal comes from the adapter's item list, which is the host's
						// selection, so getValue no longer includes it.
						adapter.getItems().remove(position);
						adapter.notifyDataSetChanged();
						// Once the grid is empty the host label goes back to the prompt.
						if(parent.getCount() == 0){
							final TextView textView = (TextView) mHost.findViewWithTag("text");
							textView.setText(R.string.please_choose);
						}
						return true;
					}
				});
				pMenu.show();
			}
        }
    }


    /**
     * A drill-down adapter over a flat list that links children to parents through parentId. It
     * shows one level at a time and keeps a stack of the entries opened so far.
     */
    public static class TreeAdapter extends BaseAdapter implements View.OnClickListener {
        private List<TreeEntity> mItems;
        /**
         * Holds the entries on the level being shown; getCount, getItem and getView all read it.
         */
        private List<TreeEntity> mCurItems; // 当前正在显示的条目
        private Stack<TreeEntity> mPath; // 当前位置上的一条路径，栈顶是当前位置
        private TextView mPathTitleView;

        private static final String ROOT = "root";

        public TreeAdapter(List<TreeEntity> items, TextView pathTitleView) {
            mItems = items;
            mPath = new Stack<TreeEntity>();
            mCurItems = new ArrayList<TreeEntity>();
            mPathTitleView = pathTitleView;

            // Indexes entries by id so the next pass can find entries whose parent is missing from
            // the list.
            Map<String, TreeEntity> mTreeEntityMap = new HashMap<String, TreeEntity>();
            Iterator<TreeEntity> iterator = items.iterator();
            TreeEntity item;
            while (iterator.hasNext()) {
                item = iterator.next();
                mTreeEntityMap.put(item.id, item);
            }

            iterator = items.iterator();
            while (iterator.hasNext()) {
                item = iterator.next();
                // An entry with a null parentId, or one naming an id that is not in the list,
                // counts as top level. Its parentId is rewritten in place to ROOT so that
                // goToParent can later find it with a plain equals.
                if (item.parentId == null || !mTreeEntityMap.containsKey(item.parentId)) {
                    item.parentId = ROOT;
                    mCurItems.add(item);
                }
            }
        }

        private String getPath() {
            // Builds a slash-separated trail from the stack: after opening A and then B it is
            // "/A/B", and with nothing opened it is "/".
            StringBuilder sb = new StringBuilder();
            for (TreeEntity tr : mPath) {
                sb.append('/').append(tr.Text);
            }
            if (sb.length() == 0) {
                sb.append('/');
            }
            return sb.toString();
        }

        @Override
        public int getCount() {
            return mCurItems.size();
        }

        @Override
        @SuppressLint("NewApi")
        public Object getItem(int position) {
            return mCurItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every position reports the same id, so callers cannot tell rows apart by id.
            return -1;
        }

        static class Holder {
            TextView name;
            ImageView arrow;
            View rightView;
        }

        @SuppressWarnings("deprecation")
        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tree_select_list_item, parent, false);
            }

            // The holder is stored under tag_1 on the row, and tag_1 on the name and arrow views
            // holds the row's entity.
            Holder holder = (Holder) convertView.getTag(R.id.tag_1);
            if (holder == null) {
                holder = new Holder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
                holder.rightView = convertView.findViewById(R.id.view_right);
                holder.arrow.setOnClickListener(this);
                convertView.setTag(R.id.tag_1, holder);
            }

            TreeEntity item = mCurItems.get(position);
            holder.name.setText(item.Text);
            holder.name.setTag(R.id.tag_1, item);

            // Only entries that are not last-grade get an arrow, so only those can be opened.
            holder.arrow.setVisibility(item.isLastGrade ? View.GONE : View.VISIBLE);
            holder.arrow.setTag(R.id.tag_1, item);

            if(holder.rightView != null){
            	// The right view is hidden at positions 2, 5, 8 and so on, where (position + 1) is
            	// a multiple of 3.
            	if((position+1) %3 == 0){
            		holder.rightView.setVisibility(View.GONE);
            	}else{
            		holder.rightView.setVisibility(View.VISIBLE);
            	}
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
            TreeEntity entity = (TreeEntity) v.getTag(R.id.tag_1);
            if (v.getId() == R.id.arrow) {
                // Opening an entry pushes it onto the stack and replaces the shown items with
                // every entry whose parentId equals its id.
                mPath.push(entity);

                // 更新显示项
                mCurItems.clear();
                for (TreeEntity item : mItems) {
                    if (entity != null && item != null && entity.id.equals(item.parentId)) {
                        mCurItems.add(item);
                    }
                }

                notifyDataSetChanged();
            }

            // The path title is refreshed on every click, even when the clicked view is not the
            // arrow.
            mPathTitleView.setText(getPath());
        }

        public void goToParent() {
            // Popping an entry shows its siblings, the entries that share its parentId, which is
            // the level it was opened from. With an empty stack only the title refreshes.
            if (mPath.size() > 0) {
                TreeEntity parent = mPath.pop();

                // 更新显示项
                mCurItems.clear();
                for (TreeEntity item : mItems) {
                    if (parent.parentId.equals(item.parentId)) {
                        mCurItems.add(item);
                    }
                }

                notifyDataSetChanged();
            }

            mPathTitleView.setText(getPath());
        }
    }


    /**
     * Shows the selected entries as plain text cells holding each entry's Text.
     */
    public static class ItemAdapter extends BaseItemAdapter<TreeEntity> {

        public ItemAdapter(List<TreeEntity> items) {
            super(items, -1);

        }

        @Override
        protected void formatViewData(int position, View convertView, TreeEntity item) {
            TextView tv = (TextView) convertView;
            tv.setText(item.Text);
        }

        @Override
        protected View newView(int position, TreeEntity item, ViewGroup parent) {
            return (TextView) View.inflate(parent.getContext(), R.layout.gridview_first_textview_item, null);
        }

    }

    //展示多级树结构
    public void showOragnizateDialog(ArrayList<TreeEntity> tel){
        // The dialog gets the whole loaded list, and a pick here builds a new TreeEntity instead
        // of reusing one from the list.
        OrganizationDialog dialog = new OrganizationDialog(mAct, tel);
        dialog.setListener(new OrganizationDialog.OnDialogOperationListener() {
            @Override
            public void onButtonClick(int buttonId, int pos, OrganizationDialog dialog) {
                // A position of -1 means nothing was picked, and the dialog just closes. The built
                // TreeEntity takes its value from the entry's id.
                if (pos != -1) {
                    OrganizationEntity entity = dialog.getItem(pos);
                    TreeEntity item = new TreeEntity();
                    item.id = entity.getId();
                    item.value = entity.getId();
                    item.parentId = entity.getParendId();
                    item.Text = entity.getContentText();
                    // In multi mode a pick is only added to the selection, and the label is not
                    // changed here.
                    if (mFieldDefine.setting.isMulti) {
                        if (!mSelectedEntityList.contains(item)) {
                            mSelectedEntityList.add(item);
                        }
                    } else {
                        mSelectedEntityList.clear();
                        mSelectedEntityList.add(item);

                        if (item != null) {
                            TextView textView = (TextView) findViewWithTag("text");
                            textView.setText(item.Text);
                            BaseApplication application = (BaseApplication)mAct.getApplication();
                            if(application.getAppCode().equals("iliad-jfkj-test") || application.getAppCode().equals("iliad-jfkj")){
                                application.setJFKJorgkey(item.id);
                            }
                        }
                    }
                    // Clears the dialog's remembered pick before it closes.
                    dialog.resetClickPosition();
                }
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Full tree loads, from the network, local table or offline JSON, open a chooser;
            // by-id loads rebuild the selection.
            if (msg.what == LOADER_TREE_ENTITY || msg.what == LOADER_LOCAL_TREE_ENTITY) {


                ArrayList<TreeEntity> tel = (ArrayList<TreeEntity>) ObjectUtil.convertTo(msg.obj);
                if(LOADER_TREE_ENTITY == 43){
                    showOragnizateDialog(tel);
                }else {
                    // The fragment gets a direct reference to this button, so its picks go
                    // straight into this button's selection.
                    mDialog = new TreeDialogFragment(TreeButton.this);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", mFieldDefine.displayName);
                    bundle.putParcelableArrayList("data", tel);
                    mDialog.setArguments(bundle);
                    // The fragment is shown under the tag "tree-dialog".
                    mDialog.show(mAct.getSupportFragmentManager(), "tree-dialog");

                }
            } else if (msg.what == LOADER_TREE_ENTITY_BY_ID || msg.what == LOADER_LOCAL_TREE_ENTITY_BY_ID) {
                ArrayList<TreeEntity> tel = (ArrayList<TreeEntity>) ObjectUtil.convertTo(msg.obj);
                // Keeps the order of mIds. Each id adds at most one entity, the first one whose
                // value (the field getValue writes) matches it. Ids that are not found are
                // skipped. The matches replace the earlier selection.
                mSelectedEntityList.clear();
                for (String id : mIds) {
                    for (TreeEntity te : tel) {
                        if (te.value.equals(id)) {
                            mSelectedEntityList.add(te);
                            break;
                        }
                    }
                }

                // Only a network by-id load with no matching value warns the user and moves focus
                // back to this field. A local by-id load with no match just shows the prompt
                // through setText.
                if (msg.what == LOADER_TREE_ENTITY_BY_ID && mSelectedEntityList.size() == 0) {
                    mAct.showToast(getContext().getString(R.string.x_unavailable_select_again, mFieldDefine.displayName));
                    TreeButton.this.requestFocus();
                } else {
                    setText();
                }
            }
        }

    }
}
