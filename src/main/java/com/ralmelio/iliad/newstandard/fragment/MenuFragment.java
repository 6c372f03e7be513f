/*
 * Builds a menu screen inside a fragment. Depending on the app code and the group name, it shows a
 * grid of score cards, a map, or a two-column grid of menu entries fetched from the server. The
 * menu loader fills that grid through createNavMenu1, fillViews and createView, which attach icons
 * through a shared MenuIconFetcher and start one badge loader per item that has a tip URL. Clicks
 * route by menu type to a web activity, a nested menu activity or a separately installed module; a
 * module that is missing or older than this app is downloaded and handed to the system installer.
 * Each loader is destroyed after its result, and onResume restarts the cached badge loaders.
 */
package com.ralmelio.iliad.newstandard.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.NewMenuActivity;
import com.ralmelio.iliad.newstandard.actitvity.OfflineTabsActivity;
import com.ralmelio.iliad.newstandard.actitvity.OfflineWindowActivity;
import com.ralmelio.iliad.newstandard.actitvity.TabsActivity;
import com.ralmelio.iliad.newstandard.actitvity.WindowActivity;
import com.ralmelio.iliad.newstandard.adapter.MyAdapter;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.business.BusinessAsyncLoader;
import com.ralmelio.iliad.newstandard.business.DownloadFileHandler;
import com.ralmelio.iliad.newstandard.business.DownloadFileHandler.DownloadCallback;
import com.ralmelio.iliad.newstandard.business.PlainHandler;
import com.ralmelio.iliad.newstandard.entity.ExceptionDetail;
import com.ralmelio.iliad.newstandard.entity.MapEntity;
import com.ralmelio.iliad.newstandard.entity.MenuListEntity;
import com.ralmelio.iliad.newstandard.entity.MenuListEntity.MenuItem;
import com.ralmelio.iliad.newstandard.entity.ScoreEntity;
import com.ralmelio.iliad.newstandard.entity.TextValueEntity;
import com.ralmelio.iliad.newstandard.entity.define.LinkDefine;
import com.ralmelio.iliad.newstandard.image.ImageCache.ImageCacheParams;
import com.ralmelio.iliad.newstandard.image.MenuIconFetcher;
import com.ralmelio.iliad.newstandard.net.HttpFactory;
import com.ralmelio.iliad.newstandard.net.IHttpManager;
import com.ralmelio.iliad.newstandard.util.ActivityUtil;
import com.ralmelio.iliad.newstandard.util.BusinessLogicUtil.ParamBuilder;
import com.ralmelio.iliad.newstandard.util.CommunUtil;
import com.ralmelio.iliad.newstandard.util.ConnectionUtil;
import com.ralmelio.iliad.newstandard.util.ObjectUtil;
import com.ralmelio.iliad.newstandard.util.SystemUtil;
import com.ralmelio.iliad.newstandard.widget.HorizontalProgressDialog;
import com.ralmelio.iliad.newstandard.widget.SearchPopupWindow;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 菜单项
 */
@SuppressLint("NewApi")
@TargetApi(16)
public class MenuFragment extends InitFragment implements View.OnClickListener {

    /**
     * Argument key read by onCreateLoader; when present, its value is sent as the groupid query
     * parameter of the menu request.
     */
    public static final String GROUP_ID = "group_id";
    /**
     * Key for the parent menu id: openGroups puts it on the intent for NewMenuActivity, and
     * onCreateLoader sends it as the Parent parameter when it appears in the arguments.
     */
    private static final String PARENT_ID = "parent_id";
    private static final String TITLE = "title";
    /**
     * Badge counts above this value show the tip_textview_more text at a smaller size instead of
     * the number; e.g. 150 shows that text while 99 shows 99.
     */
    private static final int MAX_INFORMATION = 99;

    /**
     * 菜单列表加载
     */
    protected static final int LOADER_MENU = BaseApplication.getLoaderId();

    /**
     * 模块下载Loader
     */
    protected static final int LOADER_DOWNLOAD_MODULE = BaseApplication
            .getLoaderId();

    String PATH;

    protected HorizontalProgressDialog downloadProgressDialog;

    /**
     * Last menu list shown. It is replaced only when the menu loader returns a MenuListEntity, or
     * in offline mode from the menus argument, and it is written to the saved state.
     */
    private MenuListEntity mMenuList;

    private PackageManager pm;

    /**
     * Shared across fragments through the application cache map under "menu_icon_fetcher", so the
     * icon cache is not tied to one fragment instance.
     */
    private MenuIconFetcher menuIconFetcher;

    /**
     * One badge-loader callback per menu item. The item's hashCode is also its loader id, and
     * onResume restarts every entry so counts refresh when the screen returns.
     */
    private Map<MenuListEntity.MenuItem, LoaderManager.LoaderCallbacks<Object>> menuTipMap = new HashMap<MenuListEntity.MenuItem, LoaderManager.LoaderCallbacks<Object>>();

    private String title;
    private int iconId;
    private FragmentActivity mActivity;
    /**
     * Menu tree passed in the "menus" argument. It is the offline fallback for this level and is
     * searched by openGroups for a clicked group's children.
     */
    private ArrayList<MenuListEntity.MenuItem> menus;
    private TransDataListener transDataListener;
    private ArrayList<MenuListEntity.MenuItem> transList;
    private ScoreEntity scoreEntity;
    private LinearLayout score_layout;
    private RelativeLayout top_relative;
    private RelativeLayout score_main;
    private TextView score_flag;
    private TextView score_comprehensive;        //动画
    private AnimationDrawable animationDrawable;

    /**
     * Badge backgrounds for the four score bands used by createViewToScore: below 60, 60 to 79, 80
     * to 89, and 90 or more.
     */
    private Drawable drawable_40;
    private Drawable drawable_60;
    private Drawable drawable_80;
    private Drawable drawable_90;
    /**
     * Header backgrounds for the same score bands, used by dataToScore for the overall score.
     */
    private Drawable drawable_back_40;
    private Drawable drawable_back_60;
    private Drawable drawable_back_80;
    private Drawable drawable_back_90;
    /**
     * Text colours for the score bands; color_80 also serves as the header background for the 80
     * to 89 band.
     */
    private int color_40;
    private int color_60;
    private int color_80;
    private int color_90;

    /**
     * Created lazily by showPopupWindow and released in onDestroyView only when it was showing.
     */
    private SearchPopupWindow pop;
    private ImageButton imagebutton;
    private PopupWindow popupWindow;
    private MapFragment mapFragment;
    private View mapView;
    private FragmentManager manager;
    private ImageButton leftButton;
    private MapEntity mapEntity;
    private String groupname;
    private MyAdapter myAdapter;
    private int from = 0;
    boolean flag = true;
    String url = "/MobleView/GoogleMap.html?";

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the menu tree and group name from the arguments and takes the map and score data
        // from the application. The score colours and drawables are resolved once here and reused
        // for every score row.
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        pm = mActivity.getPackageManager();
        menus = (ArrayList<MenuListEntity.MenuItem>) getArguments().get("menus");
        groupname = getArguments().getString("menuGroupName");
        transList = new ArrayList<>();
        mapEntity = mApp.getMapEntity();//地图数据
        scoreEntity = mApp.getScoreEntity();
        color_40 = getResources().getColor(R.color.score_40);
        color_60 = getResources().getColor(R.color.score_60);
        color_80 = getResources().getColor(R.color.score_80);
        color_90 = getResources().getColor(R.color.score_90);
        drawable_40 = getResources().getDrawable(R.drawable.score_40);
        drawable_60 = getResources().getDrawable(R.drawable.score_60);
        drawable_80 = getResources().getDrawable(R.drawable.score_80);
        drawable_90 = getResources().getDrawable(R.drawable.score_90);
        drawable_back_40 = getResources().getDrawable(R.drawable.score_image_40);
        drawable_back_60 = getResources().getDrawable(R.drawable.score_image_60);
        drawable_back_80 = getResources().getDrawable(R.drawable.score_image_80);
        drawable_back_90 = getResources().getDrawable(R.drawable.score_image_90);
    }

    private View scroll = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The score layout is used only for these three app codes, and only for the 辅助决策 group.
        // Every other case gets the scrolling container that later holds the menu grid or the map.
        if (mApp.getAppCode().equals("iliad-new_standard-test") || mApp.getAppCode().equals("iliad-new_standard")
                || mApp.getAppCode().equals("iliad-rzg-ytj-test")) {
            if (groupname != null && groupname.equals("辅助决策")) {
                // scroll is kept in a field because showPopupWindow anchors its popup to it.
                scroll = inflater.inflate(R.layout.fragment_score, null);
                initScoreView(scroll);
                return scroll;
            } else {
                scroll = commonFragment(inflater);
            }
        } else {
            scroll = commonFragment(inflater);
        }
        return scroll;
    }

    private View commonFragment(LayoutInflater inflater) {
        // The ScrollView fills the viewport, so the vertically centred root layout stretches to
        // full height even when the menu is short.
        View scroll = new HackyScrollView(inflater.getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        ((ScrollView) scroll).setFillViewport(true);
        scroll.setLayoutParams(lp);
        // root layout, which can contains more viewGroups.
        rootLayout = new HackyLinearLayout(inflater.getContext());
        // rootLayout is the container that createNavMenu1 clears and refills, and that the map
        // fragment is added into.
        rootLayout.setPadding(0, 0, 0, 0);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp1.height = LinearLayout.LayoutParams.MATCH_PARENT;
        lp1.width = LinearLayout.LayoutParams.MATCH_PARENT;
        rootLayout.setLayoutParams(lp1);
        ((ScrollView) scroll).addView(rootLayout);

        // 进度条
        mProgressBar = new ProgressBar(inflater.getContext());
        // The indeterminate spinner stays the only child until createNavMenu1 or the map setup
        // calls removeAllViews on rootLayout.
        mProgressBar.setIndeterminate(true);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mProgressBar.setLayoutParams(lp2);
        rootLayout.addView(mProgressBar);
        return scroll;
    }

    /**
     * 返回时，重启各菜单提示的loader
     */
    @Override
    public void onResume() {
        super.onResume();
        // Restarts each badge loader through startLoader with the item's hashCode as id, the same
        // id loadTip used, and with the cached callback, so badge counts are fetched again on
        // every resume.
        for (Entry<MenuListEntity.MenuItem, LoaderCallbacks<Object>> entry : menuTipMap
                .entrySet()) {
            startLoader(entry.getKey().hashCode(), null, entry.getValue());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("mMenuList", mMenuList);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Reuses the icon fetcher stored in the application cache. Only when none is stored is a
        // new one made, with a PNG cache at quality 100, a memory cache size percent of 0.25 and
        // disk caching off.
        menuIconFetcher = (MenuIconFetcher) mApp
                .getFromCacheMap("menu_icon_fetcher");
        if (menuIconFetcher == null) {
            menuIconFetcher = new MenuIconFetcher(mApp);
            ImageCacheParams params = new ImageCacheParams(mActivity,
                    "menu_icon");
            params.compressFormat = CompressFormat.PNG;
            params.compressQuality = 100;
            params.setMemCacheSizePercent(0.25f);
            params.diskCacheEnabled = false;
            menuIconFetcher.addImageCache(mActivity.getSupportFragmentManager(),
                    params);
            mApp.saveToCacheMap("menu_icon_fetcher", menuIconFetcher);
        }

        // Groups other than 辅助决策 and 地图工具 load their menu from the server. 辅助决策 loads nothing here
        // because onCreateView already filled its view. 地图工具 uses the first map setting and only
        // runs when savedInstanceState is null, because on re-creation the child fragment manager
        // restores the map fragment it already holds.
        if ((groupname == null
                || !groupname.equals("辅助决策")) && (groupname == null || !groupname.equals("地图工具"))) {
            initData();
        } else if (savedInstanceState == null && groupname.equals("地图工具") && mapEntity != null
                && mapEntity.getMapSettings() != null && !mapEntity.getMapSettings().isEmpty()) {
            // 地图工具: the first map of the map index loaded at login
            MapEntity.MapSettingsBean setting = mapEntity.getMapSettings().get(0);
            // The MapFragment arguments come from that setting: map code, centre point and initial
            // zoom.
            Bundle b = new Bundle();
            b.putString("mapcode", setting.getMapCode());
            b.putString("mapCoordinate", setting.getCenterPoint());
            b.putInt("mapZoom", setting.getInitialZoom());
            mapFragment = MapFragment.instanceFragment(b);
            // The spinner is removed, and rootLayout gets a resource id because the fragment
            // transaction needs a container id to add into.
            rootLayout.removeAllViews();
            rootLayout.setId(R.id.root_layout);
            getChildFragmentManager().beginTransaction().add(R.id.root_layout, mapFragment).commit();
        }

    }

    /**
     * 初始化
     */
    protected void initData() {
        // The fragment's own arguments go to the loader, so a parent_id or group_id argument
        // becomes a query parameter in onCreateLoader.
        startLoader(LOADER_MENU, getArguments(), this);
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle bundle) {
        Loader<Object> loader = null;

        ParamBuilder pb = null;

        // When both ids are present the group id wins, because a new ParamBuilder replaces the one
        // holding Parent. With neither, or with no bundle, pb stays null and the request carries
        // no parameters.
        if (id == LOADER_MENU) {
            if (bundle != null) {
                String parentId = bundle.getString(PARENT_ID);
                if (parentId != null) {
                    pb = new ParamBuilder();
                    pb.setParam("Parent", parentId, false);
                }
                String groupId = bundle.getString(GROUP_ID);
                if (groupId != null) {
                    pb = new ParamBuilder();
                    pb.setParam("groupid", groupId, false);
                }
            }
            // Menus are fetched with GET from Mobile/Home/Menus on the configured server and
            // parsed into a MenuListEntity by PlainHandler.
            String url = ConnectionUtil.generateUrl(mApp.getServerIp(),
                    mApp.getServerPort(), "Mobile/Home/Menus");
            BusinessAsyncLoader.Builder builder = new BusinessAsyncLoader.Builder(
                    mActivity).setParamBuilder(pb).setUrl(url).setMethod("GET")
                    .setHandler(new PlainHandler(MenuListEntity.class));
            loader = builder.build();
        } else if (id == LOADER_DOWNLOAD_MODULE) {
            // The download loader is built from the menu item that doDownloadApk put in the bundle
            // under "menu_item"; any other id returns a null loader.
            MenuItem item = bundle.getParcelable("menu_item");
            loader = downloadModule(item);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object entity) {
        super.onLoadFinished(loader, entity);

        // An ExceptionDetail result is shown as a toast and still falls through to the id checks
        // below.
        if (entity instanceof ExceptionDetail) {
            ExceptionDetail ed = (ExceptionDetail) ObjectUtil
                    .convertTo(entity);
            showToast(ed.message);
        }

        if (loader.getId() == LOADER_MENU) {
            // Online, a non-menu result leaves mMenuList at its previous value, which is null on
            // the first load; offline, the menus argument stands in for the server list. Either
            // way createNavMenu1 runs, so the spinner is cleared.
            if (entity instanceof MenuListEntity) {
                mMenuList = (MenuListEntity) entity;
            } else {
                if (mApp.isOfflineMode()) {
                    mMenuList = new MenuListEntity();
                    mMenuList.data = menus;
                }

            }

            createNavMenu1(mMenuList);
        } else if (loader.getId() == LOADER_DOWNLOAD_MODULE) {
            // The dialog shown by downloadModule is closed here once the download loader delivers
            // its result.
            if (downloadProgressDialog != null
                    && downloadProgressDialog.isShowing()) {
                downloadProgressDialog.dismiss();
            }
        }
        // Destroying the loader means a later startLoader with this id does not find the finished
        // loader and its old result.
        getLoaderManager().destroyLoader(loader.getId());
    }

    @SuppressLint("NewApi")
    protected void createNavMenu1(MenuListEntity menuEntity) {
        // Clears rootLayout first, removing the spinner or an earlier grid. With a null list or
        // null data, the area is left empty.
        rootLayout.removeAllViews();
        if (menuEntity != null && menuEntity.data != null) {
            View parent = mActivity.getLayoutInflater().inflate(
                    R.layout.new_icon_layout_text, rootLayout, false);
            ViewGroup mMoreLayout = (ViewGroup) parent
                    .findViewById(R.id.layout_more);
            // Rows go into the layout_more container of the inflated new_icon_layout_text view,
            // starting at row 0.
            fillViews(mMoreLayout, menuEntity.data, 0, menuEntity.data.size());
            rootLayout.addView(parent);
        }
    }

    private void fillViews(ViewGroup mMoreLayout, List<MenuItem> data,
                           int start, int size) {
        // Places items two per row: row i shows items 2i and 2i+1. For an odd size, the last row
        // pairs the final item with index 0, which createView hides; e.g. size 5 gives rows (0,1),
        // (2,3), (4,0). Size 0 adds nothing, and start counts rows, not items.
        if (size % 2 == 0) { // 偶数
            for (int i = start; i < (size / 2); i++) {
                int firstIndex = 2 * i;
                int secondIndex = 2 * i + 1;
                createView(mMoreLayout, data, size, firstIndex, secondIndex);
            }
        } else {
            for (int i = start; i < (size / 2 + 1); i++) {
                int firstIndex = 2 * i;
                int secondIndex = 2 * i + 1;
                if (i == (size / 2)) {
                    secondIndex = 0;
                }
                createView(mMoreLayout, data, size, firstIndex, secondIndex);
            }
        }
    }

    private void createView(ViewGroup layout, List<MenuItem> data, int end,
                            int firstIndex, int secondIndex) {
        // Each row is a horizontal LinearLayout whose children are, in order, the first item view
        // (index 0), a vertical divider (index 1), and the second item view or, for a one-item
        // list, a blank view (index 2).
        MenuListEntity.MenuItem item1 = data.get(firstIndex);
        MenuListEntity.MenuItem item2 = data.get(secondIndex);
        if (item1 != null) {
            String firstCategory = item1.text;
            String secondCategory = item2.text;
            LinearLayout linearLayout = new LinearLayout(getActivity());
            linearLayout.setGravity(Gravity.CENTER);
            View.inflate(getActivity(), R.layout.new_icon_menu_item,
                    linearLayout);
            // With a root given, View.inflate attaches the layout to linearLayout and returns
            // linearLayout itself, so line_one is looked up across the whole row.
            View line_vertical_one = View.inflate(getActivity(),
                    R.layout.layout_line_vertical, linearLayout);
            View line_one = line_vertical_one.findViewById(R.id.line_one);
            // end is the list size. A one-item list gets a blank placeholder instead of a second
            // item view, and the second-item block below is skipped.
            if (end == 1) {
                View.inflate(getActivity(), R.layout.layout_black, linearLayout);
            } else {
                View.inflate(getActivity(), R.layout.new_icon_menu_item,
                        linearLayout);
            }
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layout.addView(linearLayout, layoutParams);
            // Below each row goes a horizontal divider, except after the row holding the last
            // item, which gets a blank view. E.g. size 4 ends with row (2,3), where secondIndex 3
            // equals end-1; size 5 ends with (4,0), where firstIndex 4 equals end-1.
            if (firstIndex != end - 1 && secondIndex != end - 1) {
                View.inflate(getActivity(), R.layout.layout_line_horizonal,
                        layout);
            } else {
                View.inflate(getActivity(), R.layout.layout_black, layout);
            }
            View firstView = linearLayout.getChildAt(0);
            // The item is stored under tag_1 so onClick can recover which menu was pressed.
            firstView.setTag(R.id.tag_1, item1);
            firstView.setOnClickListener(this);
            TextView firstTextView = (TextView) firstView
                    .findViewById(R.id.description_textView);
            firstTextView.setText(firstCategory);
            ImageView firstImageView = (ImageView) firstView
                    .findViewById(R.id.icon_imageView);

            TextView firstTip = (TextView) firstView
                    .findViewById(R.id.tip_textView);
            // 加载图像
            loadImage(item1, firstImageView);
            // Only items with a tip URL start a badge loader; the badge view of any other item is
            // left as inflated.
            if (!TextUtils.isEmpty(item1.tipUrl)) {
                loadTip(item1, firstTip);
            }
            if (end != 1) {
                View secondView = linearLayout.getChildAt(2);
                secondView.setTag(R.id.tag_1, item2);
                secondView.setOnClickListener(this);
                TextView secondTextView = (TextView) secondView
                        .findViewById(R.id.description_textView);
                secondTextView.setText(secondCategory);
                TextView secondTip = (TextView) secondView
                        .findViewById(R.id.tip_textView);

                if (!TextUtils.isEmpty(item2.tipUrl)) {
                    loadTip(item2, secondTip);
                }
                ImageView secondImageView = (ImageView) secondView
                        .findViewById(R.id.icon_imageView);
                loadImage(item2, secondImageView);
                // In a multi-item list, secondIndex 0 marks the padded odd tail: the view for the
                // repeated item 0 stays, but its icon and label are hidden.
                if (secondIndex == 0) {/// 不显示second
                    secondImageView.setVisibility(View.GONE);
                    secondTextView.setVisibility(View.GONE);
                    if (firstIndex == 0) {
                        line_one.setVisibility(View.GONE);
                    }
                }
            } else {
                // Single-item rows drop the vertical divider because there is no second column.
                line_one.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 加载各菜单的图像
     *
     * @param item
     * @param imageView
     */
    private void loadImage(MenuItem item, ImageView imageView) {
        // Icon lookup and caching are delegated to the shared MenuIconFetcher, which receives the
        // whole menu item.
        menuIconFetcher.loadImage(item, imageView);
    }

    @Override
    public void doLinkInTablet(LinkDefine link) {

    }

    @Override
    public void doLinkFromParent(String url) {

    }

    @Override
    public void doLinkFromParentCompletely(String linkUrl) {
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        // createView stored the MenuItem under tag_1 for every clickable view; the menu type
        // chooses between a web page, a nested menu and an installed module.
        MenuListEntity.MenuItem item = (MenuListEntity.MenuItem) (v
                .getTag(R.id.tag_1));
        switch (item.menuType) {
            case Normal:
                Intent itt = null;
                // Offline, a Normal item opens only when CommunUtil.chooseContentFromLocal returns
                // true for its URL; otherwise itt stays null and nothing starts. Tablets get the
                // window-style activity, phones the tab-style one.
                if (mApp.isOfflineMode()) {
                    if (CommunUtil.chooseContentFromLocal(mActivity, item.url)) {
                        itt = new Intent(mActivity, SystemUtil
                                .isTablet(mActivity) ? OfflineWindowActivity.class
                                : OfflineTabsActivity.class);
                    }

                } else {
                    itt = new Intent(mActivity,
                            SystemUtil.isTablet(mActivity) ? WindowActivity.class
                                    : TabsActivity.class);
                }
                if (itt != null) {
                    itt.putExtra("url", item.url);
                    startActivity(itt);
                }
                break;
            case Group:
                openGroups(item);
                break;

            case Custom:
                // A Custom item without a module name throws, because openCustom derives the
                // resource field, intent URI and type from that name.
                if (TextUtils.isEmpty(item.moduleName)) {
                    throw new IllegalArgumentException(
                            "expected moduleName, but it's null");
                }
                openCustom(item);
                break;
            default:
                break;
        }

    }

    /**
     * 打开二级菜单项
     *
     * @param item
     */
    private void openGroups(MenuItem item) {
        // The children come from the menus argument by matching ids. If no id matches, an empty
        // list is sent; without a menus argument no list is sent, and only the parent id and title
        // go along.
        Intent itt = new Intent(mActivity, NewMenuActivity.class);
        if (menus != null) {
            ArrayList<MenuListEntity.MenuItem> tempMenus = new ArrayList<>();
            for (MenuListEntity.MenuItem menu : menus) {
                if (item.id.equals(menu.id)) {
                    tempMenus = menu.menuItems;
                    break;
                }
            }
            itt.putParcelableArrayListExtra("menus", tempMenus);
        }
        itt.putExtra(PARENT_ID, item.id);
        itt.putExtra(TITLE, item.text);
        startActivity(itt);
    }

    /**
     * 点击列表，打开下级
     *
     * @param item
     */
    private void openCustom(MenuItem item) {
        try {
            // 先检查本地包与server包的版本

            // 获取本地包名的id
            Class<?> clazz = Class.forName(mActivity.getPackageName() + ".R$string");
            // The module name is the name of a field of this app's generated R.string class;
            // reading that static field gives the id of the string holding the module's package
            // name.
            int packageNameId = clazz.getField(item.moduleName).getInt(null);
            String packageName = getResources().getString(packageNameId);
            // 检查版本
            if (checkIfDownloadSubApk(packageName)) {
                doDownloadApk(item);
            } else {
                tryToOpenCustomActivity(item);
            }
        } catch (Exception e) {
            // If no resource matches the module name, the version check is skipped and the module
            // is opened directly; if no activity then answers the intent, tryToOpenCustomActivity
            // starts a download.
            Log.e(BaseApplication.TAG, "", e);
            tryToOpenCustomActivity(item);
        }

    }

    /**
     * 检查版本。若子模块版本低于主程序版本，则需要下载；其他，直接运行。
     *
     * @param packageName
     */
    private boolean checkIfDownloadSubApk(String packageName) {
        boolean needDownload = false;
        try {
            PackageInfo subPackageInfo = pm.getPackageInfo(packageName, 0);
            PackageInfo myPackageInfo = pm.getPackageInfo(mActivity.getPackageName(), 0);
            // Compares versionCode with this app's; e.g. module 5 against app 7 returns true. A
            // package that is not found is logged, and the method returns false.
            if (subPackageInfo.versionCode < myPackageInfo.versionCode) {
                needDownload = true;
            } else {
                needDownload = false;
            }
        } catch (NameNotFoundException e) {
            Log.e(BaseApplication.TAG, "check version failed.", e);
        }
        return needDownload;
    }

    /**
     * 尝试打开子模块
     *
     * @param item
     */
    @SuppressLint("NewApi")
    private void tryToOpenCustomActivity(MenuItem item) {
        String uriStr = String.format("iliad://localhost/%s", item.moduleName);
        Intent itt = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(uriStr);
        IHttpManager httpManager = HttpFactory.getInstance();
        itt.setDataAndType(uri,
                String.format("iliad/%s", item.moduleName));
        itt.putExtra("userName", mApp.getUsername());
        itt.putExtra("password", mApp.getPassword());
        itt.putExtra("serverIp", mApp.getServerIp());
        itt.putExtra("serverPort", mApp.getServerPort());
        itt.putExtra("from_self", false);
        itt.putExtra("url", item.url);
        itt.putExtra("session_id", httpManager.getSessionId());
        itt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String modulePackageName = getModulePackageName(item.moduleName);
        // The intent is pinned to the package named by the module's string resource. When that
        // resource is absent, ActivityUtil.preferOwnPackage sets up the target instead.
        if (modulePackageName == null) {
            ActivityUtil.preferOwnPackage(mActivity, itt);
        } else {
            itt.setPackage(modulePackageName);
        }
        try {
            startActivity(itt);
        } catch (ActivityNotFoundException e) {
            doDownloadApk(item);
        }
    }

    /**
     * 获取子模块对应的本地包名
     *
     * @param moduleName
     */
    private String getModulePackageName(String moduleName) {
        try {
            // Same reflection lookup as openCustom; any failure, such as an unknown field, is
            // logged and returns null.
            Class<?> clazz = Class.forName(mActivity.getPackageName() + ".R$string");
            int packageNameId = clazz.getField(moduleName).getInt(null);
            return getResources().getString(packageNameId);
        } catch (Exception e) {
            Log.e(BaseApplication.TAG, "", e);
            return null;
        }
    }

    /**
     * 下载模块
     *
     * @param item
     */
    private void doDownloadApk(MenuItem item) {
        // The item travels in the loader bundle because onCreateLoader builds the download loader
        // from it.
        showToast(R.string.module_unavailable_or_unmatch_and_download);
        Bundle bundle = new Bundle();
        bundle.putParcelable("menu_item", item);
        startLoader(LOADER_DOWNLOAD_MODULE, bundle, this);
    }

    private Loader<Object> downloadModule(MenuItem item) {
        // The item URL becomes server-relative by removing "~/". The APK is saved in the cache
        // folder under the item's text; e.g. a text of Reports gives Reports.apk.
        String url = ConnectionUtil.generateUrl(mApp.getServerIp(),
                mApp.getServerPort(),
                item.url.replace("~/", ""));
        final File targetFile = new File(mApp.getCacheFolder(), item
                .text
                + ".apk");
        // The dialog cannot be cancelled, runs from 0 to 100, and is dismissed in onLoadFinished
        // when the download loader reports back.
        downloadProgressDialog = new HorizontalProgressDialog(mActivity,
                R.style.DialogTheme_White);
        downloadProgressDialog.setCancelable(false);
        downloadProgressDialog.setCanceledOnTouchOutside(false);
        downloadProgressDialog.setMessage(R.string.please_wait_for_downloading);
        downloadProgressDialog.setTitle("");
        downloadProgressDialog.setProgress(0);
        downloadProgressDialog.setMax(100);
        downloadProgressDialog.show();

        // The Accept header asks the server for an Android package archive.
        ParamBuilder header = new ParamBuilder();
        header.setParam("Accept", "application/vnd.android.package-archive",
                true);

        BusinessAsyncLoader.Builder builder = new BusinessAsyncLoader.Builder(
                mActivity)
                .setUrl(url)
                .setMethod("GET")
                .setHeaderBuilder(header)
                .setHandler(
                        new DownloadFileHandler(targetFile,
                                new DownloadCallback() {

                                    @Override
                                    public void onDownloadFileStart() {
                                    }

                                    @Override
                                    public void onDownloadFileProgress(
                                            int progress) {

                                        // Progress is shown both on the bar and as text; e.g. 42
                                        // shows 42%.
                                        downloadProgressDialog
                                                .setProgress(progress);
                                        downloadProgressDialog
                                                .setProgressBarText(progress
                                                        + "%");

                                    }

                                    @Override
                                    public void onDownloadFileFinish() {
                                        // On completion, the saved file goes to the system package
                                        // installer through ACTION_VIEW with the APK MIME type,
                                        // and the user is told to tap the menu again after
                                        // installing.
                                        Intent itt = new Intent(
                                                Intent.ACTION_VIEW);
                                        itt.setDataAndType(
                                                Uri.fromFile(targetFile),
                                                "application/vnd.android.package-archive");
                                        startActivity(itt);
                                        showToast(R.string.please_click_agian_after_install);

                                    }

                                    @Override
                                    public void onDownloadError(String errorMasg) {
                                        showToast(R.string.download_failed);

                                    }
                                }, mActivity));

        return builder.build();
    }

    /**
     * Callback for passing a list of menu items to a listener registered through
     * setTransDataListener.
     */
    public interface TransDataListener {
        public void transData(List<MenuItem> menus);
    }

    public void setTransDataListener(TransDataListener menuTransData) {
        this.transDataListener = menuTransData;
    }


    private void fillViewsToScore(ViewGroup mMoreLayout, List<ScoreEntity.EvaluateitemBean> data, int start, int size) {
        // Same two-per-row pairing as fillViews, applied to score items; e.g. 3 items give rows
        // (0,1) and (2,0).
        if (size % 2 == 0) { // 偶数
            for (int i = start; i < (size / 2); i++) {
                int firstIndex = 2 * i;
                int secondIndex = 2 * i + 1;
                createViewToScore(mMoreLayout, data, size, firstIndex, secondIndex);
            }
        } else {
            for (int i = start; i < (size / 2 + 1); i++) {
                int firstIndex = 2 * i;
                int secondIndex = 2 * i + 1;
                if (i == (size / 2)) {
                    secondIndex = 0;
                }
                createViewToScore(mMoreLayout, data, size, firstIndex, secondIndex);
            }
        }
    }

    /**
     * 批示项显示
     *
     * @param layout
     * @param data
     * @param end
     * @param firstIndex
     * @param secondIndex
     */
    @SuppressLint("NewApi")
    @TargetApi(16)
    private void createViewToScore(ViewGroup layout, List<ScoreEntity.EvaluateitemBean> data, int end, int firstIndex, int secondIndex) {
        // Builds one row with the same child order and divider rules as createView. It shows a
        // score and a name instead of an icon and a label, and sets no click listener.
        ScoreEntity.EvaluateitemBean item1 = data.get(firstIndex);
        ScoreEntity.EvaluateitemBean item2 = data.get(secondIndex);
        if (item1 != null) {
            int firstscore = item1.getSocre();
            String firstName = item1.getName();
            String secondName = item2.getName();
            int secondScore = item2.getSocre();
            LinearLayout linearLayout = new LinearLayout(getActivity());
            linearLayout.setGravity(Gravity.CENTER);
            View.inflate(getActivity(), R.layout.score_menu_item, linearLayout);
            View line_vertical_one = View.inflate(getActivity(),
                    R.layout.layout_line_vertical, linearLayout);
            View line_one = line_vertical_one.findViewById(R.id.line_one);
            if (end == 1) {
                View.inflate(getActivity(), R.layout.layout_black, linearLayout);
            } else {
                View.inflate(getActivity(), R.layout.score_menu_item, linearLayout);
            }
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layout.addView(linearLayout, layoutParams);
            if (firstIndex != end - 1 && secondIndex != end - 1) {
                View.inflate(getActivity(), R.layout.layout_line_horizonal,
                        layout);
            } else {
                View.inflate(getActivity(), R.layout.layout_black, layout);
            }
            View firstView = linearLayout.getChildAt(0);
            firstView.setTag(R.id.tag_1, item1);
            TextView first_score = (TextView) firstView
                    .findViewById(R.id.score_number);
            first_score.setText(firstscore + "");
            TextView first_name = (TextView) firstView.findViewById(R.id.score_name);

            first_name.setText(firstName);
            // The score picks its colour and badge by band: below 60 uses the 40 resources, 60 to
            // 79 the 60 ones, 80 to 89 the 80 ones, and 90 or more the 90 ones. E.g. 85 gets
            // color_80 and drawable_80.
            if (firstscore < 60) {
                first_score.setTextColor(color_40);
                first_score.setBackground(drawable_40);
            } else if (firstscore >= 60 && firstscore < 80) {
                first_score.setTextColor(color_60);
                first_score.setBackground(drawable_60);
            } else if (firstscore >= 80 && firstscore < 90) {
                first_score.setTextColor(color_80);
                first_score.setBackground(drawable_80);
            } else {
                first_score.setTextColor(color_90);
                first_score.setBackground(drawable_90);
            }
            if (end != 1) {
                View secondView = linearLayout.getChildAt(2);
                secondView.setTag(R.id.tag_1, item2);
                TextView second_score = (TextView) secondView.findViewById(R.id.score_number);
                TextView second_name = (TextView) secondView
                        .findViewById(R.id.score_name);
                second_score.setText(secondScore + "");
                second_name.setText(secondName);
                if (secondScore < 60) {
                    second_score.setTextColor(color_40);
                    second_score.setBackground(drawable_40);
                } else if (secondScore >= 60 && secondScore < 80) {
                    second_score.setTextColor(color_60);
                    second_score.setBackground(drawable_60);
                } else if (secondScore >= 80 && secondScore < 90) {
                    second_score.setTextColor(color_80);
                    second_score.setBackground(drawable_80);
                } else {
                    second_score.setTextColor(color_90);
                    second_score.setBackground(drawable_90);
                }
                // As in createView, secondIndex 0 in a multi-item list is the odd-tail padding, so
                // the repeated first item's score and name are hidden.
                if (secondIndex == 0) {/// 不显示second
                    second_score.setVisibility(View.GONE);
                    second_name.setVisibility(View.GONE);
                    if (firstIndex == 0) {
                        line_one.setVisibility(View.GONE);
                    }
                }
            } else {
                line_one.setVisibility(View.GONE);
            }
        }
    }

    private void initScoreView(View scroll) {
        score_layout = (LinearLayout) scroll.findViewById(R.id.score_layout);
        top_relative = (RelativeLayout) scroll.findViewById(R.id.top_relative);
        score_main = (RelativeLayout) scroll.findViewById(R.id.score_main);
        score_flag = (TextView) scroll.findViewById(R.id.score_flag);
        score_comprehensive = (TextView) scroll.findViewById(R.id.score_comprehensive);
        // The overall score view uses the score_animation drawable as background, which is started
        // here if it is not already running.
        score_comprehensive.setBackgroundResource(R.drawable.score_animation);
        animationDrawable = (AnimationDrawable) score_comprehensive.getBackground();
        if (animationDrawable != null && !animationDrawable.isRunning()) {
            animationDrawable.start();
        }
        if (scoreEntity != null) {
            List<ScoreEntity.EvaluateitemBean> list = scoreEntity
                    .getEvaluateitem();
            // A missing or empty item list shows one 120-pixel-high message line instead of score
            // rows. In either case the overall score is still filled, as long as scoreEntity
            // exists.
            if (list != null && list.size() != 0) {
                fillViewsToScore(score_layout, list, 0, list.size());
            } else {
                TextView tView = new TextView(getActivity());
                tView.setText("本单位暂无预警决策工作");
                LayoutParams tvpLayoutParams = new LayoutParams(
                        LayoutParams.MATCH_PARENT, 120);
                tView.setGravity(Gravity.CENTER);
                tView.setTextSize(30);
                score_layout.addView(tView, tvpLayoutParams);
            }
            dataToScore();
        }

    }

    /**
     * 获取数据并显示
     */
    @SuppressLint("NewApi")
    @TargetApi(16)
    private void dataToScore() {
        ScoreEntity.EvaluateBigBean evaluateBigBean = scoreEntity
                .getEvaluateBig();
        // The header background follows the same bands as the rows; e.g. 70 uses drawable_back_60.
        // The 80 to 89 band sets color_80 as a plain background colour instead of a drawable.
        if (evaluateBigBean != null) {
            int main_score = evaluateBigBean.getSocre();
            score_comprehensive.setText("" + evaluateBigBean.getSocre());
            score_flag.setText(evaluateBigBean.getName());

            if (main_score < 60) {
                top_relative.setBackground(drawable_back_40);
            } else if (main_score >= 60 && main_score < 80) {
                top_relative.setBackground(drawable_back_60);
            } else if (main_score >= 80 && main_score < 90) {
                top_relative.setBackgroundColor(color_80);
            } else {
                top_relative.setBackground(drawable_back_90);
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    /**
     * Click handler given to the search popup; only the sure button reacts, by dismissing the
     * popup.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sure:
                    pop.dismiss();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 显示底部弹出框
     */
    private void showPopupWindow() {

        // The popup is created once and reused. It is shown at the bottom centre over the
        // fragment's root view, and only when it is not already visible.
        if (pop == null) {
            pop = SearchPopupWindow.getInstance(getActivity(), onClickListener);
        }
        if (!pop.isShowing()) {
            pop.showAtLocation(scroll, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override
    public void onDestroyView() {
        // A showing popup is dismissed and released before the view goes away; a hidden one keeps
        // its reference.
        if (pop != null) {
            if (pop.isShowing()) {
                pop.dismiss();
                pop = null;
            }
        }
        super.onDestroyView();
    }

    private void loadTip(final MenuItem item, final TextView textView) {
        // One callback is created per item and cached in menuTipMap. Later calls for the same item
        // reuse it, so it stays bound to the TextView passed the first time.
        LoaderCallbacks<Object> callback = menuTipMap.get(item);
        if (callback == null) {

            callback = new LoaderCallbacks<Object>() {

                // The weak reference lets the cached callback live on in menuTipMap without
                // holding the view; once the TextView is gone, results are dropped.
                private WeakReference<TextView> ref = new WeakReference<TextView>(
                        textView);

                @Override
                public Loader<Object> onCreateLoader(int id, Bundle bundle) {

                    // substring(2) drops the first two characters of tipUrl before the server
                    // address and port are prepended.
                    String url = ConnectionUtil.generateUrl(
                            mApp.getServerIp(),
                            mApp.getServerPort(),
                            item.tipUrl.substring(2));
                    BusinessAsyncLoader.Builder builder = new BusinessAsyncLoader.Builder(
                            getActivity()).setUrl(url).setMethod("GET")
                            .setHandler(new PlainHandler(TextValueEntity.class));
                    Loader<Object> loader = builder.build();
                    return loader;
                }

                @Override
                public void onLoadFinished(Loader<Object> loader, Object entity) {
                    TextView tipView = ref.get();
                    if (entity instanceof TextValueEntity && tipView != null) {
                        TextValueEntity tve = (TextValueEntity) ObjectUtil
                                .convertTo(entity);
                        tipView.setText(tve.value);
                        // The value is first shown as text, then parsed. Above 99 it is replaced
                        // by the tip_textview_more text at the tip_textview_size pixel size; a
                        // positive value shows the badge, and zero or less hides it. E.g. 120
                        // shows the more text, 5 shows 5, and 0 hides the badge.
                        int value = Integer.valueOf(tve.value);
                        if (value > MAX_INFORMATION) {
                            tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                                    .getDimensionPixelSize(
                                            R.dimen.tip_textview_size));
                            tipView.setText(R.string.tip_textview_more);
                        }
                        if (value > 0) {
                            tipView.setVisibility(View.VISIBLE);
                        } else {
                            tipView.setVisibility(View.GONE);
                        }

                    }
                    // The loader is destroyed whatever the result, so the restart from onResume
                    // with the same id fetches a new count.
                    getLoaderManager().destroyLoader(loader.getId());
                }

                @Override
                public void onLoaderReset(Loader<Object> loader) {

                }
            };
            menuTipMap.put(item, callback);
        }

        // The item's hashCode serves as the loader id, so each item has its own badge request, and
        // onResume can restart it with the same id.
        startLoader(item.hashCode(), null, callback);
    }

}
