/*
 * Shows a button labelled with the number of attached items. Tapping it opens PhotoListActivity
 * with the current list, and a successful result replaces that list. setValue builds the list
 * either from a comma-separated string of server ids or from a list of FileInfoEntity, then
 * refreshes the label and notifies registered dependents. The list and the field definition are
 * saved and restored under keys built by Utils. setFragment must be called before the first tap,
 * since the click listener launches through that fragment.
 */
package com.ralmelio.iliad.newstandard.ui.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.ImageMultiSelectActivity;
import com.ralmelio.iliad.newstandard.actitvity.PhotoListActivity;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.entity.FileInfoEntity;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.ui.OnGeneratorActivityResult;
import com.ralmelio.iliad.newstandard.ui.Utils;
import com.ralmelio.iliad.newstandard.ui.ViewWrapper;
import com.ralmelio.iliad.newstandard.util.ObjectUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class AttachmentButton extends Button implements OnGeneratorActivityResult, ViewWrapper {

    /**
     * Being static, this code is taken once when the class loads and is shared by every instance.
     */
    public static int PHOTO_LIST = BaseApplication.getLoaderId();

    /**
     * Every add, set and result changes this list and then calls setText, so the label count stays
     * in step with it.
     */
    private ArrayList<ImageMultiSelectActivity.WrappedItem> attachList = new ArrayList<>();
    /**
     * Dependents that are told the new value on each setValue call.
     */
    private List<ViewWrapper> mBeEffectedList;
    private FieldDefine mFieldDefine;
    /**
     * Stays null until setFragment is called; a tap before then has no fragment to launch from.
     */
    private Fragment mFragment;

    public AttachmentButton(Context context) {
        super(context);
        init();
    }

    public AttachmentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        Utils.setKeyName(this, attrs);
    }

    public AttachmentButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        Utils.setKeyName(this, attrs);
    }

    public void addAttachment(ImageMultiSelectActivity.WrappedItem item) {
        attachList.add(item);
        setText();
    }

    public void addAttachmengList(List<ImageMultiSelectActivity.WrappedItem> itemList) {
        attachList.addAll(itemList);
        setText();
    }

    /**
     * 初始化
     */
    private void init() {
        mBeEffectedList = new ArrayList<>();
        // The label first shows a count of zero.
        setText();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent itt = new Intent(getContext(), PhotoListActivity.class);
                // The current list goes to the photo list screen under "data"; the result comes
                // back under the same key.
                itt.putExtra("data", attachList);
                mFragment.startActivityForResult(itt, PHOTO_LIST);
            }
        });
    }

    /**
     * 设置Fragment
     */
    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    private void setText() {
        // The list size is the format argument, so three attachments give x_selected_item
        // formatted with 3.
        setText(getContext().getString(R.string.x_selected_item, attachList.size()));
    }

    @Override
    public String getValue() {
        return null;
    }

    @Override
    public void setValue(Object value) {
        if (value instanceof String) {
            // For example, "12,,34" splits into "12", "" and "34", which yields two items with
            // server ids 12 and 34. Trailing commas add nothing, because split drops trailing
            // empty strings.
            String[] ids = String.valueOf(value).split(",");
            // split never returns an empty array for a String, so this branch always clears the
            // list; empty ids are skipped, so an empty string leaves the list empty.
            if (ids.length > 0) {
                //以value为准
                attachList.clear();
                for (String id : ids) {
                    if (id.isEmpty()) {
                        continue;
                    }
                    ImageMultiSelectActivity.WrappedItem item = new ImageMultiSelectActivity.WrappedItem();
                    item.serverId = id;
                    item.type = "img";
                    attachList.add(item);
                }
            }
        } else if (value instanceof List) {
            // Unlike the string form, this branch appends to the current list; each item copies
            // the entity's type and id.
            List<FileInfoEntity> list = (List<FileInfoEntity>) ObjectUtil.convertTo(value);
            for (FileInfoEntity fie : list) {
                ImageMultiSelectActivity.WrappedItem item = new ImageMultiSelectActivity.WrappedItem();
                item.type = fie.type;
                item.serverId = fie.id;
                attachList.add(item);
            }
        }

        setText();

        // Dependents receive whatever getValue returns.
        final String strVal = getValue();
        for (ViewWrapper effector : mBeEffectedList) {
            effector.valueChanged(this, strVal);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void startActivityForResult(Bundle extras) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PHOTO_LIST) {
            // A successful result with data replaces the whole list with the returned one. Any
            // other request code or result leaves the list unchanged.
            if (resultCode == Activity.RESULT_OK && data != null) {
                List<ImageMultiSelectActivity.WrappedItem> items = data.getParcelableArrayListExtra("data");
                attachList.clear();
                attachList.addAll(items);
                setText();
            }
        }
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        // Keys are derived from the bundle and a base name; restoreInstanceState must read with
        // the same base names.
        String key = Utils.getKeyForSaveState(outState, "attachment_button_list");
        outState.putParcelableArrayList(key, attachList);
        key = Utils.getKeyForSaveState(outState, "attachment_button_fielddefine");
        outState.putParcelable(key, mFieldDefine);
    }

    @Override
    public void restoreInstanceState(Bundle inState) {
        String key = Utils.getKeyForRestoreState(inState, "attachment_button_list");
        // The restored list replaces the field's reference, and each entry is removed from the
        // bundle once read.
        attachList = inState.getParcelableArrayList(key);
        inState.remove(key);
        key = Utils.getKeyForRestoreState(inState, "attachment_button_fielddefine");
        mFieldDefine = inState.getParcelable(key);
        inState.remove(key);
        setText();
    }

    @Override
    public void synchronizeBeEffectorList(List<ViewWrapper> beEffectors) {
        // Dependents are appended without checking for duplicates.
        mBeEffectedList.addAll(beEffectors);
    }

    @Override
    public void addValueChangedListener(ViewWrapper beEffected) {
        mBeEffectedList.add(beEffected);
    }

    @Override
    public void valueChanged(ViewWrapper effector, String newVal) {
        // This button's visibility is decided by Utils from its own field definition and the value
        // reported by the effector.
        Utils.determineVisibilityByWrapper(mFieldDefine, this, effector, newVal);
    }

    @Override
    public void setFieldDefine(FieldDefine define) {
        mFieldDefine = define;
    }

    @Override
    public void addFilterWrapper(String byWhichKey, ViewWrapper wrapper) {
        // no need
    }
}
