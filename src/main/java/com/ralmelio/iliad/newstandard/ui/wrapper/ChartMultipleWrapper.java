/*
 * Shows several charts as swipeable tabs: a comma-separated String value is split into chart URLs,
 * and each becomes one ChartFragment page in a ViewPagerFixed, with a TabPageIndicator above it
 * titled from the labels given to the constructor. Each String passed to setValue builds a new
 * adapter and re-adds the indicator, a thin separator and the pager. Each ChartFragment builds its
 * own ImageChartFetcher once its activity exists, loads the URL from its arguments into a zoomable
 * PhotoView placed over a progress spinner, and closes its cache when destroyed. This wrapper
 * saves and restores nothing itself.
 */
package com.ralmelio.iliad.newstandard.ui.wrapper;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.image.ImageCache;
import com.ralmelio.iliad.newstandard.image.ImageChartFetcher;
import com.ralmelio.iliad.newstandard.ui.Utils;
import com.ralmelio.iliad.newstandard.ui.ViewWrapper;
import com.ralmelio.iliad.newstandard.util.ScreenUtil;
import com.ralmelio.iliad.newstandard.widget.ViewPagerFixed;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * ChartMultipleWrapper
 */
@SuppressLint("ViewConstructor")
public class ChartMultipleWrapper extends LinearLayoutWrapper implements ActionBar.TabListener, ViewWrapper {

    /**
     * Its support fragment manager hosts the chart fragments built by the adapter.
     */
    protected ActionBarActivity mAct;
    private ViewPagerFixed mViewPager;
    private TabPageIndicator mPageIndicator;

    /**
     * Tab titles, read at the same positions as the URLs; there must be at least as many labels as
     * URLs, or getPageTitle throws IndexOutOfBoundsException.
     */
    private String[] mLabels;
    /**
     * Filled by setValue; String.split drops empty pieces at the end, so "a,b," gives two URLs.
     */
    private String[] chartUrls;
    private FieldDefine mFieldDefine;
    private List<ViewWrapper> mBeEffectedList;

    public ChartMultipleWrapper(ActionBarActivity act, String[] labels) {
        super(act);
        mAct = act;
        mLabels = labels;
        init();
    }

    /**
     * 初始化，创建ViewPager和TabPageIndicator
     */
    private void init() {
        mBeEffectedList = new ArrayList<ViewWrapper>();
        // The pager and indicator are created here but added to the layout only by setValue, so
        // the wrapper stays empty until a String value arrives.
        setOrientation(LinearLayoutWrapper.VERTICAL);
        mViewPager = new ViewPagerFixed(getContext());
        mPageIndicator = new TabPageIndicator(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Fixed indicator height of 120 raw pixels, not scaled for screen density.
        lp.height = 120;
        mPageIndicator.setLayoutParams(lp);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public String getValue() {
        return null;
    }

    @Override
    public void setValue(Object value) {
        if (value instanceof String) {
            String strVal = String.valueOf(value);
            // For "u1,u2,u3" this gives three pages titled mLabels[0] to mLabels[2]; spaces around
            // the commas stay part of the URLs.
            chartUrls = strVal.split(",");
            // The pager needs an id for FragmentStatePagerAdapter to attach its fragments; a
            // generated one keeps two of these wrappers in one layout apart.
            mViewPager.setId(View.generateViewId());
            // A new adapter on each call, using the activity's support fragment manager;
            // Arrays.asList wraps the arrays without copying them.
            TabPagerAdapter adapter = new TabPagerAdapter(mAct.getSupportFragmentManager(), Arrays.asList(chartUrls), Arrays.asList(mLabels));
            mViewPager.setAdapter(adapter);
            // Keeps up to three pages on each side of the current one alive, so with few charts
            // every page and its fetcher stays loaded.
            mViewPager.setOffscreenPageLimit(3);

            // Binds the indicator to the pager at tab 0, and notifyDataSetChanged rebuilds its
            // tabs from the adapter's page titles.
            mPageIndicator.setViewPager(mViewPager, 0);
            mPageIndicator.notifyDataSetChanged();
            mPageIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {

                }
            });

            // A 4-pixel strip in the tab underline colour between the indicator and the pager.
            TextView tv_seperator = new TextView(mAct);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.height = 4;
            tv_seperator.setLayoutParams(lp);
            tv_seperator.setBackgroundColor(getResources().getColor(R.color.tab_indicator_under_line));

            // A later String setValue replaces the views added by the one before.
            removeAllViews();
            addView(mPageIndicator);
            addView(tv_seperator);
            // As high as the charts that ChartFragment asks the server for; a wrap_content pager
            // measures 0 high in the form's scroll view, and no chart would show.
            addView(mViewPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    getResources().getDisplayMetrics().heightPixels - ScreenUtil.convertDP2PX(100, getResources())));
        }
    }

    @Override
    public void saveInstanceState(Bundle outState) {
    }

    @Override
    public void restoreInstanceState(Bundle inState) {
    }

    @Override
    public void synchronizeBeEffectorList(List<ViewWrapper> beEffectors) {
        mBeEffectedList.addAll(beEffectors);
    }

    @Override
    public void setFieldDefine(FieldDefine define) {
        mFieldDefine = define;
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
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void addFilterWrapper(String keyName, ViewWrapper wrapper) {
    }

    /**
     * TabPagerAdapter
     * @Description pager adapter of chart fragments
     */
    public static class TabPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The URL list sets the page count; the label list only supplies titles.
         */
        private List<String> mChartUrls;
        private List<String> mLabels;

        public TabPagerAdapter(FragmentManager fm, List<String> chartUrls, List<String> labels) {
            super(fm);
            mChartUrls = chartUrls;
            mLabels = labels;
        }

        @Override
        public Fragment getItem(int position) {
            // The URL goes in the arguments rather than a field, because the system recreates
            // fragments through the no-argument constructor and keeps only their arguments.
            Fragment fragment = new ChartFragment();
            Bundle bundle = new Bundle();
            bundle.putString(ChartFragment.ORIGINAL_CHART_URL, mChartUrls.get(position));
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return mChartUrls.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mLabels.get(position);
        }
    }

    /**
     * ChartFragment
     * @Description template fragment of chart
     */
    public static final class ChartFragment extends Fragment {
        /**
         * Argument key for the chart URL that onActivityCreated reads.
         */
        public static final String ORIGINAL_CHART_URL = "original_chart_url";
        /**
         * Created in onActivityCreated, so loadChart and onDestroy depend on that method having
         * run.
         */
        private ImageChartFetcher mImageFetcher;
        private PhotoView photoView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // 初始化photoview
            RelativeLayout rl = new RelativeLayout(getActivity());
            // The root fills the page; the progress bar is added first and the PhotoView second,
            // so the photo view is drawn over the spinner.
            ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
            lp.height = ViewPager.LayoutParams.MATCH_PARENT;
            lp.width = ViewPager.LayoutParams.MATCH_PARENT;
            rl.setLayoutParams(lp);

            ProgressBar pb = new ProgressBar(container.getContext());
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
            rlp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            rlp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            pb.setLayoutParams(rlp);
            rl.addView(pb);

            photoView = new PhotoView(getActivity());
            // FIT_XY stretches the chart to the whole page, ignoring its aspect ratio.
            photoView.setScaleType(ImageView.ScaleType.FIT_XY);
            RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rlp1.addRule(RelativeLayout.CENTER_IN_PARENT);
            rlp1.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            rlp1.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            photoView.setLayoutParams(rlp1);
            rl.addView(photoView);
            return rl;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            BaseApplication app = (BaseApplication)getActivity().getApplication();

            // The fetcher size matches the pager height set in setValue: on a 1920 px screen at
            // density 3 the height is 1920 - 300 = 1620 px.
            DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            int height = dm.heightPixels - ScreenUtil.convertDP2PX(100, getResources());// set image height smaller than screen height
            mImageFetcher = new ImageChartFetcher(getActivity(), app, width, height);
            // The transparent placeholder lets the spinner underneath show until a chart is drawn.
            mImageFetcher.setLoadingImage(R.drawable.transparent);

            // Memory-only cache named chart, the same name and settings ChartSingleWrapper uses.
            ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), "chart");
            cacheParams.setMemCacheSizePercent(0.25f);
            cacheParams.compressFormat = Bitmap.CompressFormat.JPEG;
            cacheParams.compressQuality = 100;
            cacheParams.diskCacheEnabled = false;
            mImageFetcher.addImageCache(getFragmentManager(), cacheParams);
            // A fragment created without the URL argument shows only the spinner until loadChart
            // is called.
            if (getArguments() != null && getArguments().containsKey(ORIGINAL_CHART_URL)) {
                loadChart(getArguments().getString(ORIGINAL_CHART_URL));
            }
        }

        /**
         * Callable only after onActivityCreated, since the fetcher is null before that.
         */
        public void loadChart(String originalChartUrl) {
            mImageFetcher.loadImage(originalChartUrl, photoView);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Runs when the adapter removes the page or the activity ends; a page still inside the
            // offscreen limit keeps its cache.
            mImageFetcher.setExitTasksEarly(true);
            mImageFetcher.flushCache();
            mImageFetcher.clearCache();
            mImageFetcher.closeCache();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
        }
    }

}
