/*
 * Shows a frameless dialog whose content depends on its "url" argument: a value longer than 100
 * characters is parsed at once as tab JSON, and a shorter one starts a loader request to the
 * server. Until content arrives, the root layout holds only a spinner. When the load finishes, the
 * type of the result picks the content: a list fragment, a detail fragment (a custom class, an
 * online one or an offline one), or a tab pager built straight into the root layout. On a
 * connection failure the code falls back to a locally saved form. Child fragments are committed
 * into root_layout through posted Handler runnables. Link clicks from detail children are passed
 * on to the listener before the dialog closes.
 */
package com.ralmelio.iliad.newstandard.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.business.BusinessAsyncLoader;
import com.ralmelio.iliad.newstandard.business.IliadHandler;
import com.ralmelio.iliad.newstandard.entity.DetailEntity;
import com.ralmelio.iliad.newstandard.entity.ExceptionDetail;
import com.ralmelio.iliad.newstandard.entity.ListEntity;
import com.ralmelio.iliad.newstandard.entity.TabEntity;
import com.ralmelio.iliad.newstandard.entity.define.LinkDefine;
import com.ralmelio.iliad.newstandard.entity.define.TabDefine;
import com.ralmelio.iliad.newstandard.json.IJSONParser;
import com.ralmelio.iliad.newstandard.json.JSONParserFactory;
import com.ralmelio.iliad.newstandard.localsave.LocalOfflineForm;
import com.ralmelio.iliad.newstandard.util.ActivityUtil;
import com.ralmelio.iliad.newstandard.util.BusinessLogicUtil;
import com.ralmelio.iliad.newstandard.util.CommunUtil;
import com.ralmelio.iliad.newstandard.util.ConnectionUtil;
import com.ralmelio.iliad.newstandard.util.ObjectUtil;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViewDialogFragment extends DialogFragment implements LoaderManager.LoaderCallbacks<Object>,
        ActionBar.TabListener, LinkListener {
    public static final String FLAG = "ViewDialogFragment";
    public static final String URL = "url";
    public static final String PARAM = "param";
    public static final String METHOD = "method";

    /**
     * Static, so every instance shares the one id obtained from the application when the class
     * loads.
     */
    private static final int LOADER_URL = BaseApplication.getLoaderId();
    /**
     * Indexed by tab position in getIconResId; tabs past the second get no icon.
     */
    private static final int[] ICONS = {R.drawable.tianbao_selector, R.drawable.shangbao_selector};
    /**
     * Set only once tab content is built; onTabSelected reads it.
     */
    private TabPageIndicator mPageIndicator;
    private ViewPager mViewPager;
    //root layout must exists.
    private LinearLayout mRootLayout;
    /**
     * Holds the raw argument in onActivityCreated; onCreateLoader rewrites it to the full server
     * url, which is then passed to children and used for the layout-name lookup.
     */
    private String mUrl;
    /**
     * Joined "key=value&key=value" string built in onCreateLoader and handed to ListFragment; it
     * stays null when the param argument is empty.
     */
    private String mParams;
    private LinkListener mListener;
    private BaseApplication application;
    /**
     * Read from the arguments in onCreate and added to the request params when it is non-null.
     */
    private String contentID;

    /**
     * Bound to the looper of the thread that constructs the fragment; used to defer fragment
     * commits and toasts out of the current callback.
     */
    private Handler mHandler = new Handler();
    /**
     * Set to true after a successful load and to false when the offline fallback is used;
     * TabPageAdapter.getItem also reads it to choose online or offline detail pages. It is false
     * on a fresh instance.
     */
    private boolean hasNetwork;

    public interface OnKeyBackListener {
        /**
         * @return: true if the back key event was handled
         */
        boolean onKeyBackClick();
    }

    private OnKeyBackListener onKeyBackListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no frame, the visible background comes from the root layout's rounded drawable.
        setStyle(STYLE_NO_FRAME, R.style.DialogTheme_Fragment);
        // Arguments are required: this line, onActivityCreated and onCreateLoader all read them
        // without a null check.
        contentID = getArguments().getString("contentID");
        application = (BaseApplication) getActivity().getApplication();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Horizontal padding is half the vertical; for example, a 20px dimension gives 10px left
        // and right and 20px top and bottom.
        int padding = getResources().getDimensionPixelSize(R.dimen.view_dialog_popup_padding);
        FrameLayout mFrameLayout = new FrameLayout(inflater.getContext());
        mFrameLayout.setPadding(padding / 2, padding, padding / 2, padding);
        mFrameLayout.setBackgroundColor(Color.TRANSPARENT);

        mRootLayout = new LinearLayout(inflater.getContext());
        mRootLayout.setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.view_dialog_popup_min_width));
        mRootLayout.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.view_dialog_popup_min_height));
        // root_layout is the container that showFragment adds children to, and the id
        // onActivityCreated looks up to detect a restored child.
        mRootLayout.setId(R.id.root_layout);
        mRootLayout.setOrientation(LinearLayout.VERTICAL);
        mRootLayout.setGravity(Gravity.CENTER);
        mRootLayout.setBackgroundResource(R.drawable.grey_round_background);
        LinearLayout.LayoutParams layoutParamRoot = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParamRoot.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParamRoot.height = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParamRoot.height = getResources().getDimensionPixelSize(R.dimen.view_dialog_popup_min_height);
        layoutParamRoot.topMargin = 20;
        mRootLayout.setLayoutParams(layoutParamRoot);

        ProgressBar progressBar = new ProgressBar(inflater.getContext());
        progressBar.setIndeterminate(true);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        progressBar.setLayoutParams(layoutParam);
        // On restore the child fragment manager brings back the content fragment, so the spinner
        // is hidden instead of spinning over it.
        if (savedInstanceState != null) {
            progressBar.setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        mRootLayout.setLayoutParams(layoutParams);
        // The spinner stays the only child until content arrives; every content path calls
        // removeAllViews first.
        mRootLayout.addView(progressBar);
        mFrameLayout.addView(mRootLayout);
        return mFrameLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Outside touches never close the dialog; the only exits are the back key handling below,
        // doLink and the exit confirmation.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                boolean result = false;
                // Only the up event is handled. Consuming it stops the default back behaviour from
                // closing the dialog, and the down event passes through with false.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (onKeyBackListener != null) {
                            result = onKeyBackListener.onKeyBackClick();
                        } else {
                            //confirm close dialog
                            showExitDialog();
                            result = true;
                        }
                    }
                }
                return result;

            }
        });

        //initialize
        mUrl = getArguments().getString(URL);
        // a long value is the tab entity JSON itself rather than a url
        if (mUrl.length() > 100) {
            // This path starts no loader, so hasNetwork keeps its current value, which
            // TabPageAdapter then sees.
            Fragment fragment = null;
            IJSONParser parser = JSONParserFactory.getJSONParser();
            TabEntity entity = parser.parseFromJSON(mUrl, TabEntity.class);
            // getRelativeFragment lays out the tab pager in place and hands back the fragment
            // passed in, so no child fragment is committed for this path.
            fragment = getRelativeFragment(fragment, entity);
            if (fragment != null) {
                mRootLayout.removeAllViews();
                showFragment(fragment);
            }
        } else {
            // A content fragment restored after a configuration change is kept; otherwise existing
            // loader data is redelivered or a new request runs.
            if (getChildFragmentManager().findFragmentById(R.id.root_layout) == null) {
                // Only when no child is present: initLoader either redelivers data a retained
                // loader already holds or calls onCreateLoader to start the request.
                getLoaderManager().initLoader(LOADER_URL, null, this);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the child fragments through ActivityUtil, passing along this
        // fragment's hashCode.
        ActivityUtil.dispatchActivityResult(requestCode, resultCode, data, getChildFragmentManager(), hashCode());
    }

    @Override
    @SuppressWarnings("unchecked")
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        Loader<Object> loader = null;
        // Only LOADER_URL produces a loader; any other id returns null.
        if (id == LOADER_URL) {
            BaseApplication baseapp;
            baseapp = (BaseApplication) getActivity().getApplication();
            Bundle bundle = getArguments();
            String method = bundle.getString(METHOD);
            if (method == null) {
                method = "GET";
            }
            mUrl = bundle.getString(URL);
            // replace removes every "~/" occurrence; for example, "~/form/view" becomes
            // "form/view" before generateUrl joins it with the server ip and port.
            mUrl = mUrl.replace("~/", "");
            mUrl = ConnectionUtil.generateUrl(baseapp.getServerIp(), baseapp.getServerPort(), mUrl);
            String param = bundle.getString(PARAM);
            BusinessLogicUtil.ParamBuilder builder = new BusinessLogicUtil.ParamBuilder();
            // parse <%key=value%> pairs from the param string
            if (!TextUtils.isEmpty(param)) {
                // Lazy groups, where [\w\W] matches any character including newlines. The key ends
                // at the first "=" and the value at the first "%>". For example,
                // "<%a=1%><%b=x=y%>" yields a→1 and b→"x=y".
                String regx = "<%([\\w\\W]+?)=([\\w\\W]+?)%>";
                Pattern pattern = Pattern.compile(regx);
                Matcher m = pattern.matcher(param);
                StringBuilder sb = new StringBuilder();
                while (m.find()) {
                    String Key = m.group(1);
                    String Val = m.group(2);
                    builder.setParam(Key, Val, false);
                }
                // Rebuilds the params as "k=v" pairs joined by "&", in the builder map's iteration
                // order, then drops the trailing "&"; the pairs above give "a=1&b=x=y".
                StringBuilder params = new StringBuilder();
                Iterator<Entry<String, String>> it = builder.build().entrySet().iterator();
                while (it.hasNext()) {
                    Entry<String, String> entry = it.next();
                    params.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
                }
                if (params.length() > 0) {
                    params.deleteCharAt(params.length() - 1);
                }
                mParams = params.toString();
            }
            // contentID is added after mParams is built, so it reaches the request through the
            // builder but does not appear in mParams.
            if (null != contentID) {
                builder.setParam("contentID", contentID, true);
            }


            BusinessAsyncLoader.Builder b = new BusinessAsyncLoader.Builder(getActivity());
            // The same builder serves as both param source and tag; args is null when the call
            // comes from initLoader.
            b.setUrl(mUrl).setHandler(new IliadHandler())
                    .setMethod(method).setParamBuilder(
                    builder).setTag(builder).setSavedBundle(
                    args);

            loader = b.build();
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        // On an error the message is toasted and the loader destroyed, so a later initLoader
        // starts a fresh request instead of redelivering the error.
        if (data != null && data instanceof ExceptionDetail) {
            ExceptionDetail ed = ObjectUtil.convertTo(data);
            showToast(ed.message);
            getLoaderManager().destroyLoader(loader.getId());

            // Only a connection failure on the url loader tries the offline form; any other error
            // leaves the spinner showing.
            if (ed.codeError == ExceptionDetail.CodeError.ConnectFailed) {
                if (loader.getId() == LOADER_URL) {
                    String url = getArguments().getString(ViewDialogFragment.URL);
                    BaseApplication mApp = (BaseApplication) getActivity().getApplication();
                    // The lookup is keyed by the raw url argument, not the rewritten server url in
                    // mUrl.
                    LocalOfflineForm form = CommunUtil.getTheOfflineForm(getActivity(), url);
                    if (form != null) {
                        //offline
                        IJSONParser parser = JSONParserFactory.getJSONParser();
                        DetailEntity entity = parser.parseFromJSON(form.content, DetailEntity.class);
                        Fragment fragment = null;
                        // Offline content is always parsed as a DetailEntity, and hasNetwork false
                        // makes generateRelativeFragment choose the offline detail fragment.
                        hasNetwork = false;
                        fragment = generateRelativeFragment(loader, entity, mApp, fragment, hasNetwork);
                        if (fragment != null) {
                            mRootLayout.removeAllViews();
                            showFragment(fragment);
                        }
                    }
                }
            }
        } else {
            Fragment fragment = null;
            BaseApplication application = (BaseApplication) getActivity().getApplication();
            if (loader.getId() == LOADER_URL) {
                hasNetwork = true;
                fragment = generateRelativeFragment(loader, data, application, fragment, hasNetwork);
            }
            // Destroying the loader after the content is built keeps a later initLoader from
            // redelivering this result.
            getLoaderManager().destroyLoader(loader.getId());
            if (fragment != null) {
                mRootLayout.removeAllViews();
                showFragment(fragment);
            }
        }
    }

    /**
     * Turns loaded data into dialog content. A ListEntity gives a ListFragment carrying the
     * entity, mParams and mUrl. A DetailEntity gives the custom class registered for mUrl, or else
     * an online or offline detail dialog with this fragment as its link listener. A TabEntity
     * builds the tab pager directly into the root layout. For a TabEntity, and for any other data,
     * the incoming fragment argument is returned unchanged.
     */
    @SuppressLint("NewApi")
    private Fragment generateRelativeFragment(Loader<Object> loader, Object data,
                                              BaseApplication application, Fragment fragment, boolean hasNetwork) {
        String layoutName;
        if (data instanceof ListEntity) {
            ListEntity entity = (ListEntity) data;
            fragment = new ListFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("entity", entity);
            bundle.putString("params", mParams);
            bundle.putString("url", mUrl);
            fragment.setArguments(bundle);
        } else if (data instanceof DetailEntity) {
            Bundle bundle = new Bundle();
            layoutName = application.getLayoutName(mUrl);
            if (layoutName != null) {
                try {
                    // layoutName is used as a fully qualified class name. The class must extend
                    // CustomDialogFragment and have an accessible no-argument constructor. Every
                    // failure, including the subclass check's own exception, is rethrown as "can
                    // not load custom fragment".
                    Class<? extends Fragment> clazz = (Class<? extends Fragment>) ObjectUtil.convertTo(Class.forName(layoutName));
                    if (!CustomDialogFragment.class.isAssignableFrom(clazz)) {
                        throw new RuntimeException(
                                "must be sub-class of CustomDialogFragment.");
                    }
                    fragment = clazz.newInstance();
                } catch (Exception e) {
                    throw new RuntimeException(
                            "can not load custom fragment: "
                                    + layoutName);
                }
            } else {
                // judge is from the local or web
                if (hasNetwork) {
                    DetailDialogFragment ddf = new DetailDialogFragment();
                    ddf.setListener(this);
                    fragment = ddf;
                } else {
                    OfflineDetailDialogFragment offline = new OfflineDetailDialogFragment();
                    offline.setListener(this);
                    fragment = offline;
                    // The offline fragment gets every dialog argument (url, param, method,
                    // contentID); "entity" is put afterwards, so it takes precedence.
                    bundle.putAll(getArguments());
                }
            }
            DetailEntity entity = (DetailEntity) data;
            bundle.putParcelable("entity",
                    entity);
            fragment.setArguments(bundle);

        } else if (data instanceof TabEntity) {
            getLoaderManager().destroyLoader(loader.getId());
            // Resulting layout, top to bottom: a white header holding the tab indicator, an 8px
            // divider, then the pager filling the rest.
            mRootLayout.removeAllViews();
            TabEntity tabEntity = (TabEntity) data;
            List<TabDefine> tabs = tabEntity.tabs;

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            final LinearLayout linearLayout = new LinearLayout(getActivity());
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            linearLayout.setBackground(getResources().getDrawable(R.drawable.white_topround_background));
            linearLayout.setLayoutParams(lp);
            mViewPager = new ViewPager(getActivity());
            // FragmentStatePagerAdapter adds page fragments into the container with this id, so
            // the pager needs one before it is attached.
            mViewPager.setId(R.id.viewPager_id);
            TabPageAdapter pageAdapter = new TabPageAdapter(
                    getChildFragmentManager(), tabs);
            mViewPager.setAdapter(pageAdapter);
            // Keeps up to three pages on each side of the current one alive instead of destroying
            // them.
            mViewPager.setOffscreenPageLimit(3);
            LinearLayout.LayoutParams layoutParamsViewPager = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParamsViewPager.height = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParamsViewPager.width = LinearLayout.LayoutParams.MATCH_PARENT;
            mViewPager.setLayoutParams(layoutParamsViewPager);
            mPageIndicator = new TabPageIndicator(getActivity());
            // The pager holds this same params object, so margins set after setLayoutParams still
            // take effect at layout.
            layoutParamsViewPager.bottomMargin = 16;
            layoutParamsViewPager.topMargin = 22;
            // The indicator takes its titles and icons from the pager's adapter and starts on page
            // 0.
            mPageIndicator.setViewPager(mViewPager, 0);
            mPageIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                }
            });
            LinearLayout.LayoutParams layoutParamsTab = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            /** 分隔线 */
            final View view = new View(getActivity());
            view.setBackground(getResources().getDrawable(R.drawable.jianbiangray));
            LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lp3.height = 8;
            lp3.width = LinearLayout.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(lp3);

            layoutParamsTab.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            layoutParamsTab.bottomMargin = 26;
            layoutParamsTab.topMargin = 26;
            layoutParamsTab.leftMargin = 0;
            layoutParamsTab.rightMargin = 0;
            mPageIndicator.setLayoutParams(layoutParamsTab);
            // add tab indicator to layout
            linearLayout.addView(mPageIndicator);

            mRootLayout.addView(linearLayout);
            mRootLayout.addView(view);
            mRootLayout.addView(mViewPager);

        }
        return fragment;
    }

    /**
     * Builds the same tab header, divider and pager layout from a TabEntity for the path where the
     * JSON arrives in the arguments. Any other data leaves the root layout untouched, and in every
     * case the fragment argument is returned unchanged.
     */
    @SuppressLint("NewApi")
    public Fragment getRelativeFragment(Fragment fragment, Object data) {
        if (data instanceof TabEntity) {
            mRootLayout.removeAllViews();
            TabEntity tabEntity = (TabEntity) data;
            List<TabDefine> tabs = tabEntity.tabs;

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            final LinearLayout linearLayout = new LinearLayout(getActivity());
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            linearLayout.setBackground(getResources().getDrawable(R.drawable.white_topround_background));
            linearLayout.setLayoutParams(lp);
            mViewPager = new ViewPager(getActivity());
            mViewPager.setId(R.id.viewPager_id);
            TabPageAdapter pageAdapter = new TabPageAdapter(
                    getChildFragmentManager(), tabs);
            mViewPager.setAdapter(pageAdapter);
            mViewPager.setOffscreenPageLimit(3);
            LinearLayout.LayoutParams layoutParamsViewPager = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParamsViewPager.height = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParamsViewPager.width = LinearLayout.LayoutParams.MATCH_PARENT;
            mViewPager.setLayoutParams(layoutParamsViewPager);
            mPageIndicator = new TabPageIndicator(getActivity());
            layoutParamsViewPager.bottomMargin = 16;
            layoutParamsViewPager.topMargin = 22;
            mPageIndicator.setViewPager(mViewPager, 0);
            mPageIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                }
            });
            LinearLayout.LayoutParams layoutParamsTab = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            /** 分隔线 */
            final View view = new View(getActivity());
            view.setBackground(getResources().getDrawable(R.drawable.jianbiangray));
            LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lp3.height = 8;
            lp3.width = LinearLayout.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(lp3);

            layoutParamsTab.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            layoutParamsTab.bottomMargin = 26;
            layoutParamsTab.topMargin = 26;
            layoutParamsTab.leftMargin = 0;
            layoutParamsTab.rightMargin = 0;
            mPageIndicator.setLayoutParams(layoutParamsTab);
            // add tab indicator to layout
            linearLayout.addView(mPageIndicator);

            mRootLayout.addView(linearLayout);
            mRootLayout.addView(view);
            mRootLayout.addView(mViewPager);

        }
        return fragment;
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }

    /*退出对话框*/
    private void showExitDialog() {
        // Asks for confirmation before closing. "Yes" closes both dialogs and clears the
        // application's open-dialog flag; "no" closes only the confirmation.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_normal_layout);
        TextView confirm_exist = (TextView) dialog.findViewById(R.id.check_table_dialog_confirm_text);
        confirm_exist.setText(R.string.confirm_quit_now);
        dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dismiss();
                // This flag is cleared only here; the dismiss in doLink does not touch it.
                application.setIsopenDialog(false);
            }
        });
        dialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.cancel();
            }
        });

        dialog.show();
    }

    /**
     * Posting moves the commit out of the loader callback, where committing fragment transactions
     * is not allowed. Each child is added to root_layout, not swapped in.
     */
    private void showFragment(final Fragment fragment) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                FragmentTransaction ft = getChildFragmentManager()
                        .beginTransaction();
                ft.add(R.id.root_layout, fragment);
                ft.commit();
            }
        });
    }

    /**
     * Resolves the string resource at once, then shows it through the posted path.
     */
    protected final void showToast(int toast) {
        showToast(getString(toast));
    }

    /**
     * getActivity is read when the runnable runs, not when the toast is requested.
     */
    protected final void showToast(final String toast) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity().getApplicationContext(),
                        toast, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Mirrors an action-bar tab choice onto the pager indicator; this relies on the tab layout
        // having been built.
        mPageIndicator.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    /**
     * Receives links that doLink forwards from this dialog's detail children.
     */
    public void setListener(LinkListener		l) {
        mListener = l;
    }

    public void setOnKeyBackListener(OnKeyBackListener l) {
        onKeyBackListener = l;
    }

    /**
     * Forwards the link when a listener is set, then closes the dialog in either case.
     */
    @Override
    public void doLink(LinkDefine link, boolean isMine,
                       Map<String, String> params) {
        if (mListener != null) {
            mListener.doLink(link, isMine, params);
        }
        dismiss();
    }

    /**
     * State-saving pager adapter that creates one fragment per tab, according to the tab's type.
     */
    public class TabPageAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {
        private List<TabDefine> mTabs;

        public TabPageAdapter(FragmentManager fm, List<TabDefine> tabs) {
            super(fm);
            this.mTabs = tabs;
        }

        /**
         * Only swaps the list; the adapter is not notified here.
         */
        public void setTabs(List<TabDefine> tabs) {
            this.mTabs = tabs;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            Bundle args = new Bundle();
            TabDefine define = mTabs.get(position);
            if ("detail".equals(define.type)) {
                DetailEntity entity = (DetailEntity) define.contents;
                args.putParcelable("entity", entity);
                args.putString("url", define.url);
                // For the two app codes listed, detail tabs use online or offline dialog
                // fragments, chosen by hasNetwork when the page is created; all other apps get a
                // plain DetailFragment.
                if (application.getAppCode().equals("iliad-zjky-test") || application.getAppCode().equals("iliad-zjky")) {
                    if (hasNetwork) {
                        DetailDialogFragment ddf = new DetailDialogFragment();
                        ddf.setListener(ViewDialogFragment.this);
                        fragment = ddf;
                    } else {
                        OfflineDetailDialogFragment offline = new OfflineDetailDialogFragment();
                        offline.setListener(ViewDialogFragment.this);
                        fragment = offline;
                        // putAll runs after the tab's own values, so the dialog's url argument
                        // replaces the tab url for this page.
                        args.putAll(getArguments());
                    }
                } else {
                    fragment = new DetailFragment();
                }
                fragment.setArguments(args);
            } else if ("list".equals(define.type)) {
                ListEntity listEntity = (ListEntity) define.contents;
                fragment = new ListFragment();
                args.putParcelable("entity", listEntity);
                args.putString("url", define.url);
                args.putString("url", define.url);
                fragment.setArguments(args);
            } else if ("tab".equals(define.type)) {
                TabEntity tabEntity = (TabEntity) define.contents;
                fragment = new TabsFragment();
                args.putParcelable("entity", tabEntity);
                args.putString("url", define.url);
                args.putString("url", define.url);
                fragment.setArguments(args);
            } else {
                // Types other than "detail", "list" and "tab" fail at page creation.
                throw new IllegalArgumentException("unsupport view type: " + define.type);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabs.get(position).title;
        }

        @Override
        public int getIconResId(int index) {
            // For example, index 0 gets the first icon and index 2 gets 0, meaning no icon.
            return index < ICONS.length ? ICONS[index] : 0;
        }

    }

}
