/*
 * Builds a tabbed screen from a TabEntity passed in the fragment arguments: a TabPageIndicator is
 * stacked above a ViewPager whose pages come from TabsActivity.TabPageAdapter over the entity's
 * tab definitions. The entity's links also fill the options menu. A chosen menu item, a link call
 * from the parent or a tablet link call all end in doLinkAction, which opens the link in a new
 * activity or, on a tablet showing tablet data, sends it out as a local "link_run" broadcast.
 * onCreate must run first, since the layout and menu steps read the entity it stores.
 */
package com.ralmelio.iliad.newstandard.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.TabsActivity;
import com.ralmelio.iliad.newstandard.actitvity.WebViewActivity;
import com.ralmelio.iliad.newstandard.actitvity.WindowActivity;
import com.ralmelio.iliad.newstandard.entity.TabEntity;
import com.ralmelio.iliad.newstandard.entity.define.LinkDefine;
import com.ralmelio.iliad.newstandard.entity.define.TabDefine;
import com.ralmelio.iliad.newstandard.util.SystemUtil;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;

public class TabsFragment extends InitFragment{

    private ViewPager mViewPager;
    private TabPageIndicator mPageIndicator;
    private TabEntity mTabEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The entity may be null; onActivityCreated and onCreateOptionsMenu check for that and
        // then leave the layout and the menu empty.
        mTabEntity = (TabEntity) getArguments().get("entity");

        if(mTabEntity != null){
            setRetainInstance(false);//Fragment销毁时是否保存
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if(mTabEntity == null){
            rootLayout.removeAllViews();
        }else {
            rootLayout.removeAllViews();

            List<TabDefine> defines = mTabEntity.tabs;
            // The ViewPager needs a fixed id so the child FragmentManager can attach the page
            // fragments to it.
            mViewPager = new ViewPager(getView().getContext());
            mViewPager.setId(R.id.viewPager_id);
            TabsActivity.TabPageAdapter adapter = new TabsActivity.TabPageAdapter(getChildFragmentManager(), defines);
            mViewPager.setAdapter(adapter);
            // Keeps up to three pages on each side of the current one alive instead of rebuilding
            // them on every swipe.
            mViewPager.setOffscreenPageLimit(3);//为限制预加载页面的个数

            mPageIndicator = new TabPageIndicator(getActivity());
            mPageIndicator.setViewPager(mViewPager,0);//初始选中第一页
            mPageIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){

                @Override
                public void onPageSelected(int position) {

                }
            });

            // The height given to the constructor is overridden to WRAP_CONTENT below, so the
            // indicator takes only its own height and the pager added after it gets the remaining
            // space.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
            params.width = LinearLayout.LayoutParams.FILL_PARENT;
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            rootLayout.addView(mPageIndicator, params);

            LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
            viewParams.width = LinearLayout.LayoutParams.FILL_PARENT;
            viewParams.height = LinearLayout.LayoutParams.FILL_PARENT;
            rootLayout.addView(mViewPager, viewParams);
        }
    }

    @Override
    public void doLinkFromParent(String linkUrl) {
        // Only the first link definition whose url equals linkUrl is acted on; if nothing matches,
        // nothing happens.
        for(LinkDefine ld : mLinkDefines) {
            if(ld.url.equals(linkUrl)){
                doLinkAction(ld, true);
                break;
            }
        }
    }

    @Override
    public void doLinkFromParentCompletely(String linkUrl) {
        // The first definition that both matches the url and has updateData set triggers a single
        // updateSelf call; matches without updateData are skipped.
        for(LinkDefine ld : mLinkDefines) {
            if (ld.url.equals(linkUrl) && ld.updateData) {
                updateSelf();
                break;
            }
        }
    }

    @Override
    public void doLinkInTablet(LinkDefine target) {
        doLinkAction(target, true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items left from an earlier call, so the entity's links are not
        // added twice.
        menu.clear();
        if(mTabEntity != null){
            generateOptionsMenu(menu, mTabEntity.links);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu items are expected to carry the DO_LINK id and to hold their LinkDefine in the
        // item's intent under LinkDefine.KEY_NAME. Every item returns true, marking it as handled.
        if(item.getItemId() == DO_LINK){
            LinkDefine ld = (LinkDefine) item.getIntent().getParcelableExtra(LinkDefine.KEY_NAME);
            if(ld != null){
                doLinkAction(ld, true);
            }
        }
        return true;
    }

    /**
     * Does nothing unless the link asks for a new window and isMine is true; every caller in this
     * class passes true. Link types other than Json and Html are ignored.
     */
    private void doLinkAction(LinkDefine ld, boolean isMine){
        if(ld.openNewWindow && isMine){

            switch (ld.type) {
                case Json:
                    // On a tablet with isTabletData set, the link goes out as a local broadcast
                    // carrying the link, empty params and this fragment's id as its source, so a
                    // listener can open it beside this fragment instead of in a new activity.
                    if(SystemUtil.isTablet(getActivity()) && isTabletData){
                        Intent itt = new Intent("link_run");
                        itt.putExtra("link_data", ld);
                        itt.putExtra("link_params", "");
                        itt.putExtra("link_source", getId());
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(itt);
                    }else {
                        Intent itt = new Intent();
                        // Otherwise a tablet opens WindowActivity and a phone opens TabsActivity,
                        // each given the url, the method in upper case and an empty param.
                        Class<?> cls = SystemUtil.isTablet(getActivity()) ? WindowActivity.class : TabsActivity.class;
                        itt.setClass(getActivity(), cls);
                        itt.putExtra("url", ld.url);
                        itt.putExtra("method", ld.method.toUpperCase());
                        itt.putExtra("param", "");
                        startActivityForResult(itt, BRANCH_CODE);
                        break;
                    }
                    break;
                case Html:
                    Intent itt = new Intent();
                    itt.setClass(getActivity(), WebViewActivity.class);
                    itt.putExtra("url", ld.url);
                    startActivityForResult(itt, BRANCH_CODE);
                    break;
            }
        }
    }
}
