/*
 * Base activity for screens that share one title-bar shell and fetch server data through the
 * support LoaderManager. onCreate restores the application's saved state if needed, registers the
 * activity and sets up a placeholder. Subclasses then call initLayout with their own layout and
 * startLoader, whose onCreateLoader turns the bundle's url, method and param into a
 * BusinessAsyncLoader. onLoadFinished sends each error to the login screen, or to a toast and the
 * log, and other results to showFragmentByEntity. The progress dialog and toast helpers post to
 * the UI thread, so loader code can call them.
 */
package com.ralmelio.iliad.newstandard.actitvity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.adapter.BaseItemAdapter;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.business.BusinessAsyncLoader;
import com.ralmelio.iliad.newstandard.business.IliadHandler;
import com.ralmelio.iliad.newstandard.entity.ExceptionDetail;
import com.ralmelio.iliad.newstandard.net.HttpFactory;
import com.ralmelio.iliad.newstandard.net.HttpWrapUrlManager;
import com.ralmelio.iliad.newstandard.util.ActivityCollector;
import com.ralmelio.iliad.newstandard.util.ActivityUtil;
import com.ralmelio.iliad.newstandard.util.BusinessLogicUtil;
import com.ralmelio.iliad.newstandard.util.ConnectionUtil;
import com.ralmelio.iliad.newstandard.util.LogUtil;
import com.ralmelio.iliad.newstandard.util.ScreenUtil;
import com.ralmelio.iliad.newstandard.widget.ListDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base of the app's screens: every screen is built inside root_actionbar_layout (title bar, back
 * button, option text) and loads its data through loaders whose results come back here. Until a
 * subclass calls initLayout, the content area holds rootLayout with a centred progress bar.
 * fragment/InitFragment is the fragment twin of this class.
 */
public abstract class InitActivity extends ActionBarActivity implements
        LoaderManager.LoaderCallbacks<Object> {

    public interface ClickAnimation {
        void onClick(View v);
    }

    /**
     * Set first in onCreate, before super.onCreate, so the state restore and every later callback
     * can use it.
     */
    protected BaseApplication mApp;
    protected LinearLayout rootLayout;

    /**
     * One dialog, reused while it is showing and replaced by a new one once it has been dismissed;
     * it is only touched inside runOnUiThread runnables.
     */
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mApp = (BaseApplication) getApplication();
        // After the process was killed the app has lost server, user and session; they come back
        // from the state saved below before the fragments are restored in super.onCreate.
        if (savedInstanceState != null && savedInstanceState.containsKey("mCacheMap")
                && HttpFactory.getInstance().getSessionId() == null) {
            mApp.restoreInstaceState(savedInstanceState);
        }
        super.onCreate(savedInstanceState);
        HttpWrapUrlManager.getInstance().setActivity(this);
        // Paired with removeActivity in onDestroy.
        ActivityCollector.addActivity(this);

        // Placeholder with a spinner; its id root_layout is the container that showFragment
        // replaces into.
        rootLayout = new LinearLayout(this);
        rootLayout.setId(R.id.root_layout);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.CENTER);
        ProgressBar progressBar = new ProgressBar(this);
        progressBar.setIndeterminate(true);
        rootLayout.addView(progressBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // With layout zero only the shell is set: no title and no option text, and its progress
        // bar is hidden. The shell's yours_layout then receives rootLayout.
        initLayout(0, null, false, false, null);
        ((ViewGroup) findViewById(R.id.yours_layout)).addView(rootLayout,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests ask the foreground screen for missing registration values.
        HttpWrapUrlManager.getInstance().setActivity(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The application's state goes into the same bundle before the framework's own; onCreate
        // looks for it there when the session id is gone.
        mApp.saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        ActivityCollector.removeActivity(this);
        // Posts a dismiss for any dialog still showing as the screen goes away.
        dismissProgressDialog();
        super.onDestroy();
    }

    /** 初始化布局 */
    protected void initLayout(int layoutId, String actionName, boolean display,
                              boolean haveBackGround, String optionName) {
        // Each call sets the shell layout afresh; the screen's own layout is then inflated into
        // its yours_layout container.
        setContentView(R.layout.root_actionbar_layout);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.yours_layout);
        // Zero or the root layout itself means nothing is inflated into yours_layout.
        if (layoutId != 0 && layoutId != R.layout.root_actionbar_layout) {
            linearLayout.addView(View.inflate(this, layoutId, null));
            // Looked up after inflating. The title is set only when the shell has this option view
            // and actionName is not null, e.g. MapActivity passes its title with display false, so
            // the option text stays hidden until setOtionName.
            TextView actionOptionTv = (TextView) findViewById(R.id.action_option_tv);
            if (actionOptionTv != null && actionName != null) {
                setTitleBar(actionName);
                if (display) {
                    // The 5 px right padding keeps the option text off the screen edge.
                    actionOptionTv.setPadding(0, 0, 5, 0);
                    actionOptionTv.setVisibility(View.VISIBLE);
                    // The option text then also finishes the screen on tap, until a caller sets
                    // its own listener on it.
                    initBackButton(actionOptionTv);
                    if (optionName != null) {
                        actionOptionTv.setText(optionName);
                    }
                }
            }
        }
        // Repeated on every call because the shell views are new each time.
        setImmerseLayout(findViewById(R.id.actionbar_layout));
        initBackButton(findViewById(R.id.durian_back_image));
        setProgressBarGone();
    }

    /** 设置状态栏 */
    @SuppressLint("InlinedApi")
    protected void setImmerseLayout(View root) {
        // Only from KitKat on, where the translucent status flag exists; older versions keep the
        // default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ScreenUtil.getStatusBarHeight(getBaseContext());
            root.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * The view must not be null; any tap on it finishes the screen with a fade.
     */
    public void initBackButton(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finishActivity();
            }
        });
    }

    public void finishActivity() {
        // Called right after finish, so the fade pair replaces the default transition for this
        // close only.
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /** 设置标题 */
    public void setTitleBar(String text) {
        // Precondition: initLayout has set the shell, otherwise the title view is not found.
        TextView tvName = (TextView) findViewById(R.id.durian_title_text);
        tvName.setText(text);
        tvName.setVisibility(View.VISIBLE);
    }

    public void setTitleBar(int textById) {
        TextView tvName = (TextView) findViewById(R.id.durian_title_text);
        tvName.setText(textById);
        tvName.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the option view so the caller can attach its own click listener; that replaces the
     * back listener initLayout may have put there.
     */
    public TextView setOtionName(int nameId) {
        TextView tvName = (TextView) findViewById(R.id.action_option_tv);
        tvName.setText(nameId);
        tvName.setVisibility(View.VISIBLE);
        return tvName;
    }

    public TextView setOtionName(String text) {
        TextView tvName = (TextView) findViewById(R.id.action_option_tv);
        tvName.setText(text);
        tvName.setVisibility(View.VISIBLE);
        return tvName;
    }

    public void setProgressBarGone() {
        findViewById(R.id.main_progressbar).setVisibility(View.GONE);
    }

    /**
     * Puts the fragment into rootLayout, tagged with its simple class name (widgets look the
     * report fragments up by that tag).
     */
    protected void showFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.root_layout, fragment, fragment.getClass().getSimpleName());
        // commitAllowingStateLoss lets loader callbacks show a fragment even after
        // onSaveInstanceState, at the cost of the change being lost if that state is later
        // restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * Called with every loaded result that is not an error; hosts that map the server's answer to
     * a fragment override it.
     */
    protected void showFragmentByEntity(Object entity) {
    }

    protected void startLoader(int id, Bundle bundle,
                               LoaderManager.LoaderCallbacks<Object> callback) {
        // A loader that was reset is restarted with the new bundle. Otherwise initLoader either
        // creates one or reconnects to the existing one, which keeps its original bundle and
        // delivers its last result again.
        Loader<Object> loader = getSupportLoaderManager().getLoader(id);
        if (loader != null && loader.isReset()) {
            getSupportLoaderManager().restartLoader(id, bundle, callback);
        } else {
            getSupportLoaderManager().initLoader(id, bundle, callback);
        }
    }

    /**
     * Loads the bundle's "url" (with its "method", GET by default, and its <%name=value%>
     * "param" pairs) and parses the answer by its view-type. Without a url there is nothing to
     * load and subclasses build the loader themselves.
     */
    @Override
    public Loader<Object> onCreateLoader(int id, Bundle bundle) {
        if (bundle == null || TextUtils.isEmpty(bundle.getString("url"))) {
            return null;
        }
        // Every "~/" is removed, e.g. "~/Report/List" becomes "Report/List", before the server
        // address and port are put in front.
        String url = bundle.getString("url").replace("~/", "");
        url = ConnectionUtil.generateUrl(mApp.getServerIp(), mApp.getServerPort(), url);
        BusinessLogicUtil.ParamBuilder pb = new BusinessLogicUtil.ParamBuilder();
        String paramStr = bundle.getString("param");
        if (!TextUtils.isEmpty(paramStr)) {
            // The character class matches anything, line breaks included. The key stops at the
            // first '=' and the value at the first "%>", e.g. "<%id=5%><%name=a=b%>" gives id=5
            // and name=a=b.
            Matcher matcher = Pattern.compile("<%([\\w\\W]+?)=([\\w\\W]+?)%>").matcher(paramStr);
            while (matcher.find()) {
                pb.setParam(matcher.group(1), matcher.group(2), false);
            }
            // Lists and the search dialog pass theirs as a query instead: "a=1&b=2&".
            for (String pair : paramStr.contains("<%") ? new String[0] : paramStr.split("&")) {
                // split drops the trailing empty piece of "a=1&b=2&". Pieces with no '=' or
                // starting with one, such as "x" or "=3", are skipped, and the value is everything
                // after the first '='.
                if (pair.indexOf('=') > 0) {
                    pb.setParam(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1), false);
                }
            }
        }
        String method = bundle.getString("method");
        if (TextUtils.isEmpty(method)) {
            // A method given in lower case, e.g. "post", is upper-cased when the loader is built.
            method = "GET";
        }
        // The ParamBuilder also serves as the loader's tag.
        return new BusinessAsyncLoader.Builder(this).setUrl(url).setHandler(new IliadHandler())
                .setMethod(method.toUpperCase()).setParamBuilder(pb).setTag(pb)
                .setSavedBundle(bundle).build();
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object entity) {
        if (entity instanceof ExceptionDetail) {
            ExceptionDetail ed = (ExceptionDetail) entity;
            // Errors close the progress dialog here; a normal result leaves it to
            // showFragmentByEntity.
            dismissProgressDialog();
            if (ed.codeError == ExceptionDetail.CodeError.SessionInvalidated) {
                Log.d(BaseApplication.TAG,
                        "Session is invalidated. Redirect to login activity.");
                Intent itt = new Intent(this, BaseApplication.loginActClass);
                // NEW_TASK with CLEAR_TASK empties the back stack, so the login screen is the only
                // one left.
                itt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ActivityUtil.startActivityAndFinishOthers(this, itt);
                return;
            } else if (ed.codeError != ExceptionDetail.CodeError.ConnectFailed
                    && ed.codeError != ExceptionDetail.CodeError.DataVerifyFailed) {
                // Connection and data-check failures are only shown to the user; every other error
                // apart from an invalid session is also sent as a log.
                LogUtil.sendLog(new RuntimeException(ed.toString()));
            }
            showToast(ed.message);
            // Destroying the failed loader makes the next startLoader with this id create a fresh
            // one instead of delivering the error again.
            getSupportLoaderManager().destroyLoader(loader.getId());
        } else if (entity != null) {
            // A null result is ignored.
            showFragmentByEntity(entity);
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
        dismissProgressDialog();
    }

    public void showProgressDialog(int msgId) {
        showProgressDialog(msgId, false);
    }

    public void showProgressDialog(final int msgId, final boolean cancelable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing is shown over a screen that is already closing.
                if (isFinishing()) {
                    return;
                }
                // A dialog already showing keeps its place, and only its text and cancelability
                // change.
                if (progressDialog == null || !progressDialog.isShowing()) {
                    progressDialog = new Dialog(InitActivity.this, R.style.DialogTheme);
                    progressDialog.setContentView(R.layout.progress_dialog);
                    progressDialog.setCanceledOnTouchOutside(false);
                }
                TextView content = (TextView) progressDialog.findViewById(R.id.content);
                if (content != null) {
                    content.setText(msgId);
                }
                progressDialog.setCancelable(cancelable);
                progressDialog.show();
            }
        });
    }

    public void dismissProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The application context lets the toast stay up after this activity is gone.
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    @SuppressWarnings("unchecked")
    public ListDialog showListDialog(BaseItemAdapter adapter, int choiceMode,
                                     ListDialog.OnDialogOperationListener listener) {
        ListDialog listDialog = new ListDialog(this, adapter);
        listDialog.setChoiceMode(choiceMode);
        listDialog.setListener(listener);
        listDialog.show();
        return listDialog;
    }
}
