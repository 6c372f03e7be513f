/*
 * Shows a button that lets the user pick one or more nodes from a tree of ZJKYTreeEntity records
 * and reports the picked values as a comma-joined string. A click either reads stored JSON
 * (offline mode) or starts a GET loader. Each result is posted to MyHandler, which opens a
 * TreeDialogFragment. There TreeAdapter walks the tree level by level, and the picks go straight
 * into the button's mSelectedEntityList. setValue reloads the whole tree and matches the given
 * values against it. A failed online load falls back to a loader over the local LocalSupportData
 * table, and every loader's id doubles as the Message.what its result is posted under.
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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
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
import com.ralmelio.iliad.newstandard.business.ZJKYPlainTreeListHandler;
import com.ralmelio.iliad.newstandard.database.DBFactory;
import com.ralmelio.iliad.newstandard.entity.ExceptionDetail;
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

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own loader callback, popup-menu listener and item-click listener, and exposes its
 * selection to the form through the ViewWrapper methods.
 */
public class ZJKYTreeButton extends Button implements LoaderManager.LoaderCallbacks<Object>,
        PopupMenu.OnMenuItemClickListener, AdapterView.OnItemClickListener, ViewWrapper {

    /**
     * Every constructor casts the Context to InitActivity, so building this button under any other
     * context throws ClassCastException.
     */
    public InitActivity mAct;
    private DialogFragment mDialog;
    private LoaderManager mLoaderManager;
    /**
     * This list object is shared: the dialog adds to and clears it directly, and ItemAdapter shows
     * and removes from it. getValue and setText read it in insertion order.
     */
    private ArrayList<ZJKYTreeEntity> mSelectedEntityList;

    private List<ViewWrapper> mBeEffectedList;
    /**
     * Keyed by a filter expression. onCreateLoader looks a wrapper up here when a filter
     * expression is not an @...@ literal.
     */
    private Map<String, ViewWrapper> mFilterWrapperMap;
    /**
     * Must be set through setFieldDefine or restoreInstanceState before a click, a loader start or
     * setText with a non-empty selection, because those paths dereference it.
     */
    private FieldDefine mFieldDefine;
    /**
     * Ids come from the application's shared counter, so each instance's loaders and handler
     * messages get distinct numbers. init draws all five again.
     */
    private int LOADER_TREE_ENTITY = BaseApplication.getLoaderId();
    private int LOADER_TREE_ENTITY_BY_ID = BaseApplication.getLoaderId();
    private int MENU_DELETE = BaseApplication.getLoaderId();
    private MyHandler mHandler;

    /**
     * Values asked for by setValue. They are kept until the by-id result reaches MyHandler, which
     * matches against them.
     */
    private String[] mIds;
    private int LOADER_LOCAL_TREE_ENTITY = BaseApplication.getLoaderId();
    private int LOADER_LOCAL_TREE_ENTITY_BY_ID = BaseApplication.getLoaderId();

    /**
     * All three constructors end in init. The two that take attributes first pass them to
     * Utils.setKeyName.
     */
    public ZJKYTreeButton(Context context) {
        super(context);
        mAct = (InitActivity) context;
        init();
    }

    public ZJKYTreeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        Utils.setKeyName(this, attrs);
        mAct = (InitActivity) context;
        init();
    }

    public ZJKYTreeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Utils.setKeyName(this, attrs);
        mAct = (InitActivity) context;
        init();
    }

    /**
     * Runs from each constructor and again from setFieldDefine. Each run replaces the ids, the
     * handler and all three collections, so any selection, registered wrappers or filters added
     * before setFieldDefine are dropped. Call addFilterWrapper and the listener methods after it.
     */
    private void init() {
        LOADER_TREE_ENTITY = BaseApplication.getLoaderId();
        LOADER_TREE_ENTITY_BY_ID = BaseApplication.getLoaderId();
        MENU_DELETE = BaseApplication.getLoaderId();
        LOADER_LOCAL_TREE_ENTITY = BaseApplication.getLoaderId();
        LOADER_LOCAL_TREE_ENTITY_BY_ID = BaseApplication.getLoaderId();
        mHandler = new MyHandler();
        // Loaders belong to the activity's LoaderManager and are told apart only by the ids drawn
        // above.
        mLoaderManager = mAct.getSupportLoaderManager();
        this.mSelectedEntityList = new ArrayList<ZJKYTreeEntity>();
        this.mBeEffectedList = new ArrayList<ViewWrapper>();
        this.mFilterWrapperMap = new HashMap<String, ViewWrapper>();
        // Keeps the label on one line and ends a long node name or count with an ellipsis.
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        setText(R.string.please_choose);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication app = (BaseApplication) mAct.getApplication();
                // Offline mode reads the stored JSON at once on the click and posts it under
                // LOADER_LOCAL_TREE_ENTITY, so MyHandler opens the dialog just as it does for a
                // loader result.
                if (app.isOfflineMode()) {
                    ArrayList<ZJKYTreeEntity> entity = (ArrayList<ZJKYTreeEntity>) ChangeJsonArrayToObject.searchJsonToEntity(ZJKYTreeEntity.class.getSimpleName(), mAct, "");
                    // null: the stored JSON has nothing under this name
                    if (entity == null || entity.isEmpty()) {
                        mAct.showToast("暂无对应数据");
                    } else {
                        ArrayList<ZJKYTreeEntity> tel = (ArrayList<ZJKYTreeEntity>) ObjectUtil.convertTo(entity);
                        // Message.obtain(mHandler) targets the handler, and sendToTarget queues
                        // the message, so the dialog is shown on a later pass of the looper and
                        // not inside the click.
                        Message msg = Message.obtain(mHandler);
                        msg.what = LOADER_LOCAL_TREE_ENTITY;
                        msg.obj = tel;
                        msg.sendToTarget();
                    }
                } else {
                    // Online mode starts the full-tree loader with this button as callback. The
                    // result arrives in onLoadFinished.
                    BusinessLogicUtil
                            .startLoader(mLoaderManager, LOADER_TREE_ENTITY, null, ZJKYTreeButton.this);
                }
            }
        });

        setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // The delete menu is offered only when something is selected. Returning true in
                // both cases consumes the long press.
                if (mSelectedEntityList.size() > 0) {
                    PopupMenu pMenu = new PopupMenu(v.getContext(), v);
                    pMenu.getMenu().add(0, MENU_DELETE, 0, R.string.delete);
                    pMenu.setOnMenuItemClickListener(ZJKYTreeButton.this);
                    pMenu.show();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Delete clears the whole selection, not one item, and drops mIds. setText then shows the
        // prompt again.
        if (item.getItemId() == MENU_DELETE) {
            // delete item
            this.mSelectedEntityList.clear();
            mIds = null;
            setText();
        }

        return true;
    }

    @Override
    public String getValue() {
        // Joins each selected entity's value with commas and removes the trailing comma. Values
        // "12" and "34" give "12,34", and no selection gives "". This is the format setValue
        // splits.
        StringBuilder sb = new StringBuilder();
        for (ZJKYTreeEntity entity : this.mSelectedEntityList) {
            sb.append(entity.value).append(',');
        }
        if (sb.length() > 0)
            sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setValue(Object value) {
        // Only a String is handled; any other type is ignored. "12,34" becomes ["12","34"], and
        // the whole tree is then loaded so that MyHandler can pick the entities whose value
        // matches.
        if (value instanceof String) {
            mIds = String.valueOf(value).split(",");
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
        // Keys come from Utils.getKeyForSaveState with fixed base names. restoreInstanceState must
        // use getKeyForRestoreState with the same names to find them.
        String defineKey = Utils.getKeyForSaveState(outState,
                "tree_button_fielddefine");
        outState.putParcelable(defineKey, mFieldDefine);
        String treeKey = Utils.getKeyForSaveState(outState,
                "tree_button_selected_entity");
        outState.putParcelableArrayList(treeKey, this.mSelectedEntityList);
    }

    @Override
    public void restoreInstanceState(Bundle inState) {
        String defineKey = Utils.getKeyForRestoreState(inState,
                "tree_button_fielddefine");
        // Each key is removed from the bundle once read.
        mFieldDefine = (FieldDefine) inState.getParcelable(defineKey);
        inState.remove(defineKey);
        String treeKey = Utils.getKeyForRestoreState(inState,
                "tree_button_selected_entity");
        // This replaces the list object, so the dialog and ItemAdapter only see the restored list
        // if they are created after this.
        this.mSelectedEntityList = inState.getParcelableArrayList(treeKey);
        inState.remove(treeKey);
        setText();
    }

    public void setText() {
        // No selection shows the prompt. Multi mode shows a count, so 3 picks give
        // x_selected_items formatted with 3. Single mode shows the first entity's Text.
        if (this.mSelectedEntityList.size() == 0)
            setText(R.string.please_choose);
        else if (mFieldDefine.setting.isMulti)
            setText(getResources().getString(R.string.x_selected_items,
                    mSelectedEntityList.size()));
        else
            setText(this.mSelectedEntityList.get(0).Text);
    }

    @Override
    public void synchronizeBeEffectorList(List<ViewWrapper> beEffectors) {
        // Adds without checking for duplicates, as addValueChangedListener does.
        this.mBeEffectedList.addAll(beEffectors);
    }

    @Override
    public void addValueChangedListener(ViewWrapper beEffected) {
        this.mBeEffectedList.add(beEffected);
    }

    @Override
    public void valueChanged(ViewWrapper effector, String newVal) {
        // Visibility is decided by Utils from this field's define and the effector's new value.
        Utils.determineVisibilityByWrapper(mFieldDefine, this, effector, newVal);
    }

    @Override
    public void setFieldDefine(FieldDefine define) {
        this.mFieldDefine = define;
        // init runs again here, which resets the ids, the handler and the lists.
        init();
    }

    /**
     * Shows the tree for one host button. It reads "title" and "data" from the arguments MyHandler
     * sets and writes picks straight into the host's selection list.
     */
    @SuppressLint("ValidFragment")
    public static class TreeDialogFragment extends DialogFragment implements
            View.OnClickListener, AdapterView.OnItemClickListener {

        private GridView mGridView;
        private GridView mGridViewTree;
        private ListView mListView;
        private TextView mPath;

        private ZJKYTreeButton mHost;

        /**
         * The host button is passed through a constructor argument and not through the arguments
         * bundle, so a dialog that the system recreates through the no-arg constructor has no
         * host and closes itself in onActivityCreated. This is why ValidFragment is suppressed.
         */
        public TreeDialogFragment() {
            this(null);
        }

        /**
         * Uses a frameless style with DialogTheme_Fragment.
         */
        public TreeDialogFragment(ZJKYTreeButton button) {
            super();
            setStyle(DialogFragment.STYLE_NO_FRAME,
                    R.style.DialogTheme_Fragment);
            mHost = button;
        }

        @Override
        public void onActivityCreated(Bundle arg0) {
            super.onActivityCreated(arg0);
            // A dialog without a host cannot read the host's define or list, so it closes at once.
            if (mHost == null) {
                dismissAllowingStateLoss();
                return;
            }
            mPath = ((TextView) getView().findViewById(R.id.path));
            @SuppressWarnings("unchecked")
            List<ZJKYTreeEntity> items = getArguments().getParcelableArrayList(
                    "data");

            TreeAdapter adapter = new TreeAdapter(items,
                    mPath);

            // A phone gets the ListView and other devices get the tree GridView. Both are driven
            // by one TreeAdapter.
            if (SystemUtil.isPhone(getActivity())) {
                mListView = ((ListView) getView().findViewById(R.id.listView));

                mListView.setOnItemClickListener(this);

                // The zero-height footer carries the line drawable under the last row. Adding a
                // footer makes the ListView wrap the adapter in a HeaderViewListAdapter, and
                // onClick unwraps that wrapper on phones.
                View v = new View(getActivity());
                v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        0));
                v.setBackgroundResource(R.drawable.line);
                mListView.addFooterView(v);

                mListView.setAdapter(adapter);

            } else {
                mGridViewTree = (GridView) getView().findViewById(
                        R.id.gridview_tree);

                mGridViewTree.setOnItemClickListener(this);

                mGridViewTree.setAdapter(adapter);
            }

            mGridView = ((GridView) getView().findViewById(R.id.gridView));
            // In multi mode the bottom grid shows the host's own list through ItemAdapter, so adds
            // and removals here show there after notifyDataSetChanged. In single mode the bar is
            // hidden and mGridView gets no adapter.
            if (mHost.mFieldDefine.setting.isMulti) {
                mGridView.setAdapter(new ItemAdapter(mHost.mSelectedEntityList));
                mGridView.setOnItemClickListener(this);
            } else {
                getView().findViewById(R.id.selected_items_bar).setVisibility(
                        View.GONE);
            }

            getView().findViewById(R.id.return_to_parent).setOnClickListener(
                    this);
            getView().findViewById(R.id.close).setOnClickListener(this);

            TextView title = ((TextView) getView().findViewById(R.id.title));
            // The title argument holds the field's displayName, set by MyHandler.
            title.setText(getString(R.string.please_choose_x,
                    getArguments().getString("title")));
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onItemClick(final AdapterView<?> parent, View view,
                                final int position, long id) {

            // Taps on the tree list or grid pick a node. Taps on the selected-items grid offer
            // removal.
            if (parent.getId() == R.id.listView || parent.getId() == R.id.gridview_tree) {
                ZJKYTreeEntity item = (ZJKYTreeEntity) parent.getItemAtPosition(position);

                // 添加选择的节点
                if (mHost.mFieldDefine.setting.isMulti) {
                    // contains uses equals, so tapping a node that is already picked adds nothing.
                    // In multi mode the dialog stays open for more picks.
                    if (!mHost.mSelectedEntityList.contains(item)) {
                        mHost.mSelectedEntityList.add(item);
                    }

                    ItemAdapter adapter = (ItemAdapter) mGridView.getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                        mHost.setText();
                    }
                } else {
                    // Single mode replaces the selection with this one node, shows its Text and
                    // closes the dialog.
                    mHost.mSelectedEntityList.clear();
                    mHost.mSelectedEntityList.add(item);
                    if (item != null) {
                        mHost.setText(item.Text);
                        BaseApplication application = (BaseApplication) mHost.mAct.getApplication();
                        // Only for these two app codes is the picked node's id also stored on the
                        // application.
                        if (application.getAppCode().equals("iliad-jfkj-test") || application.getAppCode().equals("iliad-jfkj")) {
                            application.setJFKJorgkey(item.id);
                        }
                    }
                    dismiss();
                }
            } else if (parent.getId() == R.id.gridView) {
                // 删除选择的节点
                PopupMenu pMenu = new PopupMenu(view.getContext(), view);
                pMenu.getMenu().add(0, 0, 0, R.string.delete);
                pMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        ItemAdapter adapter = ((ItemAdapter) parent.getAdapter());
                        adapter.getItems().remove(position);
                        adapter.notifyDataSetChanged();
                        if (parent.getCount() == 0) {
                            mHost.setText(R.string.please_choose);
                        }
                        return true;
                    }
                });
                pMenu.show();
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            return inflater.inflate(R.layout.tree_select, container, false);
        }

        @Override
        public void onClick(View v) {
            // Return steps the tree up one level. On phones the adapter must be unwrapped first
            // because of the footer.
            if (v.getId() == R.id.return_to_parent) {
                if (SystemUtil.isPhone(getActivity())) {
                    HeaderViewListAdapter adapter = (HeaderViewListAdapter) mListView
                            .getAdapter();
                    TreeAdapter treeAdapter = (TreeAdapter) adapter
                            .getWrappedAdapter();
                    treeAdapter.goToParent();
                } else {
                    TreeAdapter adapter = (TreeAdapter) mGridViewTree
                            .getAdapter();
                    adapter.goToParent();
                }
            } else if (v.getId() == R.id.close) {
                dismiss();
            }
        }

    }

    /**
     * gridview 适配器
     */
    public static class ItemAdapter extends BaseItemAdapter<ZJKYTreeEntity> {

        /**
         * Lists the picked entities, one TextView per entity showing its Text.
         */
        public ItemAdapter(List<ZJKYTreeEntity> items) {
            super(items, -1);
        }

        @Override
        protected void formatViewData(int position, View convertView,
                                      ZJKYTreeEntity item) {
            TextView tv = (TextView) convertView;
            tv.setText(item.Text);
        }

        @Override
        protected View newView(int position, ZJKYTreeEntity item,
                               ViewGroup parent) {
            return (TextView) View.inflate(parent.getContext(),
                    R.layout.gridview_first_textview_item,
                    null);
        }

    }

    /**
     * 选择栏列表适配器
     */
    public static class TreeAdapter extends BaseAdapter implements
            View.OnClickListener {

        /**
         * Holds every entity in mItems and only the current level in mCurItems. mPath is the stack
         * of opened nodes, and ROOT marks top-level nodes.
         */
        private static final String ROOT = "root";
        private List<ZJKYTreeEntity> mItems;
        private Stack<ZJKYTreeEntity> mPath;
        private Map<String, ZJKYTreeEntity> mZJKYTreeEntityMap;
        private List<ZJKYTreeEntity> mCurItems;
        private TextView mPathTitleView;

        public TreeAdapter(List<ZJKYTreeEntity> items, TextView pathTitleView) {
            this.mItems = items;
            this.mPath = new Stack<ZJKYTreeEntity>();
            this.mCurItems = new ArrayList<ZJKYTreeEntity>();
            this.mPathTitleView = pathTitleView;
            this.mZJKYTreeEntityMap = new HashMap<String, ZJKYTreeEntity>();
            // The first pass maps id to entity, so a later duplicate id wins. The second pass
            // writes ROOT into the parentId of each orphan, which changes the entities passed in.
            for (ZJKYTreeEntity item : items) {
                mZJKYTreeEntityMap.put(item.id, item);
            }
            // items without a known parent become top-level nodes
            for (ZJKYTreeEntity item : items) {
                if (item.parentId == null
                        || !mZJKYTreeEntityMap.containsKey(item.parentId)) {
                    // With A(id 1, parent null), B(id 2, parent 1) and C(id 3, parent 9), where no
                    // entity has id 9, A and C become top-level and B stays a child of A.
                    item.parentId = ROOT;
                    mCurItems.add(item);
                }
            }
        }

        private String getPath() {
            // With opened nodes A then B the path is "/A/B". With none opened it is "/".
            StringBuilder sb = new StringBuilder();
            for (ZJKYTreeEntity tr : mPath) {
                sb.append('/').append(tr.Text);
            }
            if (sb.length() == 0)
                sb.append('/');
            return sb.toString();
        }

        @Override
        public int getCount() {
            return mCurItems.size();
        }

        @Override
        public Object getItem(int position) {
            return this.mCurItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports -1, so callers use the position and not the id.
            return -1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.tree_select_list_item, parent, false);
            }
            // The holder is cached under tag_1. The arrow's listener is this adapter, so only the
            // arrow opens a node; tapping the row goes to the dialog's item click and picks it.
            Holder holder = ((Holder) convertView.getTag(R.id.tag_1));
            if (holder == null) {
                holder = new Holder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
                holder.rightView = convertView.findViewById(R.id.view_right);
                holder.arrow.setOnClickListener(this);
                convertView.setTag(R.id.tag_1, holder);
            }

            ZJKYTreeEntity item = mCurItems.get(position);
            holder.name.setText(item.Text);
            // Both views carry the entity so onClick can read it from the tapped view.
            holder.name.setTag(R.id.tag_1, item);

            // Last-grade nodes get no arrow and so cannot be opened.
            holder.arrow.setVisibility(item.isLastGrade ? View.GONE
                    : View.VISIBLE);
            holder.arrow.setTag(R.id.tag_1, item);

            if (holder.rightView != null) {
                // For position 2, (2+1)%3 is 0 and the divider is hidden; positions 0 and 1 show
                // it. rightView is null when the inflated layout has no view_right.
                if ((position + 1) % 3 == 0) {
                    holder.rightView.setVisibility(View.GONE);
                } else {
                    holder.rightView.setVisibility(View.VISIBLE);
                }
            }

            return convertView;
        }

        @Override
        public void onClick(View v) {
            ZJKYTreeEntity entity = (ZJKYTreeEntity) v.getTag(R.id.tag_1);
            switch (v.getId()) {
                // A tap on the name only refreshes the path title below.
                case R.id.name:

                    break;
                case R.id.arrow:
                    // Opening a node pushes it onto the path, and its children are the items whose
                    // parentId equals the node's id, as the constructor links them.
                    mPath.push(entity);
                    // Opening B(id 2) lists every item whose parentId is "2" and redraws.
                    mCurItems.clear();
                    for (ZJKYTreeEntity item : mItems) {
                        if(entity!=null && item !=null){
                            if (entity.id.equals(item.parentId)) {
                                mCurItems.add(item);
                            }
                        }

                    }
                    notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            mPathTitleView.setText(getPath());
        }

        public void goToParent() {
            // Popping the open node and listing the items that share its parentId shows the level
            // it was listed in. At path [A], with A's parentId ROOT, this lists all top-level
            // nodes. With an empty stack nothing changes and the title shows "/".
            if (mPath.size() > 0) {
                ZJKYTreeEntity parent = mPath.pop();

                mCurItems.clear();
                for (ZJKYTreeEntity item : mItems) {
                    if (parent.parentId.equals(item.parentId))
                        mCurItems.add(item);
                }
                notifyDataSetChanged();
            }
            mPathTitleView.setText(getPath());
        }

        static class Holder {
            TextView name;
            ImageView arrow;
            View rightView;
        }
    }

    /**
     * The handler is created in init, so it is bound to the thread that builds the button. It
     * handles full-tree results by opening the dialog and by-id results by rebuilding the
     * selection.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == LOADER_TREE_ENTITY
                    || msg.what == LOADER_LOCAL_TREE_ENTITY) {
                ArrayList<ZJKYTreeEntity> tel = (ArrayList<ZJKYTreeEntity>) ObjectUtil.convertTo(msg.obj);
                // Each full-tree result opens a new dialog bound to this button, carrying the
                // title and the list in its arguments.
                mDialog = new TreeDialogFragment(ZJKYTreeButton.this);
                Bundle bundle = new Bundle();
                bundle.putString("title", mFieldDefine.displayName);
                bundle.putParcelableArrayList("data", tel);
                mDialog.setArguments(bundle);
                mDialog.show(mAct.getSupportFragmentManager(), "tree-dialog");
            } else if (msg.what == LOADER_TREE_ENTITY_BY_ID
                    || msg.what == LOADER_LOCAL_TREE_ENTITY_BY_ID) {
                ArrayList<ZJKYTreeEntity> tel = (ArrayList<ZJKYTreeEntity>) ObjectUtil.convertTo(msg.obj);
                // Selected entities are kept in the order of mIds, not in the order the loader
                // returned them. An id with no matching entity is skipped without notice. They
                // replace the earlier selection.
                mSelectedEntityList.clear();
                // mIds ["34","12"] against values 12, 34 and 56 give the 34 entity, then the 12
                // entity.
                for (String id : mIds) {
                    for (ZJKYTreeEntity te : tel) {
                        // Ids are matched against entity.value, the field getValue writes.
                        if (te.value.equals(id)) {
                            mSelectedEntityList.add(te);
                            break;
                        }
                    }
                }
                // Only an online by-id load that matches nothing warns and takes focus. A local
                // one that matches nothing just shows the prompt through setText.
                if (msg.what == LOADER_TREE_ENTITY_BY_ID
                        && mSelectedEntityList.size() == 0) {
                    mAct.showToast(getContext().getString(
                            R.string.x_unavailable_select_again, mFieldDefine.displayName));
                    requestFocus();
                } else {
                    setText();
                }
            }
        }

    }

    @Override
    public void addFilterWrapper(String name, ViewWrapper wrapper) {
        // A second wrapper under the same name replaces the first.
        this.mFilterWrapperMap.put(name, wrapper);
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle bundle) {
        Loader<Object> loader = null;
        // Both online ids send the same request for the whole tree; matching by id happens later
        // in MyHandler. Only the full-tree load shows a progress dialog.
        if (id == LOADER_TREE_ENTITY || id == LOADER_TREE_ENTITY_BY_ID) {

            if (id == LOADER_TREE_ENTITY) {
                mAct.showProgressDialog(R.string.please_wait, false);
            }

            FieldDefine define = mFieldDefine;

            // The tree name and the filter parameters are collected in pb and sent with this
            // request.
            BusinessLogicUtil.ParamBuilder pb = new BusinessLogicUtil.ParamBuilder().setParam("treeName", define.setting.typeArgument, true);

            if (define.setting.filter != null) {
                // find searches the whole expression, and .+ is greedy. "@01@" sends 01, and
                // "@a@b@" sends "a@b". Any other expression names a filter wrapper whose current
                // value is sent, or null when no wrapper is registered under it.
                String regx = "@(.+)@";
                Pattern pattern = Pattern.compile(regx);
                for (FieldDefine.Setting.FilterSetting fs : define.setting.filter) {
                    Matcher matcher = pattern.matcher(fs.expression);
                    String value = null;
                    if (matcher.find()) {
                        value = matcher.group(1);
                    } else {
                        ViewWrapper fsWrapper = mFilterWrapperMap.get(fs.expression);
                        if (fsWrapper != null) {
                            value = fsWrapper.getValue();
                        }
                    }
                    pb.setParam(fs.key, value, false);
                }
            }
            BusinessHandler handler = new ZJKYPlainTreeListHandler();
            BaseApplication app = (BaseApplication) mAct.getApplication();
            // The address is built from the server ip and port held by the application, with a
            // fixed path.
            String url = ConnectionUtil.generateUrl(app.getServerIp(),app.getServerPort(),"Mobile/SCheck/Organization");

            BusinessAsyncLoader.Builder builder = new BusinessAsyncLoader.Builder(getContext())
                    .setUrl(url)
                    .setParamBuilder(pb)
                    .setHandler(handler)
                    .setTag(define)
                    .setMethod("GET");


            loader = builder.build();
        }else if(id == LOADER_LOCAL_TREE_ENTITY || id ==LOADER_LOCAL_TREE_ENTITY_BY_ID){
            // The local query selects rows whose type and name equal the setting's type and
            // typeArgument. parse copies each row's fields into a new ZJKYTreeEntity.
            String type = mFieldDefine.setting.type;
            String arg = mFieldDefine.setting.typeArgument;

            try {
                Where<LocalSupportData,Long> where = (Where) DBFactory.getDBHelper(mAct).getDao(LocalSupportData.class).queryBuilder().where();
                where.eq("type", type).and().eq("name", arg);
                loader = new OfflineSupportDataLoader.Builder(mAct).setWhere(where).setHandler(new OfflineSupportDataLoader.Handler() {
                    @Override
                    public Object parse(List<LocalSupportData> entity) {
                        List<ZJKYTreeEntity> result = new ArrayList<>(entity.size());
                        for(LocalSupportData lsd : entity){
                            ZJKYTreeEntity te = new ZJKYTreeEntity();
                            te.id = lsd.id;
                            te.isLastGrade = lsd.isLastGrade;
                            te.parentId = lsd.parentId;
                            te.Text = lsd.text;
                            te.value = lsd.value;
                            result.add(te);
                        }
                        return result;
                    }
                }).build();
            } catch (SQLException e) {
                // On a query error the exception is printed and null is returned with no loader.
                e.printStackTrace();
            }
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object entity) {
        // A failed online load is retried as the matching local load. A failed local load starts
        // nothing more.
        if(entity instanceof ExceptionDetail){
            // fall back to the locally stored data when the online request fails
            if(loader.getId() == LOADER_TREE_ENTITY){
                BusinessLogicUtil.startLoader(mLoaderManager, LOADER_LOCAL_TREE_ENTITY, null, this);
            }else if(loader.getId() == LOADER_TREE_ENTITY_BY_ID){
                BusinessLogicUtil.startLoader(mLoaderManager, LOADER_LOCAL_TREE_ENTITY_BY_ID, null, this);
            }
        }else if((loader.getId() == LOADER_TREE_ENTITY || loader.getId() == LOADER_TREE_ENTITY_BY_ID
                || loader.getId() == LOADER_LOCAL_TREE_ENTITY || loader.getId() == LOADER_LOCAL_TREE_ENTITY_BY_ID)
                && entity instanceof List<?>) {
            // An empty result shows a toast, and no dialog opens and the selection is unchanged.
            if (((List<?>) entity).isEmpty()) {
                mAct.showToast("暂无对应数据");
            } else {
                ArrayList<ZJKYTreeEntity> tel = (ArrayList<ZJKYTreeEntity>) ObjectUtil.convertTo(entity);
                Message msg = Message.obtain(mHandler);
                // The loader id is posted as msg.what, which is how MyHandler tells the four loads
                // apart.
                msg.what = loader.getId();
                msg.obj = tel;
                msg.sendToTarget();
            }

        }
        // Destroying the loader after every result means the next start with this id builds a new
        // loader. The progress dialog is dismissed on every outcome.
        mLoaderManager.destroyLoader(loader.getId());
        mAct.dismissProgressDialog();
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Adds the tapped entity to the selection if it is not there yet and refreshes the label.
        ZJKYTreeEntity item = (ZJKYTreeEntity) parent.getItemAtPosition(position);

        // 添加选择的节点
        if (!mSelectedEntityList.contains(item)) {
            mSelectedEntityList.add(item);
        }
        setText();
    }
}
