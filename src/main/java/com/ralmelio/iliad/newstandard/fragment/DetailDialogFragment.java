/*
 * Detail form used as dialog content. It builds no top links, places the entity's links at the
 * bottom, and turns off the options menu. A link action collects every bound field's value, stops
 * on the first required, visible and empty field, and otherwise passes the values to the external
 * listener.
 */
package com.ralmelio.iliad.newstandard.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.entity.define.LinkDefine;
import com.ralmelio.iliad.newstandard.ui.ViewWrapper;

import java.util.HashMap;

public class DetailDialogFragment extends DetailFragment {

    private LinkListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base sees it; onActivityCreated sets it again before
        // its own super call.
        this.iSNeedCreateTopLinks = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void doLinkAction(LinkDefine link, boolean isMine) {

        HashMap<String, String> params = new HashMap<String, String>();
        if (link.withData) {
            for (FieldDefine field : mFieldDefineList) {
                ViewWrapper wrapper = viewMap.get(field);
                if (wrapper == null) {
                    Log.e(BaseApplication.TAG, "can not find ViewWrapper by FieldDefine: " + field);
                    continue;
                }

                String value = wrapper.getValue();
                // An empty required field that is visible gets focus and a toast, and the whole
                // action stops without calling the listener; an empty required field that is not
                // visible passes through with its empty value.
                if (field.required && TextUtils.isEmpty(value)) {
                    ViewWrapper wrapper1 = findViewWrapper(field.name);
                    if (wrapper1.getView().getVisibility() == View.VISIBLE) {
                        wrapper1.getView().requestFocus();
                        showToast(getString(R.string.please_input_whole_required, field.displayName));
                        return;
                    }
                }

                // Unlike CustomDialogFragment, empty values are still put into the map.
                params.put(field.name, value);
            }
        }

        // With no listener, nothing is done; with one, the application's dialog-open flag is
        // cleared after the call.
        if (mListener != null ) {
            mListener.doLink(link, isMine, params);
            mApp.setIsopenDialog(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        this.iSNeedCreateTopLinks = false;
        super.onActivityCreated(bundle);
        // Bottom links come from detailEntity.links and are built after the base set-up has run.
        generateLinkAtBottom(detailEntity.links);
        setHasOptionsMenu(false);
    }

    public void setListener(LinkListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void doLinkInTablet(LinkDefine link) {
        super.doLinkInTablet(link);
    }
}
