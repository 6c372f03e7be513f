/*
 * Template base for forms whose layout a subclass supplies. Views in that layout carry field names
 * as tags. onCreateView nests the subclass layout inside the base's rootLayout. generateGroup then
 * binds each field of each group to the view tagged with its name, filling viewMap,
 * mActivityResultMap and settingMap, and writes the field's displayName into any TextView tagged
 * with the name plus ":title". Link actions are bracketed: preDoLink runs before the base action,
 * and postDoLink runs when the link loader finishes.
 */
package com.ralmelio.iliad.newstandard.fragment;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.business.BusinessAsyncLoader;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.entity.define.GroupDefine;
import com.ralmelio.iliad.newstandard.entity.define.LinkDefine;
import com.ralmelio.iliad.newstandard.ui.OnGeneratorActivityResult;
import com.ralmelio.iliad.newstandard.ui.ViewWrapper;

import java.util.List;

public abstract class CustomFragment extends DetailFragment {

    /**
     * Layout resource that is inflated and placed inside rootLayout.
     */
    protected abstract int getLayoutXML();

    /**
     * Called after the subclass layout has been added to rootLayout and before onCreateView
     * returns.
     */
    protected abstract void onPostViewCreated(View view, Bundle bundle);

    protected abstract void preDoLink(LinkDefine linkDefine, boolean isMine);

    protected abstract void postDoLink(LinkDefine linkDefine, boolean isMine);

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base builds the parent view that contains rootLayout; that parent is what this
        // method returns, with the subclass layout nested inside it.
        View parent = super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(getLayoutXML(), container, false);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(lp);

        // The layout is attached before onPostViewCreated, so subclasses see it already in the
        // hierarchy.
        rootLayout.addView(view);
        onPostViewCreated(view, savedInstanceState);
        return parent;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    /**
     * Does not call super; the groups are bound to existing views in the subclass layout through
     * analyzeView.
     */
    @Override
    protected void generateGroup(List<GroupDefine> groups) {
        analyzeView(groups);
    }

    @Override
    protected void processEntity() {
        super.processEntity();
    }

    @Override
    protected void initGenerators() {
    }

    private void analyzeView(List<GroupDefine> groups) {

        for (GroupDefine group : groups) {
            // Groups are skipped when the group or its field list is null, or when
            // mFieldDefineList is null; each pass appends the fields again, so calling this twice
            // duplicates them.
            if(mFieldDefineList == null || group == null || group.fields == null) {
                continue;
            }
            List<FieldDefine> fields = group.fields;
            mFieldDefineList.addAll(fields);
            for (FieldDefine field : fields) {
                // findViewWithTag searches the whole fragment view, so getView() must already be
                // set and field names must be unique tags. For example, field "age" binds the view
                // tagged "age", and a TextView tagged "age:title" receives its displayName.
                View view = getView().findViewWithTag(field.name);
                if (view instanceof ViewWrapper) {
                    ((ViewWrapper) view).setFieldDefine(field);
                    viewMap.put(field, (ViewWrapper) view);
                }

                // A view can be both a ViewWrapper and an OnGeneratorActivityResult, in which case
                // it is registered in both maps.
                if (view instanceof OnGeneratorActivityResult) {
                    mActivityResultMap.put(field, (OnGeneratorActivityResult) view);
                }

                if (field.setting != null && view != null
                        && view instanceof ViewWrapper) {

                    settingMap.put(field, (ViewWrapper) view);
                }

                View view1 = getView().findViewWithTag(field.name
                        + ":title");
                if (view1 != null && view1 instanceof TextView) {
                    ((TextView) view1).setText(field.displayName);
                }
            }

        }
    }

    @Override
    public final void onLoadFinished(Loader<Object> loader, Object data) {
        super.onLoadFinished(loader, data);
        BusinessAsyncLoader bLoader;
        // Declared final, so subclasses react through postDoLink instead. For the link loader, the
        // loader's tag is the LinkDefine, and isMine is true when that link equals one in
        // mLinkDefines; other loader ids get only the base handling.
        switch (loader.getId()) {
            case LOADER_LINK: {
                bLoader = (BusinessAsyncLoader) loader;
                LinkDefine link = (LinkDefine) bLoader.getTag();
                boolean isMine = false;
                for (LinkDefine ld : mLinkDefines) {
                    if (ld.equals(link)) {
                        isMine = true;
                        break;
                    }
                }

                postDoLink(link, isMine);
            }
            break;
        }
    }

    @Override
    protected void doLinkAction(LinkDefine link, boolean isMine) {
        // preDoLink always runs before the base carries out the link.
        preDoLink(link, isMine);
        super.doLinkAction(link, isMine);
    }

}
