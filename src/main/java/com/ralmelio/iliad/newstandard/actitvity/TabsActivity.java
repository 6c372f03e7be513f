package com.ralmelio.iliad.newstandard.actitvity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.entity.DetailEntity;
import com.ralmelio.iliad.newstandard.entity.ExaminationEntity;
import com.ralmelio.iliad.newstandard.entity.ExceptionDetail;
import com.ralmelio.iliad.newstandard.entity.ListEntity;
import com.ralmelio.iliad.newstandard.entity.MessageEntity;
import com.ralmelio.iliad.newstandard.entity.TabEntity;
import com.ralmelio.iliad.newstandard.entity.WindowEntity;
import com.ralmelio.iliad.newstandard.entity.define.LinearDefine;
import com.ralmelio.iliad.newstandard.entity.define.LinkDefine;
import com.ralmelio.iliad.newstandard.entity.define.TabDefine;
import com.ralmelio.iliad.newstandard.fragment.DetailFragment;
import com.ralmelio.iliad.newstandard.fragment.ExamFragment;
import com.ralmelio.iliad.newstandard.fragment.InitFragment;
import com.ralmelio.iliad.newstandard.fragment.ListFragment;
import com.ralmelio.iliad.newstandard.fragment.SearchDialogFragment;
import com.ralmelio.iliad.newstandard.fragment.TabsFragment;
import com.ralmelio.iliad.newstandard.offline.utils.ChangeJsonArrayToObject;
import com.ralmelio.iliad.newstandard.util.ObjectUtil;
import com.ralmelio.iliad.newstandard.util.SystemUtil;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The phone screen for a server URL: loads the intent's "url" with its "method" and its
 * <%name=value%> "param" pairs and shows what the answer's view-type asks for: a list, a detail
 * (or the custom fragment the layout mapping names for the URL), tabs, an exam, a window made of
 * panes, or a message that is shown and closes the screen. The other intent extras are handed to
 * the fragment as arguments.
 */
public class TabsActivity extends InitActivity {
    public static final String URL = "url";
    public static final String METHOD = "method";
    public static final String PARAM = "param";
    public static final String UPDATE_URL = "update_url";
    public static final String OFFLINE_MODE_NAME = "offlineModeName";

    protected int LOADER_URL = BaseApplication.getLoaderId();
    private int LOADER_UPDATE_URL = BaseApplication.getLoaderId();

    /** Window panes: container id of each named pane, its define, and who filled it with what. */
    private Map<String, Integer> mPaneIds = new HashMap<String, Integer>();
    private SparseArray<LinearDefine> mPaneDefines = new SparseArray<LinearDefine>();
    private SparseIntArray mPaneSources = new SparseIntArray();
    private SparseArray<LinkDefine> mPaneLinks = new SparseArray<LinkDefine>();
    private SparseArray<String> mPaneUrls = new SparseArray<String>();
    private SparseIntArray mPaneLoaders = new SparseIntArray();

    private BroadcastReceiver mPaneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isFinishing()) {
                onPaneBroadcast(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent itt = getIntent();
            String offlineModeName = itt.getStringExtra(OFFLINE_MODE_NAME);
            if (offlineModeName != null && mApp.getMOffline()) {
                // A page of the offline package: built from the local tables instead of the URL.
                Object entity = ChangeJsonArrayToObject.searchJsonToEntity(offlineModeName, this,
                        itt.getStringExtra("ID"));
                showFragmentByEntity(entity == null ? new Object() : entity);
            } else {
                startLoader(LOADER_URL, itt.getExtras(), this);
            }
            String updateUrl = itt.getStringExtra(UPDATE_URL);
            if (!TextUtils.isEmpty(updateUrl)) {
                // The link asked for its update URL to be called as the screen opens.
                Bundle b = new Bundle();
                b.putString(URL, updateUrl);
                startLoader(LOADER_UPDATE_URL, b, this);
            }
        } else {
            // Recreated: a load still running under the kept id reports to this screen.
            LOADER_URL = savedInstanceState.getInt("loader_url", LOADER_URL);
            if (getSupportLoaderManager().getLoader(LOADER_URL) != null) {
                startLoader(LOADER_URL, null, this);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("loader_url", LOADER_URL);
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("link_run");
        filter.addAction("link_complete");
        filter.addAction("check_effectors");
        filter.addAction("fragment_finished_removed");
        LocalBroadcastManager.getInstance(this).registerReceiver(mPaneReceiver, filter);
    }

    @Override
    protected void onStop() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPaneReceiver);
        super.onStop();
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object entity) {
        int id = loader.getId();
        if (id == LOADER_UPDATE_URL) {
            getSupportLoaderManager().destroyLoader(id);
            return;
        }
        int pane = mPaneLoaders.get(id, View.NO_ID);
        if (pane != View.NO_ID) {
            mPaneLoaders.delete(id);
            if (entity instanceof ExceptionDetail) {
                super.onLoadFinished(loader, entity);
            } else {
                getSupportLoaderManager().destroyLoader(id);
                showInPane(pane, entity);
            }
            return;
        }
        super.onLoadFinished(loader, entity);
        if (id == LOADER_URL) {
            if (entity instanceof ExceptionDetail) {
                // Nothing to show: the toast says why.
                if (!isFinishing()) {
                    finish();
                }
            } else {
                // Shown once; a restart must not deliver the same answer again.
                getSupportLoaderManager().destroyLoader(id);
            }
        }
    }

    @Override
    protected void showFragmentByEntity(Object entity) {
        if (entity instanceof MessageEntity) {
            messageType((MessageEntity) entity);
            return;
        }
        String url = getIntent().getStringExtra(URL);
        if (entity instanceof ListEntity) {
            ListEntity le = (ListEntity) entity;
            if (le.columns != null) {
                setTitleBar(le.columns.title);
            }
        } else if (entity instanceof DetailEntity) {
            DetailEntity de = (DetailEntity) entity;
            if (de.define != null) {
                setTitleBar(de.define.title);
            }
        } else if (entity instanceof ExaminationEntity) {
            ExaminationEntity ee = (ExaminationEntity) entity;
            setTitleBar(ee.getName());
            List<LinkDefine> links = ee.getLinks();
            if (links != null && links.size() > 0) {
                setOtionName(links.get(0).text);
            }
        } else if (entity instanceof TabEntity) {
            setTitleBar(((TabEntity) entity).title);
        } else if (entity instanceof WindowEntity) {
            showWindow((WindowEntity) entity);
            return;
        }
        Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        args.putBoolean(InitFragment.IS_TABLET_DATA, entity instanceof ListEntity && isTabletHost());
        Fragment fragment = createFragment(entity, url, args);
        if (fragment != null) {
            rootLayout.removeAllViews();
            showFragment(fragment);
        } else {
            // An answer this screen cannot show (an empty one, or no local copy).
            showToast(R.string.hosts_no_content);
            finish();
        }
    }

    /**
     * The fragment that shows a list, detail, exam or tab entity, with its arguments; null for
     * anything else.
     */
    protected Fragment createFragment(Object entity, String url, Bundle args) {
        Fragment fragment = null;
        if (entity instanceof ListEntity) {
            fragment = new ListFragment();
            args.putString(ListFragment.PARAMS, toQuery(args.getString(PARAM)));
        } else if (entity instanceof DetailEntity) {
            fragment = customFragment(mApp, url);
            if (fragment == null) {
                fragment = new DetailFragment();
            }
        } else if (entity instanceof ExaminationEntity) {
            fragment = new ExamFragment();
        } else if (entity instanceof TabEntity) {
            fragment = new TabsFragment();
        }
        if (fragment != null) {
            args.putParcelable("entity", (Parcelable) entity);
            args.putString(URL, url);
            fragment.setArguments(args);
        }
        return fragment;
    }

    /** The custom fragment that the layout mapping names for the URL, or null when it names none. */
    @SuppressWarnings("unchecked")
    static Fragment customFragment(BaseApplication app, String url) {
        String className = url == null ? null : app.getLayoutName(url);
        if (className == null) {
            return null;
        }
        try {
            Class<Fragment> clazz = ObjectUtil.convertTo(Class.forName(className));
            return clazz.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("can not load custom fragment: " + className);
        }
    }

    /** "a=1&b=2" from "<%a=1%><%b=2%>" (or from "a=1&b=2&"), for the list's later page requests. */
    private static String toQuery(String param) {
        if (TextUtils.isEmpty(param)) {
            return null;
        } else if (!param.contains("<%")) {
            return param.endsWith("&") ? param.substring(0, param.length() - 1) : param;
        }
        StringBuilder sb = new StringBuilder();
        Matcher m = Pattern.compile("<%([\\w\\W]+?)=([\\w\\W]+?)%>").matcher(param);
        while (m.find()) {
            sb.append(m.group(1)).append('=').append(m.group(2)).append('&');
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * A window: nested linear layouts as its Linear define says, each named leaf a pane that shows
     * its data or loads its url; then each init chain loads its link into the named pane.
     */
    private void showWindow(WindowEntity window) {
        setTitleBar(window.title);
        rootLayout.removeAllViews();
        if (window.linear != null) {
            rootLayout.addView(buildLinear(window.linear), new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        if (window.initChains != null) {
            for (WindowEntity.InitChain chain : window.initChains) {
                Integer pane = mPaneIds.get(chain.layoutName);
                if (pane != null && !TextUtils.isEmpty(chain.linkUrl)) {
                    loadIntoPane(pane, chain.linkUrl, null, null);
                }
            }
        }
    }

    private View buildLinear(LinearDefine define) {
        if (define.linears != null && define.linears.size() > 0) {
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(define.orientation == LinearDefine.Orientation.Horizontal
                    ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
            boolean horizontal = layout.getOrientation() == LinearLayout.HORIZONTAL;
            for (LinearDefine child : define.linears) {
                layout.addView(buildLinear(child), paneParams(child, horizontal));
            }
            return layout;
        }
        FrameLayout pane = new FrameLayout(this);
        pane.setId(View.generateViewId());
        mPaneDefines.put(pane.getId(), define);
        if (define.name != null) {
            mPaneIds.put(define.name, pane.getId());
        }
        if (define.data != null) {
            showInPane(pane.getId(), define.data);
        } else if (!TextUtils.isEmpty(define.url)) {
            loadIntoPane(pane.getId(), define.url, null, null);
        }
        return pane;
    }

    private static LinearLayout.LayoutParams paneParams(LinearDefine define, boolean horizontal) {
        int width = define.width == LinearDefine.FillType.Auto ? ViewGroup.LayoutParams.WRAP_CONTENT
                : ViewGroup.LayoutParams.MATCH_PARENT;
        int height = define.height == LinearDefine.FillType.Auto ? ViewGroup.LayoutParams.WRAP_CONTENT
                : ViewGroup.LayoutParams.MATCH_PARENT;
        if (define.weight > 0) {
            if (horizontal) {
                width = 0;
            } else {
                height = 0;
            }
        }
        return new LinearLayout.LayoutParams(width, height, define.weight);
    }

    /** Loads a URL whose answer goes into the pane. */
    protected void loadIntoPane(int paneId, String url, String method, String param) {
        Bundle b = new Bundle();
        b.putString(URL, url);
        b.putString(METHOD, method);
        b.putString(PARAM, param);
        int loaderId = BaseApplication.getLoaderId();
        mPaneLoaders.put(loaderId, paneId);
        mPaneUrls.put(paneId, url);
        startLoader(loaderId, b, this);
    }

    private void showInPane(int paneId, Object entity) {
        if (entity instanceof MessageEntity) {
            // The link ran to its end in place: tell whoever ran it.
            showToast(((MessageEntity) entity).message);
            notifyPaneSource(paneId);
            return;
        }
        String url = mPaneUrls.get(paneId);
        if (url == null && mPaneDefines.get(paneId) != null) {
            url = mPaneDefines.get(paneId).url;
        }
        Bundle args = new Bundle();
        args.putBoolean(InitFragment.IS_TABLET_DATA, true);
        Fragment fragment = createFragment(entity, url, args);
        if (fragment != null) {
            View pane = findViewById(paneId);
            if (pane != null) {
                pane.setVisibility(View.VISIBLE);
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(paneId, fragment, fragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    /**
     * The local broadcasts of the fragments in panes: "link_run" opens a link into the pane that
     * the source pane effects; "check_effectors" (the fragment has removed itself after its own
     * link) and "fragment_finished_removed" (a link it ran for another finished) hand the result
     * back to the pane that filled it, or else reload the panes that name it as their effector; "link_complete" tells every fragment a link has finished.
     */
    private void onPaneBroadcast(Intent intent) {
        String action = intent.getAction();
        int source = intent.getIntExtra("link_source", View.NO_ID);
        LinkDefine link = intent.getParcelableExtra("link_data");
        if ("link_run".equals(action)) {
            if (link == null) {
                return;
            }
            String url = intent.hasExtra(URL) ? intent.getStringExtra(URL) : link.url;
            String method = link.method == null ? null : link.method.toUpperCase();
            int target = findTargetPane(source);
            if (target == View.NO_ID) {
                Intent itt = new Intent(this, SystemUtil.isTablet(this) ? WindowActivity.class
                        : TabsActivity.class);
                itt.putExtra(URL, url);
                itt.putExtra(METHOD, method);
                itt.putExtra(PARAM, intent.getStringExtra("link_params"));
                startActivity(itt);
            } else {
                clearPanesFilledBy(target);
                mPaneSources.put(target, source);
                mPaneLinks.put(target, link);
                loadIntoPane(target, url, method, intent.getStringExtra("link_params"));
            }
        } else if ("check_effectors".equals(action) || "fragment_finished_removed".equals(action)) {
            if ("fragment_finished_removed".equals(action)) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(source);
                if (fragment != null) {
                    getSupportFragmentManager().beginTransaction().remove(fragment)
                            .commitAllowingStateLoss();
                }
            }
            if (!notifyPaneSource(source)) {
                refreshEffectingPanes(source);
            }
            onPaneCleared(source);
        } else if ("link_complete".equals(action) && link != null) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof InitFragment && fragment.isAdded()) {
                        ((InitFragment) fragment).doLinkFromParentCompletely(link.url);
                    }
                }
            }
        }
    }

    /** The pane a link of the source pane opens into: the first effector it names. */
    protected int findTargetPane(int source) {
        LinearDefine define = mPaneDefines.get(source);
        if (define != null && define.effectors != null) {
            for (String name : define.effectors) {
                Integer pane = mPaneIds.get(name.trim());
                if (pane != null) {
                    return pane;
                }
            }
        }
        return View.NO_ID;
    }

    /** The pane's content is gone; the panes it had filled are cleared with it. */
    protected void onPaneCleared(int paneId) {
        clearPanesFilledBy(paneId);
    }

    private void clearPanesFilledBy(int paneId) {
        for (int i = mPaneSources.size() - 1; i >= 0; i--) {
            if (mPaneSources.valueAt(i) == paneId) {
                int child = mPaneSources.keyAt(i);
                mPaneSources.removeAt(i);
                mPaneLinks.remove(child);
                Fragment fragment = getSupportFragmentManager().findFragmentById(child);
                if (fragment != null) {
                    getSupportFragmentManager().beginTransaction().remove(fragment)
                            .commitAllowingStateLoss();
                }
                onPaneCleared(child);
                i = mPaneSources.size();
            }
        }
    }

    /**
     * The fragment that ran the link shown in the pane learns that the link has finished; false
     * when no link of another pane filled it.
     */
    private boolean notifyPaneSource(int paneId) {
        LinkDefine link = mPaneLinks.get(paneId);
        int source = mPaneSources.get(paneId, View.NO_ID);
        if (link != null && source != View.NO_ID) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(source);
            if (fragment instanceof InitFragment) {
                ((InitFragment) fragment).doLinkFromParentCompletely(link.url);
            }
            return true;
        }
        return false;
    }

    /** The panes that name the pane among their effectors reload. */
    private void refreshEffectingPanes(int paneId) {
        LinearDefine define = mPaneDefines.get(paneId);
        if (define == null || define.name == null) {
            return;
        }
        for (int i = 0; i < mPaneDefines.size(); i++) {
            List<String> effectors = mPaneDefines.valueAt(i).effectors;
            if (effectors == null) {
                continue;
            }
            for (String name : effectors) {
                if (define.name.equals(name.trim())) {
                    Fragment fragment = getSupportFragmentManager().findFragmentById(mPaneDefines.keyAt(i));
                    if (fragment instanceof InitFragment) {
                        ((InitFragment) fragment).updateSelf();
                    }
                    break;
                }
            }
        }
    }

    /**
     * A list's "搜索" item carries only the URL of a query form, no link, so the list leaves it to
     * this screen: the form opens in the search dialog, whose query opens its result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent itt = item.getIntent();
        if (itt != null && itt.hasExtra(URL) && !itt.hasExtra(LinkDefine.KEY_NAME)) {
            SearchDialogFragment search = new SearchDialogFragment();
            Bundle b = new Bundle();
            b.putString(SearchDialogFragment.URL, itt.getStringExtra(URL));
            search.setArguments(b);
            search.show(getSupportFragmentManager(), SearchDialogFragment.FLAG);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Whether lists shown as the screen's content run their links into a pane of this screen. */
    protected boolean isTabletHost() {
        return false;
    }

    /** A message answer: its text is shown, and the screen closes with success. */
    protected void messageType(MessageEntity me) {
        if (me != null && !TextUtils.isEmpty(me.message)) {
            showToast(me.message);
        }
        Intent data = new Intent();
        data.putExtra("update_data", true);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * The pages of a tab screen, built from each tab's type and contents: "detail", "list" or
     * "tab" (nested tabs).
     */
    public static class TabPageAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {
        private List<TabDefine> mTabs;

        public TabPageAdapter(FragmentManager fm, List<TabDefine> tabs) {
            super(fm);
            mTabs = tabs;
        }

        @Override
        public Fragment getItem(int position) {
            TabDefine define = mTabs.get(position);
            Fragment fragment;
            if ("detail".equals(define.type)) {
                fragment = new DetailFragment();
            } else if ("list".equals(define.type)) {
                fragment = new ListFragment();
            } else if ("tab".equals(define.type)) {
                fragment = new TabsFragment();
            } else {
                throw new IllegalArgumentException("unsupport view type: " + define.type);
            }
            Bundle args = new Bundle();
            args.putParcelable("entity", define.contents);
            args.putString(URL, define.url);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return mTabs == null ? 0 : mTabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabs.get(position).title;
        }

        @Override
        public int getIconResId(int index) {
            // Tabs are shown by title only.
            return 0;
        }
    }
}
