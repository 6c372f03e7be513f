/*
 * A dialog that loads the URL passed in its arguments and, until the result comes back, shows only
 * a spinner. The spinner is then replaced by a child list or detail fragment, chosen by the type
 * of the loaded entity. The built-in detail children get this dialog as their link listener, so
 * links they fire come back through doLink. There a link either opens an activity (a tablet
 * broadcast, a tabs or web view activity, or a custom module by implicit intent) or starts a
 * second loader whose result is shown the same way. If the first load fails to connect, an offline
 * form saved for that URL is parsed and shown instead. mUrl and mParams are set while a loader is
 * created and read when its child is built; hasNetwork is set per result; finalSB collects link
 * parameters across calls.
 */
package com.ralmelio.iliad.newstandard.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.TabsActivity;
import com.ralmelio.iliad.newstandard.actitvity.WebViewActivity;
import com.ralmelio.iliad.newstandard.actitvity.WindowActivity;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.business.BusinessAsyncLoader;
import com.ralmelio.iliad.newstandard.business.IliadHandler;
import com.ralmelio.iliad.newstandard.entity.DetailEntity;
import com.ralmelio.iliad.newstandard.entity.ExceptionDetail;
import com.ralmelio.iliad.newstandard.entity.ListEntity;
import com.ralmelio.iliad.newstandard.entity.define.LinkDefine;
import com.ralmelio.iliad.newstandard.json.JSONParserFactory;
import com.ralmelio.iliad.newstandard.localsave.LocalOfflineForm;
import com.ralmelio.iliad.newstandard.util.ActivityCollector;
import com.ralmelio.iliad.newstandard.util.ActivityUtil;
import com.ralmelio.iliad.newstandard.util.BusinessLogicUtil;
import com.ralmelio.iliad.newstandard.util.CommunUtil;
import com.ralmelio.iliad.newstandard.util.ConnectionUtil;
import com.ralmelio.iliad.newstandard.util.ObjectUtil;
import com.ralmelio.iliad.newstandard.util.SystemUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @description selecting fragment which can launch an activity.
 */
public class SearchDialogFragment extends DialogFragment implements LoaderManager.LoaderCallbacks<Object>,LinkListener {
	
	public static final String FLAG ="SearchDialogFragment";
	/**
	 * Loader id for the first fetch of the argument URL, taken from the application when the class
	 * loads; onCreateLoader and onLoadFinished branch on it.
	 */
	private static final int LOADER_URL = BaseApplication.getLoaderId();
	/**
	 * These keys name entries both in the dialog's arguments and in the bundle handed to the link
	 * loader.
	 */
	public static final String URL ="url";
	public static final String METHOD ="method";
	public static final String PARAM="param";
	/**
	 * Request code for starting a custom module activity for a result.
	 */
	public static final int CLASS_CODE =56;
	private LinearLayout mRootLayout;
	/**
	 * Overwritten by each onCreateLoader call with the absolute URL; generateRelativeFragment
	 * passes it to list children and uses it to look up a custom layout.
	 */
	private String mUrl;
	/**
	 * Created with the fragment, so it posts to the looper of the thread that constructed it.
	 */
	private Handler mHandler =new Handler();
	private BaseApplication mApp;
	private LinkListener mListener;
	/**
	 * Set only for the first load, and only when the PARAM argument is non-empty, as "k=v&k=v"
	 * with no trailing separator.
	 */
	private String mParams;
	/**
	 * True after a successful first load and false after the offline fallback; link results reuse
	 * whatever value is held, so a link followed from offline data gives an offline child.
	 */
	private boolean hasNetwork;

    protected int CREATE_BRANCH =301;
    protected int BRANCH_CODE =302;
    /**
     * Fixed id for the link request loader; doLink checks whether it exists to decide whether to
     * dismiss.
     */
    private int LOADER_LINK = 602;
    /**
     * Each doLink call appends "k=v&" pairs here, so pairs from every call on this instance build
     * up and are all sent with each later link.
     */
    private StringBuilder finalSB = new StringBuilder();
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = (BaseApplication) getActivity().getApplication() ;
            // The arguments must already hold URL, because onCreateLoader dereferences it.
            // initLoader reuses an existing loader with this id rather than refetching.
            getLoaderManager().initLoader(LOADER_URL, null, this);
    }

    @Override
    public void doLink(LinkDefine links, boolean isMine, Map<String,String> params) {

        if(params != null) {
            Iterator<Entry<String, String>> it = params.entrySet().iterator();
            while(it.hasNext()) {
                Entry<String, String> entry = it.next();
                // For example {id=5} followed by {mode=edit} gives "id=5&mode=edit&"; the order
                // within one map follows its iterator.
                finalSB.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        if(links !=null){
            if(links.linkType !=null){
                switch (links.linkType) {
                    case Normal:
                        doLinkAction(links,true);
                        break;
                    case Custom:
                        tryToOpenCustomActivity(links.moduleName, links.url);
                        break;
                }
            }else{
                doLinkAction(links,true);
            }
        }
        // doLinkAction's request branch leaves a LOADER_LINK loader behind, so the dialog stays
        // open to show that result; every other path dismisses it.
        if (getLoaderManager().getLoader(LOADER_LINK) == null) {
            dismiss();
        }
    }


    /**
     * Both callers pass true, so the branch below depends only on link.openNewWindow. An open
     * TabsActivity is finished first.
     */
    private void doLinkAction(LinkDefine link, boolean isMine) {
        StringBuilder params = new StringBuilder();

        if (ActivityCollector.isActivityExist(TabsActivity.class))
        {
            TabsActivity mainActivity =ActivityCollector.getActivity(TabsActivity.class);
            mainActivity.finishFromChild(mainActivity);
        }
            // In the window branch, link types other than Json and Html open nothing.
            if (link.openNewWindow && isMine) {
                params.append(finalSB);

                switch (link.type) {
                    case Json:
                    {
						// On a tablet nothing is started here; the link, its parameters and this
						// fragment's id go out as a local broadcast for any registered receiver.
						if (SystemUtil.isTablet(getActivity())) {
							Intent itt = new Intent("link_run");
							itt.putExtra("link_data",link);
							itt.putExtra("link_params", params.toString());
							itt.putExtra("link_source", getId());
							LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(itt);
						} else {
		
                        Intent itt = new Intent();
                        itt.setClass(getActivity(), SystemUtil.isTablet(getActivity()) ? WindowActivity.class : TabsActivity.class);
                        itt.putExtra(URL, link.url);
                        // link.method must be non-null here, since it is upper-cased for the
                        // receiving activity.
                        itt.putExtra("method", link.method.toUpperCase());
                        itt.putExtra("param", params.toString());
                            startActivityForResult(itt, BRANCH_CODE);
						}
                        break;
                    }
                    // Only the URL is passed; the collected parameters are not sent to the web
                    // view.
                    case Html: {
                        Intent itt = new Intent();
                        itt.setClass(getActivity(), WebViewActivity.class);
                        itt.putExtra(URL, link.url);
                        startActivityForResult(itt, BRANCH_CODE);
                        break;
                    }
                }
            } else {
                // send request with callback.
				Bundle bundle = new Bundle();
                // The bundle carries the link, the parameters (trailing '&' included) and the raw
                // URL to the LOADER_LINK branch of onCreateLoader.
                params.append(finalSB);
                bundle.putParcelable(LinkDefine.KEY_NAME, link);
                bundle.putString(SearchDialogFragment.PARAM, params.toString());
                bundle.putString(SearchDialogFragment.URL, link.url);
                // If a loader with this id still exists, initLoader ignores the new bundle.
                // onLoadFinished destroys the loader after each result so the next link creates a
                // fresh one.
                getLoaderManager().initLoader(LOADER_LINK, bundle, this);
            }
    }

    protected void tryToOpenCustomActivity(String moduleName, String url) {
		String uriStr = String.format("iliad://localhost/%s", moduleName);
		Intent itt = new Intent(Intent.ACTION_VIEW);

		Uri uri = Uri.parse(uriStr);
		itt.setDataAndType(uri, String.format("iliad/%s", moduleName));

		itt.putExtra("userName", mApp.getUsername());
		itt.putExtra("password", mApp.getPassword());
		itt.putExtra("serverIp", mApp.getServerIp());
		itt.putExtra("serverPort", mApp.getServerPort());
		itt.putExtra("from_self", true);
		itt.putExtra("url", url);
		itt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ActivityUtil.preferOwnPackage(getActivity(), itt);

        // For the card-reading module with an empty url, a fresh SearchDialogFragment is also
        // shown, with that empty url as its URL argument.
        if(moduleName.equals(getResources().getString(R.string.rfid_read_card))&&TextUtils.isEmpty(url))
        {
            SearchDialogFragment search = new SearchDialogFragment();
            Bundle b = new Bundle();
            b.putString(SearchDialogFragment.URL,url);
            search.setArguments(b);
            search.show(getFragmentManager(), "ViewDialogFragment");

        }

		try {
            String string = getResources().getString(R.string.rfid_read_card);
            // The module is started for a result when it is the card-reading one or when url is
            // empty; otherwise it is started without waiting for a result.
            if(moduleName.equals(string)||TextUtils.isEmpty(url))
			startActivityForResult(itt, CLASS_CODE);
            else
            startActivity(itt);
		} catch (ActivityNotFoundException e) {
			// If no activity matches the intent, a short fixed toast is shown instead of the
			// exception escaping.
			Toast.makeText(mApp, "\u64cd\u4f5c\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Removing the title has to happen before the dialog's content is set, which is why it is
		// done here.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding =getResources().getDimensionPixelSize(R.dimen.view_dialog_popup_padding);
		FrameLayout mFrameLayout =new FrameLayout(inflater.getContext());
		// The bottom padding is half the popup padding dimension.
		mFrameLayout.setPadding(0, 0, 0, padding / 2);
		mFrameLayout.setBackground(getResources().getDrawable(R.drawable.white_round_background));
        ImageView iv =new ImageView(inflater.getContext());
        iv.setLayoutParams(new LinearLayout.LayoutParams(-1,padding));
        iv.setBackgroundResource(R.drawable.bg_popup_view_dialog);
		mRootLayout = new LinearLayout(inflater.getContext());
        mRootLayout.setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.view_dialog_popup_min_width));
		// This id is the container that showFragment adds children to; onLoadFinished clears the
		// spinner from it first.
		mRootLayout.setId(R.id.root_layout);
		mRootLayout.setOrientation(LinearLayout.VERTICAL);
		mRootLayout.setGravity(Gravity.CENTER);
        mRootLayout.setBackground(getResources().getDrawable(R.drawable.white_round_background));

		LinearLayout.LayoutParams lp =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		lp.height =-1;
		lp.width =-1;
		mRootLayout.setLayoutParams(lp);
		ProgressBar pb = new ProgressBar(inflater.getContext());
        pb.setIndeterminate(true);
        LinearLayout.LayoutParams lp1 =new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        pb.setLayoutParams(lp1);
		// When the view is rebuilt from saved state, the spinner starts hidden.
		if (savedInstanceState != null) {
			pb.setVisibility(View.GONE);
		}
        LinearLayout.LayoutParams lp2 =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp2.height =-1;
        lp2.width =-1;
        mRootLayout.setLayoutParams(lp2);
		mRootLayout.addView(pb);
		mFrameLayout.addView(mRootLayout);

		return mFrameLayout;
	}

	public void setListener(LinkListener listener) {
		mListener = listener;
	}

	/**
	 * Both branches turn a relative URL into an absolute one by removing "~/" and prefixing the
	 * application's current server address and port.
	 */
	@Override
	public Loader<Object> onCreateLoader(int id, Bundle bundle) {
		BaseApplication app =(BaseApplication) getActivity().getApplication();
		Loader<Object> loader =null;
        BusinessAsyncLoader.Builder builder = null;
		if (id == LOADER_URL) {
			Bundle arguments = getArguments();
			String method = arguments.getString(SearchDialogFragment.METHOD);
			// When the arguments give no method, the request uses GET.
			if (method == null) {
				method = "GET";
			}
            mUrl =arguments.getString(SearchDialogFragment.URL);
            mUrl =mUrl.replace("~/", "");
            mUrl = ConnectionUtil.generateUrl(app.getServerIp(), app.getServerPort(), mUrl);
			String paramStr =arguments.getString(SearchDialogFragment.PARAM);
			BusinessLogicUtil.ParamBuilder pb = new BusinessLogicUtil.ParamBuilder();
			if(!TextUtils.isEmpty(paramStr)){
				// Each "<%key=value%>" token becomes a parameter. The key runs to the first '='
				// and the value to the first "%>", and [\w\W] also matches newlines. For example
				// "<%id=7%><%a=b=c%>" gives id=7 and a=b=c.
				String regx = "<%([\\w\\W]+?)=([\\w\\W]+?)%>";
				Pattern pattern =Pattern.compile(regx);
				Matcher matcher =pattern.matcher(paramStr);
				StringBuilder paramSB =new StringBuilder();
				while (matcher.find()) {
					pb.setParam(matcher.group(1), matcher.group(2), false);
				}

                // This local builder shadows the field of the same name, so the link parameter
                // buffer is left unchanged here.
                StringBuilder finalSB = new StringBuilder();
                Iterator<Entry<String, String>> it = pb.build().entrySet().iterator();
                while(it.hasNext()) {
                    Entry<String, String> entry = it.next();
                    finalSB.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
                }
                if (finalSB.length() > 0) {
                    // Drops the trailing '&', so "id=7&" becomes "id=7".
                    finalSB.deleteCharAt(finalSB.length() - 1);
                }
                mParams = finalSB.toString();
			}
            builder = new BusinessAsyncLoader.Builder(getActivity());
			builder.setUrl(mUrl).setHandler(new IliadHandler()).setMethod(method)
					.setParamBuilder(pb).setTag(pb).setSavedBundle(bundle);
            loader = builder.build();
		}
        else if(id == LOADER_LINK) {
            // The bundle is the one built in doLinkAction.
            LinkDefine linkDefine = (LinkDefine) bundle.getParcelable(LinkDefine.KEY_NAME);
            String param = bundle.getString(SearchDialogFragment.PARAM);
            mUrl = bundle.getString(SearchDialogFragment.URL).replace("~/", "");
            mUrl =ConnectionUtil.generateUrl(app.getServerIp(), app.getServerPort(), mUrl);
            BusinessLogicUtil.ParamBuilder pb = new BusinessLogicUtil.ParamBuilder();
            if (!TextUtils.isEmpty(param)) {
                // Pieces without '=' or starting with '=' are skipped, and so is the empty piece
                // after a trailing '&'. For example "id=5&=x&a=b=c&" gives id=5 and a=b=c.
                for (String pair : param.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        pb.setParam(pair.substring(0, eq), pair.substring(eq + 1), false);
                    }
                }
            }
            builder = new BusinessAsyncLoader.Builder(getActivity());
            // Unlike the activity path, the link's method is passed without upper-casing.
            builder.setUrl(mUrl).setHandler(new IliadHandler()).setMethod(linkDefine.method)
                    .setParamBuilder(pb).setTag(pb).setSavedBundle(bundle);
            loader = builder.build();
        }
		return loader;
	}

	@Override
	public void onLoaderReset(Loader<Object> arg0) {
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object entity) {
		// A failed load shows its message and destroys its loader. Only a connection failure of
		// the first load tries the offline copy.
		if (entity instanceof ExceptionDetail) {
            ExceptionDetail ed =(ExceptionDetail) ObjectUtil.convertTo(entity);
			showToast(ed.message);
			getLoaderManager().destroyLoader(loader.getId());
            if(ed.codeError == ExceptionDetail.CodeError.ConnectFailed && loader.getId() == LOADER_URL){
                // try to read Form data from local db when connecting failed.
                String url = getArguments().getString(URL);
                // This local shadows the field of the same name.
                BaseApplication mApp = (BaseApplication) getActivity().getApplication();
                // The lookup uses the raw URL from the arguments, not the absolute mUrl.
                LocalOfflineForm offlineForm = CommunUtil.getTheOfflineForm(getActivity(), url);
                if (offlineForm != null) {
                    Object o = JSONParserFactory.getJSONParser().parseFromJSON(offlineForm.content, DetailEntity.class);
                    Fragment fragment = null;
                    hasNetwork = false;
                    // With hasNetwork false, a DetailEntity becomes an offline detail child unless
                    // a custom layout is registered for mUrl.
                    fragment = generateRelativeFragment(loader, o, mApp, fragment, hasNetwork);
                    if (fragment != null) {
                        // The spinner is removed at once, while the child is added later through
                        // the posted transaction.
                        mRootLayout.removeAllViews();
                        showFragment(fragment);
                    }
                }
            }
		}else{
			BaseApplication app =(BaseApplication) getActivity().getApplication();
			Fragment fragment =null;
			if(loader.getId() ==LOADER_URL){
                hasNetwork = true;
                fragment = generateRelativeFragment(loader, entity, app, fragment, hasNetwork);
            }
            else if(loader.getId() == LOADER_LINK) {
                fragment = generateRelativeFragment(loader, entity, app, fragment, hasNetwork);
            }
			// Destroying the loader lets the next initLoader with this id run with a new bundle,
			// and makes doLink's existence check return null.
			getLoaderManager().destroyLoader(loader.getId());
			// Entities that are neither list nor detail give no child, so the spinner stays.
			if (fragment != null) {
				mRootLayout.removeAllViews();
				showFragment(fragment);
            }
		}
	}
	
	private void showFragment(final Fragment fragment) {
		// The transaction is posted rather than committed directly, because fragment transactions
		// are not allowed inside onLoadFinished.
		mHandler.post(new Runnable() {
			public void run() {
				FragmentTransaction ft = getChildFragmentManager().beginTransaction();			
				ft.add(R.id.root_layout, fragment);
				ft.commit();
			}
		});
	}

	protected final void showToast(int resId) {
        showToast(getString(resId));
    }

    protected final void showToast(final String message) {
    	// Posted so the toast can be requested from a loader callback; the activity is read when
    	// the runnable runs.
    	mHandler.post(new Runnable() {
			public void run() {
		        Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_LONG).show();
			}
		});
	}

    /**
     * The fragment argument only serves as a holder and is replaced whenever the entity is a list
     * or a detail.
     */
    private Fragment generateRelativeFragment(
            Loader<Object> loader, Object entity, BaseApplication app, Fragment fragment, boolean hasNetwork) {
        if (entity instanceof ListEntity) {
            ListEntity listEntity = (ListEntity) entity;

            // The list child receives the entity, the parsed parameters and the absolute URL.
            fragment =new ListFragment() ;
            Bundle bundle =new Bundle();
            bundle.putParcelable("entity", listEntity);
            bundle.putString("params", mParams);
            bundle.putString(URL, mUrl);
            fragment.setArguments(bundle);
        }
        else if (entity instanceof DetailEntity) {
            Bundle bundle =new Bundle();
            // a custom fragment class may be configured for this url
            String fullClassName =app.getLayoutName(mUrl);
            if(fullClassName !=null){
                try {
                    @SuppressWarnings("unchecked")
                    Class<Fragment> clazz =(Class<Fragment>) ObjectUtil.convertTo(Class.forName(fullClassName));
                    if(CustomDialogFragment.class.isAssignableFrom(clazz)){
                        // newInstance needs a public no-argument constructor.
                        fragment = clazz.newInstance();
                    }else{
                        throw new RuntimeException("must be sub-class of CustomDialogFragment.");
                    }
                } catch (Exception e) {
                    // Every failure, including the subclass check just above, ends up as this
                    // exception naming the class.
                    throw new RuntimeException("can not load custom fragment: " + fullClassName);
                }
            }
            else if(hasNetwork){
                DetailDialogFragment ddf = new DetailDialogFragment();
                // Built-in details call back into doLink for their links.
                ddf.setListener(this);
                fragment = ddf;
            } else {
                OfflineDetailDialogFragment ddf = new OfflineDetailDialogFragment();
                ddf.setListener(this);
                fragment = ddf;
                // The offline child also gets this dialog's own arguments, such as the URL;
                // "entity" is added after them.
                bundle.putAll(getArguments());
            }
            DetailEntity de =(DetailEntity) entity;
            bundle.putParcelable("entity", de);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

}
