/*
 * Lets a custom form hand its link actions to an external listener. When a listener is set, the
 * form's values are gathered into a map keyed by field name and passed to it; otherwise the link
 * goes through CustomFragment's own handling.
 */
package com.ralmelio.iliad.newstandard.fragment;

import android.text.TextUtils;
import android.util.Log;

import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.entity.define.LinkDefine;
import com.ralmelio.iliad.newstandard.ui.ViewWrapper;

import java.util.HashMap;

public abstract class CustomDialogFragment extends CustomFragment {

    private LinkListener mListener;

    @Override
    protected void doLinkAction(LinkDefine link, boolean isMine) {

        HashMap<String, String> params = new HashMap<String, String>();
        // Values are gathered only for links with withData; fields without a bound wrapper are
        // logged and skipped, and empty values are left out of the map.
        if (link.withData) {
            for (FieldDefine field : mFieldDefineList) {
                ViewWrapper wrapper = viewMap.get(field);
                if (wrapper == null) {
                    Log.e(BaseApplication.TAG, "can not find ViewWrapper by FieldDefine: " + field);
                    continue;
                }

                String value = wrapper.getValue();

                if (!TextUtils.isEmpty(value)) {
                    params.put(field.name, value);
                }

            }
        }

        if (mListener != null) {
            mListener.doLink(link, isMine, params);
        } else {
            // Only this path runs preDoLink, because the listener path never calls the superclass.
            super.doLinkAction(link, isMine);

        }
    }

    public void setListener(LinkListener mListener) {
        this.mListener = mListener;
    }

}
