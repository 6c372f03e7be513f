/*
 * Button that opens a linked page for its field and, in Edit mode, takes a selected value back
 * from it. setFieldDefine stores the definition and reruns init, which sets the label and
 * background and reads the target url from the Url extra. A click goes to gotodoTaskPage, first
 * through a confirmation dialog when an Edit-mode value from an earlier pick is already held. Edit
 * mode starts the page for a result through the host fragment, and onActivityResult wraps the
 * returned value in braces and passes it to setValue, which notifies every dependent wrapper.
 */
package com.ralmelio.iliad.newstandard.ui.wrapper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.InitActivity;
import com.ralmelio.iliad.newstandard.actitvity.TabsActivity;
import com.ralmelio.iliad.newstandard.actitvity.WindowActivity;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.fragment.CommonDialogFragment;
import com.ralmelio.iliad.newstandard.ui.OnGeneratorActivityResult;
import com.ralmelio.iliad.newstandard.ui.Utils;
import com.ralmelio.iliad.newstandard.ui.ViewWrapper;
import com.ralmelio.iliad.newstandard.util.SystemUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 链接字段UI包装类
 *
 */
public class LinkFieldButton extends Button implements OnGeneratorActivityResult,
        ViewWrapper {
    public static final String LINK_FIELD = "linkfield";
    /**
     * Request code for the linked page; restoreInstanceState reloads the saved code so a result
     * that arrives after recreation still matches in onActivityResult.
     */
    private int LINK_FIELD_ID;
    protected BaseApplication mApp;
    public FieldDefine mFieldDefine;
    private List<ViewWrapper> mBeEffectedList;
    private Map<String, ViewWrapper> mFilterWrapperMap;
    private Fragment mFragment;
    private Map<String, String> extraDatas;
    private InitActivity mAct;
    private String url = "";
    /**
     * onActivityResult stores values in the form {value}, which is what the brace check in the
     * click handler looks for.
     */
    private String tempValue = "";

    public LinkFieldButton(Context context) {
        super(context);
        mAct = (InitActivity) context;
        init();
    }

    public LinkFieldButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAct = (InitActivity) context;
        Utils.setKeyName(this, attrs);
        init();
    }

    public LinkFieldButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mAct = (InitActivity) context;
        Utils.setKeyName(this, attrs);
        init();
    }

    public void setFragment(Fragment fragment) {
        this.mFragment = fragment;
    }

    /**
     * Runs from each constructor before any definition exists and again from setFieldDefine; every
     * run replaces the dependents list and filter map with empty ones and takes a new request
     * code, so listeners belong after setFieldDefine. With an extras map, the Text and Url entries
     * set the label and target, while a null map leaves url as it was.
     */
    @SuppressLint("NewApi")
    private void init() {
        LINK_FIELD_ID = BaseApplication.getLoaderId();
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        mApp = (BaseApplication) mAct.getApplication();

        mBeEffectedList = new ArrayList<ViewWrapper>();
        mFilterWrapperMap = new HashMap<String, ViewWrapper>();
        if (mFieldDefine != null) {
            extraDatas = mFieldDefine.setting.extraData;
            if (extraDatas != null) {
                setText(extraDatas.get("Text"));
                setBackground(getResources().getDrawable(
                        R.drawable.sv_round_button_background));
                url = extraDatas.get("Url");
            }
        }

        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 如果有表格控件
                if (!TextUtils.isEmpty(tempValue) && tempValue.contains("{")
                        && mFieldDefine.fieldOption == FieldDefine.FieldOption.Edit) {
                    // Reached only when the held value already contains a brace and the field is
                    // editable, for example after a pick returned {42}; gotodoTaskPage runs only
                    // from the dialog's confirm callback.
                    CommonDialogFragment fragment = new CommonDialogFragment();
                    fragment.setTitle(getContext().getString(R.string.warm_tip));
                    fragment.setMessage(getContext().getString(
                            R.string.check_table_tip));
                    fragment.setOnConfirmClick(new CommonDialogFragment.OnConfirmClick() {

                        @Override
                        public void onClick(View view) {
                            gotodoTaskPage();
                        }
                    });

                    fragment.show(mAct.getSupportFragmentManager(), "tip");
                } else {
                    gotodoTaskPage();
                }
            }
        });
    }

    private void gotodoTaskPage() {
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(mAct, "url地址为空", Toast.LENGTH_SHORT).show();
        } else {
            // Edit mode needs a result back, so the url goes in a bundle to
            // startActivityForResult; other modes start the page straight on the activity with no
            // result expected.
            if (mFieldDefine.fieldOption == FieldDefine.FieldOption.Edit) {
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                startActivityForResult(bundle);
            } else {
                Intent itt = new Intent(mAct,
                        SystemUtil.isTablet(mAct) ? WindowActivity.class
                                : TabsActivity.class);
                itt.putExtra("url", url);
                itt.putExtra(LINK_FIELD, true);
                mAct.startActivity(itt);
            }
        }
    }

    @Override
    public View getView() {

        return this;
    }

    @Override
    public String getValue() {
        return tempValue;
    }

    @Override
    public void setValue(Object value) {
        // A non-String argument leaves tempValue as it was, but dependents are still notified with
        // it.
        if (value instanceof String) {
            tempValue = (String) value;
        }

        String strVal = getValue();

        for (ViewWrapper effector : mBeEffectedList) {
            effector.valueChanged(this, strVal);
        }
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        String defineKey = Utils.getKeyForSaveState(outState,
                "link_field_button_fielddefine");
        outState.putParcelable(defineKey, mFieldDefine);
        String linkFieldKey = Utils.getKeyForSaveState(outState,
                "link_field_value");
        outState.putString(linkFieldKey, tempValue);
        String linkFieldIdKey = Utils.getKeyForSaveState(outState,
                "link_field_id");
        outState.putInt(linkFieldIdKey, LINK_FIELD_ID);
    }

    @Override
    public void restoreInstanceState(Bundle inState) {
        String defineKey = Utils.getKeyForRestoreState(inState,
                "link_field_button_fielddefine");
        // Restoring does not rerun init, so the label, url and click behavior are not rebuilt from
        // the restored definition here.
        mFieldDefine = inState.getParcelable(defineKey);
        inState.remove(defineKey);
        String linkFieldKey = Utils.getKeyForRestoreState(inState,
                "link_field_value");
        tempValue = inState.getString(linkFieldKey);
        inState.remove(linkFieldKey);
        String linkFieldIdKey = Utils.getKeyForRestoreState(inState,
                "link_field_id");
        // The current code is the fallback when none was saved.
        LINK_FIELD_ID = inState.getInt(linkFieldIdKey, LINK_FIELD_ID);
        inState.remove(linkFieldIdKey);
    }

    @Override
    public void setFieldDefine(FieldDefine define) {
        mFieldDefine = define;

        init();
    }

    @Override
    public void synchronizeBeEffectorList(List<ViewWrapper> beEffectors) {
        // Adds without removing duplicates, so each copy is notified separately.
        mBeEffectedList.addAll(beEffectors);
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
    public void addFilterWrapper(String name, ViewWrapper wrapper) {
        mFilterWrapperMap.put(name, wrapper);
    }

    @Override
    public void startActivityForResult(Bundle extras) {
        Intent itt = new Intent(mAct,
                SystemUtil.isTablet(mAct) ? WindowActivity.class
                        : TabsActivity.class);
        itt.putExtra("url", extras.getString("url"));
        itt.putExtra(LINK_FIELD, true);
        // LINK_FIELD_ID is the request code that onActivityResult checks before it accepts data.
        startActivityByFragmentOrParent(itt, LINK_FIELD_ID);
    }

    /**
     * Uses the parent fragment when mFragment is nested, so the request is issued from the outer
     * fragment; setFragment must have been called before the first Edit-mode click, since
     * mFragment is dereferenced here.
     */
    private void startActivityByFragmentOrParent(Intent itt, int requestCode) {
        if (mFragment.getParentFragment() != null) {
            mFragment.getParentFragment().startActivityForResult(itt,
                    requestCode);
        } else {
            mFragment.startActivityForResult(itt, requestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK answer that carries data and this button's request code is taken; a
        // returned value 42 becomes {42}, and a missing value extra gives {null}.
        if (requestCode == LINK_FIELD_ID && data != null) {
            if (requestCode == LINK_FIELD_ID
                    && resultCode == Activity.RESULT_OK) {
                // 当选择返回时，返回该ID=》ID实体类数据

                String value = data.getStringExtra("value");
                setValue("{" + value + "}");
            }
        }
    }

}
