/*
 * Shows the home menu as an ExpandableListView whose groups are all expanded and cannot stay
 * collapsed. onActivityCreated picks the data source: in offline mode it reads the list saved in
 * the "home_data" bundle file, otherwise it runs loader LOADER_DATA, a GET to
 * Mobile/HomePage/Index. A successful load fills the list and saves it as JSON into that file, and
 * an ExceptionDetail result falls back to the saved copy. The icon fetcher given to the adapter is
 * kept in the application's cache map so later instances reuse it.
 */
package com.ralmelio.iliad.newstandard.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.adapter.BaseExpandListAdapter;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.business.BusinessAsyncLoader;
import com.ralmelio.iliad.newstandard.business.PlainHomePageListHandler;
import com.ralmelio.iliad.newstandard.entity.ExceptionDetail;
import com.ralmelio.iliad.newstandard.entity.HomePageEntity;
import com.ralmelio.iliad.newstandard.entity.define.LinkDefine;
import com.ralmelio.iliad.newstandard.image.HomePageFetcher;
import com.ralmelio.iliad.newstandard.image.ImageCache;
import com.ralmelio.iliad.newstandard.json.GSONParser;
import com.ralmelio.iliad.newstandard.json.JSONParserFactory;
import com.ralmelio.iliad.newstandard.util.BusinessLogicUtil;
import com.ralmelio.iliad.newstandard.util.ConnectionUtil;
import com.ralmelio.iliad.newstandard.util.FileUtil;
import com.ralmelio.iliad.newstandard.util.ObjectUtil;

import java.util.ArrayList;

public class HomeFragment extends InitFragment {
    private final int LOADER_DATA = BaseApplication.getLoaderId();
    private HomePageFetcher menuIconFetcher;
    private ExpandableListView expListView;
    private FragmentActivity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉父类的滚动
        setHasScrollView(false);
        mActivity = getActivity();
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_home, container, false);
        expListView = (ExpandableListView) view.findViewById(R.id.expandlistview);
        TextView tv = (TextView) view.findViewById(R.id.no_content);
        tv.setShadowLayer(1, 2, 0, getResources().getColor(R.color.appvorl_gray)); // 文字阴影
        // The no_content text shows whenever the list has no adapter or no groups, which is the
        // case when neither source yields data.
        expListView.setEmptyView(tv);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reuses the fetcher from the application cache map; only when none is stored is one
        // built, with a memory-only PNG cache, and saved there.
        menuIconFetcher = (HomePageFetcher) mApp.getFromCacheMap("home_page_fetcher");
        if (menuIconFetcher == null) {
            menuIconFetcher = new HomePageFetcher(mApp);

            ImageCache.ImageCacheParams params = new ImageCache.ImageCacheParams(
                    mActivity, "menu_icon");

            params.compressFormat = Bitmap.CompressFormat.PNG; // 缓存图片只用PNG格式
            params.compressQuality = 100; // 最高的图片压缩质量
            params.setMemCacheSizePercent(0.25f); // 每个应用默认内存的1/4
            params.diskCacheEnabled = false; // 首页菜单栏图标资源不做磁盘缓存
            menuIconFetcher.addImageCache(mActivity.getSupportFragmentManager(), params);
            mApp.saveToCacheMap("home_page_fetcher", menuIconFetcher);
        }

        // Re-expands any group the user collapses, so together with fillAdapter every group stays
        // open.
        expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                expListView.expandGroup(groupPosition);
            }
        });
        if (mApp.isOfflineMode()) {
            getDataFromDb();
        } else {
            initData();
        }
    }

    private void initData() {
        startLoader(LOADER_DATA, null, this);
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle bundle) {
        // No parameters are sent with the request.
        BusinessLogicUtil.ParamBuilder pb = null;
        Loader<Object> loader = null;
        // Shown before the id check, so it opens for any loader id; onLoadFinished dismisses it
        // for every result.
        showProgressDialog(R.string.please_wait);
        if (id == LOADER_DATA) {
            String url = ConnectionUtil.generateUrl(mApp.getServerIp(),
                    mApp.getServerPort(), "Mobile/HomePage/Index");
            loader = new BusinessAsyncLoader.Builder(getActivity())
                    .setParamBuilder(pb)
                    .setUrl(url)
                    .setMethod("GET")
                    .setHandler(new PlainHomePageListHandler()).build();
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object entity) {
        super.onLoadFinished(loader, entity);
        dismissProgressDialog();
        // On an error result the saved copy is shown instead. The loader is destroyed after either
        // outcome, so the LoaderManager does not keep it.
        if (entity instanceof ExceptionDetail) {
            getDataFromDb();
            getLoaderManager().destroyLoader(loader.getId());
        } else if (loader.getId() == LOADER_DATA) {
            ArrayList<HomePageEntity> homePages = ObjectUtil
                    .convertTo(entity);
            fillAdapter(homePages);
            getLoaderManager().destroyLoader(loader.getId());
            // Saved only after a successful load, so the file holds the most recent list the
            // server returned.
            saveDataToDb(homePages);
        }
    }

    private void getDataFromDb() {
        // Returns null when nothing has been saved yet; then nothing is filled and the empty view
        // stays visible.
        Bundle b = FileUtil.readBundleFromFile(mActivity, "home_data");
        if (b != null) {
            String data = b.getString(HomePageEntity.KEY);
            ArrayList<HomePageEntity> homePages = JSONParserFactory
                    .getJSONParser().parserFromJSON(data,
                            new TypeToken<ArrayList<HomePageEntity>>() {
                            });
            fillAdapter(homePages);
        }
    }

    private void fillAdapter(ArrayList<HomePageEntity> homePages) {
        // A null or empty list leaves the list view as it is.
        if (homePages != null && homePages.size() > 0) {
            BaseExpandListAdapter adapter = new BaseExpandListAdapter(
                    getActivity(), homePages, menuIconFetcher);
            expListView.setAdapter(adapter);
            int count = adapter.getGroupCount();
            for (int i = 0; i < count; i++) {
                expListView.expandGroup(i);
            }
        }
    }

    private void saveDataToDb(ArrayList<HomePageEntity> homePages) {
        Bundle bundle = FileUtil.readBundleFromFile(mActivity, "home_data");
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (bundle.containsKey(HomePageEntity.KEY)) {
            // When an earlier list is present the whole bundle is cleared, not just that key,
            // before the new JSON is written.
            bundle.clear();
        }
        bundle.putString(HomePageEntity.KEY,
                GSONParser.getInstance().toJSON(homePages));
        FileUtil.saveBundleToFile(mActivity, bundle, "home_data");
    }
}
