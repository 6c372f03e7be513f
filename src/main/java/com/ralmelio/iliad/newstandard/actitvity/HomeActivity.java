/*
 * Shows the home pager and keeps the offline data in step with it. onCreate binds
 * NewTotialOfflineService and starts one menu-group loader: online logins ask the server, and
 * offline logins read the saved file. Online logins also load the enum list. A good server answer
 * is saved to that file, and LOADER_MENU_ICONS then reads it back, fetching the icons before
 * showGroups builds the pager from the groups. Most failures fall back to the saved groups, but a
 * session-invalidated answer goes to InitActivity instead. The offline download runs in the bound
 * service, while mProgressPoll reads its progress on mHandler until it reaches 100.
 */
package com.ralmelio.iliad.newstandard.actitvity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.business.BusinessAsyncLoader;
import com.ralmelio.iliad.newstandard.business.DownloadFileHandler;
import com.ralmelio.iliad.newstandard.business.OfflineMenusLoader;
import com.ralmelio.iliad.newstandard.business.PlainEnumItemListHandler;
import com.ralmelio.iliad.newstandard.business.PlainHandler;
import com.ralmelio.iliad.newstandard.business.PlainHomePageListHandler;
import com.ralmelio.iliad.newstandard.entity.EnumItemEntity;
import com.ralmelio.iliad.newstandard.entity.ExceptionDetail;
import com.ralmelio.iliad.newstandard.entity.HomePageEntity;
import com.ralmelio.iliad.newstandard.entity.MenuGroupListEntity;
import com.ralmelio.iliad.newstandard.entity.MenuListEntity;
import com.ralmelio.iliad.newstandard.fragment.HomeFragment;
import com.ralmelio.iliad.newstandard.fragment.MenuFragment;
import com.ralmelio.iliad.newstandard.image.MenuIconFetcher;
import com.ralmelio.iliad.newstandard.net.HttpFactory;
import com.ralmelio.iliad.newstandard.offline.service.NewTotialOfflineService;
import com.ralmelio.iliad.newstandard.util.ConnectionUtil;
import com.ralmelio.iliad.newstandard.util.FileUtil;
import com.ralmelio.iliad.newstandard.widget.HorizontalProgressDialog;
import com.viewpagerindicator.TabPageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The screen after login: the home page, then one page of menus per menu group. The groups come
 * from the server and are kept in a file, which offline logins read instead. The options menu
 * downloads the offline data package and opens the forms saved on the device.
 */
public class HomeActivity extends InitActivity {
    /**
     * These are instance fields, so their ids are set when the activity is constructed, before
     * onCreate starts any loader; the loader callbacks compare against them with if/else chains.
     */
    private final int LOADER_MENU_GROUPS = BaseApplication.getLoaderId();
    private final int LOADER_OFFLINE_MENU_GROUPS = BaseApplication.getLoaderId();
    private final int LOADER_ENUMS = BaseApplication.getLoaderId();
    private final int LOADER_MENU_ICONS = BaseApplication.getLoaderId();
    /**
     * This is the gap between progress reads, and also the delay before the first read after a
     * download starts.
     */
    private static final int PROGRESS_POLL_MS = 500;

    private ViewPager mViewPager;
    private TabPageIndicator mIndicator;
    /**
     * It is null until the binding connects and again after a disconnect; downloadOfflineData and
     * mProgressPoll do nothing while it is null.
     */
    private NewTotialOfflineService mOfflineService;
    private HorizontalProgressDialog mDownloadDialog;
    /**
     * The handler is created with the activity on the main thread, so the posted polls run there
     * and can touch the dialog.
     */
    private Handler mHandler = new Handler();

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only a DownLoadBinder supplies the service; any other binder leaves mOfflineService
            // unchanged.
            if (service instanceof NewTotialOfflineService.DownLoadBinder) {
                mOfflineService = ((NewTotialOfflineService.DownLoadBinder) service).getService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mOfflineService = null;
        }
    };

    /** The service reports the part it is storing; its progress is polled until it is done, and whether any part failed. */
    private Runnable mProgressPoll = new Runnable() {
        @Override
        public void run() {
            // Each of these cases ends the poll chain, because nothing is posted again.
            if (mDownloadDialog == null || !mDownloadDialog.isShowing() || mOfflineService == null) {
                return;
            }
            int progress = mOfflineService.getProgress();
            mDownloadDialog.setProgress(progress);
            mDownloadDialog.setProgressBarText(progress + "%");
            // At 100 the dialog closes and the toast reports success or failure; at 40, for
            // example, the same runnable is posted again 500 ms later.
            if (progress >= 100) {
                mDownloadDialog.dismiss();
                showToast(mOfflineService.isFailed() ? R.string.download_failed : R.string.hosts_offline_download_done);
            } else {
                mHandler.postDelayed(this, PROGRESS_POLL_MS);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.home_main, getString(R.string.app_name), false, false, null);
        // The home screen is left with the system back key only.
        findViewById(R.id.durian_back_image).setVisibility(View.GONE);
        mViewPager = (ViewPager) findViewById(R.id.home_pager);
        mIndicator = (TabPageIndicator) findViewById(R.id.home_indicator);
        // The connection arrives asynchronously, so the download item does nothing until
        // onServiceConnected has run.
        bindService(new Intent(this, NewTotialOfflineService.class), mConnection, Context.BIND_AUTO_CREATE);
        startLoader(mApp.isOfflineMode() ? LOADER_OFFLINE_MENU_GROUPS : LOADER_MENU_GROUPS, null, this);
        if (!mApp.isOfflineMode()) {
            // The enum dictionary of the forms' enum fields; kept in a file for offline logins.
            startLoader(LOADER_ENUMS, null, this);
        }
    }

    @Override
    protected void onDestroy() {
        // The pending poll is removed first, so no queued run touches the dialog after the
        // activity is gone.
        mHandler.removeCallbacks(mProgressPoll);
        unbindService(mConnection);
        super.onDestroy();
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle bundle) {
        // Any id not matched here is passed to InitActivity's onCreateLoader.
        if (id == LOADER_MENU_GROUPS) {
            String url = ConnectionUtil.generateUrl(mApp.getServerIp(), mApp.getServerPort(),
                    MenuGroupListEntity.PATH);
            return new BusinessAsyncLoader.Builder(this).setUrl(url).setMethod("GET")
                    .setHandler(new PlainHandler(MenuGroupListEntity.class)).build();
        } else if (id == LOADER_ENUMS) {
            return new BusinessAsyncLoader.Builder(this).setMethod("GET").setHandler(new PlainEnumItemListHandler())
                    .setUrl(ConnectionUtil.generateUrl(mApp.getServerIp(), mApp.getServerPort(), EnumItemEntity.PATH)).build();
        } else if (id == LOADER_OFFLINE_MENU_GROUPS) {
            // With no handler set, this loader returns the saved groups as read.
            return new OfflineMenusLoader.Builder(this).build();
        } else if (id == LOADER_MENU_ICONS) {
            // The groups just saved, read back once the icons they and the home page name are fetched.
            return new OfflineMenusLoader.Builder(this).setHandler(new OfflineMenusLoader.Handler() {
                @Override
                public Object parse(MenuGroupListEntity groups) {
                    // A failed read fetches nothing, and the null still reaches showGroups, which
                    // then shows only the home page.
                    if (groups != null) {
                        fetchMenuIcons(groups);
                    }
                    return groups;
                }
            }).build();
        }
        return super.onCreateLoader(id, bundle);
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object entity) {
        int id = loader.getId();
        // The finished loader is destroyed before its result is handled, so the fallback and icon
        // steps start fresh loaders under their ids.
        getSupportLoaderManager().destroyLoader(id);
        if (id == LOADER_MENU_GROUPS) {
            if (entity instanceof MenuGroupListEntity) {
                // Kept for the next offline login.
                FileUtil.saveParcelableToFile((MenuGroupListEntity) entity,
                        getFileStreamPath(MenuGroupListEntity.KEY));
                // The groups are not shown here; they appear only after the icon loader has read
                // them back and fetched their icons.
                startLoader(LOADER_MENU_ICONS, null, this);
            } else if (entity instanceof ExceptionDetail
                    && ((ExceptionDetail) entity).codeError == ExceptionDetail.CodeError.SessionInvalidated) {
                // An invalidated session is left to InitActivity's handling rather than falling
                // back to the saved groups.
                super.onLoadFinished(loader, entity);
            } else {
                // The server could not be asked: the groups of the last login are shown.
                startLoader(LOADER_OFFLINE_MENU_GROUPS, null, this);
            }
        } else if (id == LOADER_ENUMS && entity instanceof List) {
            // The list is copied into an ArrayList because putParcelableArrayList takes only that
            // type.
            ArrayList<EnumItemEntity> enums = new ArrayList<EnumItemEntity>((List<EnumItemEntity>) entity);
            // The enums are held in the application cache for this session and written to
            // "saved_data" for later offline logins.
            mApp.saveToCacheMap(EnumItemEntity.KEY, enums);
            Bundle saved = new Bundle();
            saved.putParcelableArrayList(EnumItemEntity.KEY, enums);
            FileUtil.saveBundleToFile(this, saved, "saved_data");
        } else if (id == LOADER_OFFLINE_MENU_GROUPS || id == LOADER_MENU_ICONS) {
            // Both the offline read and the icon read end here.
            showGroups((MenuGroupListEntity) entity);
        }
    }

    /**
     * On the loader's thread: fetches each icon of the groups, their menus and the home page's groups that
     * is not yet in the menu icon folder, where MenuIconFetcher and HomePageFetcher read it. The server
     * keeps them under a folder of the same name.
     */
    private void fetchMenuIcons(MenuGroupListEntity groups) {
        // Icons are collected in order: each group's icon, then all its menu icons at every depth,
        // then the home page icons.
        List<String> icons = new ArrayList<String>();
        for (MenuGroupListEntity.MenuGroup group : groups.data) {
            icons.add(group.icon);
            addMenuIcons(group.menus, icons);
        }
        File folder = new File(mApp.getCacheFolder(), MenuIconFetcher.MENU_ICON_FOLDER_NAME);
        folder.mkdirs();
        try {
            // If this request or its parsing fails, the exception is logged and only the group and
            // menu icons are fetched.
            Object pages = new PlainHomePageListHandler().handleResult(HttpFactory.getInstance().sendRequest(
                    ConnectionUtil.generateUrl(mApp, "Mobile/HomePage/Index"), null, null, null, "GET"));
            // Any result that is not a List is treated as an empty list.
            for (Object page : pages instanceof List ? (List<?>) pages : new ArrayList<Object>()) {
                icons.add(((HomePageEntity) page).iconId);
            }
        } catch (Exception e) {
            Log.e(BaseApplication.TAG, "home page icons not known", e);
        }
        // Each icon has its own try, so one failed download does not stop the rest.
        for (String icon : icons) {
            try {
                // Null ids are skipped, and a file already present is not fetched again, on this
                // login or on later ones.
                if (icon != null && !new File(folder, icon).exists()) {
                    new DownloadFileHandler(new File(folder, icon), null, this).handleResult(HttpFactory.getInstance()
                            .sendRequest(ConnectionUtil.generateUrl(mApp, folder.getName() + "/" + icon), null, null, null, "GET"));
                }
            } catch (Exception e) {
                Log.e(BaseApplication.TAG, "menu icon " + icon + " not fetched", e);
            }
        }
    }

    /**
     * Walks the menus depth-first, adding each menu's icon before those of its sub-items; a menu A
     * with child B adds A then B.
     */
    private static void addMenuIcons(List<MenuListEntity.MenuItem> menus, List<String> icons) {
        for (MenuListEntity.MenuItem menu : menus) {
            icons.add(menu.iconId);
            addMenuIcons(menu.menuItems, icons);
        }
    }

    private void showGroups(MenuGroupListEntity groups) {
        // A null entity or null data gives an empty list, so the pager holds only the home page.
        List<MenuGroupListEntity.MenuGroup> list = groups == null || groups.data == null
                ? new ArrayList<MenuGroupListEntity.MenuGroup>() : groups.data;
        mViewPager.setAdapter(new GroupPageAdapter(getSupportFragmentManager(), list));
        // The indicator starts on page 0, which is the home page.
        mIndicator.setViewPager(mViewPager, 0);
        mIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_offline_download) {
            downloadOfflineData();
            return true;
        } else if (item.getItemId() == R.id.menu_offline_forms) {
            startActivity(new Intent(this, OfflineListActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void downloadOfflineData() {
        // Offline logins only get the toast, and no download starts.
        if (mApp.isOfflineMode()) {
            showToast(R.string.network_unavailable);
            return;
        }
        // A tap before the service connects, or while a download dialog is showing, is ignored.
        if (mOfflineService == null || (mDownloadDialog != null && mDownloadDialog.isShowing())) {
            return;
        }
        mDownloadDialog = new HorizontalProgressDialog(this, R.style.DialogTheme_White);
        mDownloadDialog.setCanceledOnTouchOutside(false);
        mDownloadDialog.setTitle(R.string.hosts_offline_download);
        mDownloadDialog.setMessage(R.string.please_wait_for_downloading);
        // The maximum matches the poll's threshold of 100.
        mDownloadDialog.setMax(100);
        mDownloadDialog.setProgress(0);
        mDownloadDialog.show();
        mOfflineService.setOnProgressListener(new NewTotialOfflineService.OnProgressListener() {
            @Override
            public void onProgress(int progress, final String modestr) {
                // Called on the download thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the message is set here; the number shown comes from mProgressPoll.
                        if (mDownloadDialog != null && modestr != null) {
                            mDownloadDialog.setMessage(modestr);
                        }
                    }
                });
            }
        });
        mOfflineService.download(this);
        // The first progress read happens 500 ms after the download is started.
        mHandler.postDelayed(mProgressPoll, PROGRESS_POLL_MS);
    }

    /** The home page first, then a menu page per group. */
    private class GroupPageAdapter extends FragmentPagerAdapter {
        private List<MenuGroupListEntity.MenuGroup> mGroups;

        GroupPageAdapter(FragmentManager fm, List<MenuGroupListEntity.MenuGroup> groups) {
            super(fm);
            mGroups = groups;
        }

        @Override
        public Fragment getItem(int position) {
            // Position n maps to group n - 1; with 3 groups, getCount is 4 and position 2 shows
            // group 1.
            if (position == 0) {
                return new HomeFragment();
            }
            MenuGroupListEntity.MenuGroup group = mGroups.get(position - 1);
            Bundle args = new Bundle();
            // MenuFragment reads these argument keys.
            args.putParcelableArrayList("menus", group.menus);
            args.putString("menuGroupName", group.name);
            args.putString(MenuFragment.GROUP_ID, group.id);
            MenuFragment fragment = new MenuFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return mGroups.size() + 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? getString(R.string.hosts_home_page) : mGroups.get(position - 1).name;
        }
    }
}
