/*
 * Shows a form field's audio attachments through one AudioPlayerView child. A list of file entries
 * is filtered to audio and its ids handed to the player as a comma-joined string. A String of ids
 * instead starts a support-library loader that requests file info from the server's
 * Mobile/Attachment/FileInfo path and feeds the result through the same filter in onLoadFinished.
 * The filtered list is kept in mFileInfoList, which saveInstanceState writes and
 * restoreInstanceState replays through setValue.
 */
package com.ralmelio.iliad.newstandard.ui.wrapper;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.LinearLayout;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.business.BusinessAsyncLoader;
import com.ralmelio.iliad.newstandard.business.PlainFileInfoListHandler;
import com.ralmelio.iliad.newstandard.entity.FileInfoEntity;
import com.ralmelio.iliad.newstandard.ui.Utils;
import com.ralmelio.iliad.newstandard.ui.ViewWrapper;
import com.ralmelio.iliad.newstandard.util.BusinessLogicUtil;
import com.ralmelio.iliad.newstandard.util.ConnectionUtil;
import com.ralmelio.iliad.newstandard.util.ObjectUtil;
import com.ralmelio.iliad.newstandard.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LinearLayoutAudio extends LinearLayoutWrapper implements LoaderManager.LoaderCallbacks<Object> {

	private BaseApplication mApp;
	private FragmentActivity mAct;
	private ArrayList<FileInfoEntity> mFileInfoList;
	/**
	 * Fixed for the life of this wrapper, so repeated String values reuse one loader id.
	 */
	private final int mLoaderId = BaseApplication.getLoaderId();

	public LinearLayoutAudio(FragmentActivity act) {
		super(act);
		mApp = (BaseApplication) act.getApplication();
		mAct = act;
		init();
	}

	/**
	 * The player is full width with vertical margins from group_left_padding and a 15dp left
	 * margin; the MATCH_PARENT height given to the constructor is replaced by WRAP_CONTENT.
	 */
	private void init() {
		AudioPlayerView player = new AudioPlayerView(getContext(), mApp);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		int padding = getResources().getDimensionPixelSize(R.dimen.group_left_padding);
		lp.bottomMargin = lp.topMargin = padding;
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		lp.leftMargin = ScreenUtil.convertDP2PX(15, getContext().getResources());
		player.setLayoutParams(lp);
		addView(player);
	}

	/**
	 * A list is filtered in place to entries whose type is exactly "audio", so null types are
	 * dropped too; the wrapper is made visible only when some remain and is never hidden here.
	 */
	@Override
	public void setValue(Object value) {
		if (value instanceof List<?>) {
			mFileInfoList = ObjectUtil.convertTo(value);
			Iterator<FileInfoEntity> fieIter = mFileInfoList.iterator();
			while(fieIter.hasNext()){
				String type = fieIter.next().type;
				if(!"audio".equals(type)){
					fieIter.remove();
				}
			}
			if (mFileInfoList.size() > 0) {
				setVisibility(View.VISIBLE);
				for (int i = 0; i < getChildCount(); i++) {
					View view = getChildAt(i);
					// Only AudioPlayerView children receive the ids.
					if (view instanceof AudioPlayerView) {
						((ViewWrapper) view).setValue(listToString(mFileInfoList));
					}
				}
			}
		} else if (value instanceof String) {
			String ids = String.valueOf(value);
			Bundle bundle = new Bundle();
			bundle.putString("ids", ids);
			// Each row uses its own loader id; initLoader reuses an existing loader with that id,
			// which is why onLoadFinished destroys it.
			mAct.getSupportLoaderManager().initLoader(mLoaderId, bundle, this);
		}
	}

	/**
	 * Joins ids with commas, so ids 3 and 9 give "3,9"; an empty list gives null rather than an
	 * empty string.
	 */
	private String listToString(List<FileInfoEntity> fileInfoList) {
		StringBuilder sb = new StringBuilder();
		for (FileInfoEntity entity : fileInfoList) {
			sb.append(entity.id).append(',');
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.length() > 0 ? sb.toString() : null;
	}

	/**
	 * Builds a GET request for the ids that setValue put in the Bundle, with the response parsed
	 * by PlainFileInfoListHandler.
	 */
	@Override
	public Loader<Object> onCreateLoader(int id, Bundle bundle) {
		String url = ConnectionUtil.generateUrl(mApp.getServerIp(), mApp.getServerPort(), "Mobile/Attachment/FileInfo");
		BusinessLogicUtil.ParamBuilder pb = new BusinessLogicUtil.ParamBuilder().setParam("id", bundle.getString("ids"), true);
		BusinessAsyncLoader.Builder builder = new BusinessAsyncLoader.Builder(getContext()).setUrl(url).setParamBuilder(pb).setMethod("GET")
				.setHandler(new PlainFileInfoListHandler());
		return builder.build();
	}

	/**
	 * Applies the same audio filter as setValue; a result that is not a list only destroys the
	 * loader.
	 */
	@Override
	public void onLoadFinished(Loader<Object> loader, Object entity) {
		if (entity instanceof List<?>) {
			mFileInfoList = ObjectUtil.convertTo(entity);
			Iterator<FileInfoEntity> fieIter = mFileInfoList.iterator();
			while(fieIter.hasNext()){
				String type = fieIter.next().type;
				if(!"audio".equals(type)){
					fieIter.remove();
				}
			}
			if (mFileInfoList.size() > 0) {
				setVisibility(View.VISIBLE);
				for (int i = 0; i < getChildCount(); i++) {
					View view = getChildAt(i);
					if (view instanceof AudioPlayerView) {
						((ViewWrapper) view).setValue(listToString(mFileInfoList));
					}
				}
			}
		}
		// Destroying the loader lets a later String value start a fresh request under the same id
		// instead of getting this result again.
		mAct.getSupportLoaderManager().destroyLoader(loader.getId());
	}

	@Override
	public void onLoaderReset(Loader<Object> loader) {

	}
	/**
	 * Calls super first so child state is written before this wrapper's list.
	 */
	@Override
	public void saveInstanceState(Bundle outState) {
		super.saveInstanceState(outState);
		String fileInfoListKey = Utils.getKeyForSaveState(outState, "linearlayout_audio_fileinfo");
		outState.putParcelableArrayList(fileInfoListKey, mFileInfoList);
	}
	
	/**
	 * Replaying through setValue re-filters the list and updates the player; a null list matches
	 * no branch and changes nothing.
	 */
	@Override
	public void restoreInstanceState(Bundle inState) {
		super.restoreInstanceState(inState);
		String fileInfoListKey = Utils.getKeyForRestoreState(inState, "linearlayout_audio_fileinfo");
		mFileInfoList = inState.getParcelableArrayList(fileInfoListKey);
		setValue(mFileInfoList);
		inState.remove(fileInfoListKey);
	}
}
