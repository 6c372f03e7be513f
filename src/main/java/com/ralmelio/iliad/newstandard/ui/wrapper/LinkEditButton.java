/*
 * Button that lets the user pick entries in a selection dialog and keeps the result as its value.
 * setFieldDefine stores the field definition and reruns init, which sets the label, takes the
 * dialog url from the definition's type argument and installs the click handler. With a url, a
 * click opens EditDialogFragment, and its callback turns the chosen nodes into a display text and
 * a stored value; setValue then tells every registered dependent wrapper through valueChanged. The
 * value, definition and id are carried across recreation in the saved-state bundle.
 */
package com.ralmelio.iliad.newstandard.ui.wrapper;

import android.annotation.SuppressLint;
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
import com.ralmelio.iliad.newstandard.bean.treebean.Node;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.fragment.EditDialogFragment;
import com.ralmelio.iliad.newstandard.ui.Utils;
import com.ralmelio.iliad.newstandard.ui.ViewWrapper;
import com.ralmelio.iliad.newstandard.util.SystemUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 链接按钮UI包装类
 *
 */
public class LinkEditButton extends Button implements ViewWrapper {
    public static final String LINK_EDIT = "linkedit";
    /**
     * Taken from BaseApplication.getLoaderId on every init and kept across recreation by the saved
     * state.
     */
    private int LINK_EDIT_ID;
    protected BaseApplication mApp;
    public FieldDefine mFieldDefine;
    private List<ViewWrapper> mBeEffectedList;
    private Map<String, ViewWrapper> mFilterWrapperMap;
    private Fragment mFragment;
    private Map<String, String> extraDatas;
    private InitActivity mAct;
    private String url = "";
    /**
     * Holds what getValue reports; it starts empty, and restoreInstanceState sets it to null when
     * no value was saved.
     */
    private String tempValue = "";

    public LinkEditButton(Context context) {
        super(context);
        // The context must be an InitActivity, whose support fragment manager shows the dialog;
        // any other context fails this cast.
        mAct = (InitActivity) context;
        init();
    }

    public LinkEditButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAct = (InitActivity) context;
        Utils.setKeyName(this, attrs);
        init();
    }

    public LinkEditButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mAct = (InitActivity) context;
        Utils.setKeyName(this, attrs);
        init();
    }

    public void setFragment(Fragment fragment) {
        this.mFragment = fragment;

    }

    /**
     * Runs from every constructor, while mFieldDefine is still null, and again from
     * setFieldDefine. Each run replaces the dependents list and filter map with empty ones, takes
     * a new id and installs a new click listener, so dependents added before setFieldDefine are
     * lost. With a definition, a non-empty Text extra becomes the label, an empty one gives the
     * round background and a placeholder prompt, and a null extras map leaves the label alone.
     */
    @SuppressLint("NewApi")
    private void init() {
        LINK_EDIT_ID = BaseApplication.getLoaderId();
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        mApp = (BaseApplication) mAct.getApplication();
        mBeEffectedList = new ArrayList<ViewWrapper>();
        mFilterWrapperMap = new HashMap<String, ViewWrapper>();
        if (mFieldDefine != null) {
            extraDatas = mFieldDefine.setting.extraData;
            if (extraDatas != null) {
                // 判断是否有Text key 存在 若有 则设置按钮text
                String string = extraDatas.get("Text");
                if (!TextUtils.isEmpty(string)) {
                    setText(string);
                } else {
                    setBackground(getResources().getDrawable(
                            R.drawable.sv_round_button_background));
                    setText("请选择......");
                }
            }
            /**
             * 跟url 相关
             */

            String path = mFieldDefine.setting.typeArgument;
            // A null or empty type argument makes a click fall through to gotodoTaskPage, which
            // then shows the empty-url toast.
            url = path;
        }

        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EditDialogFragment fragment = new EditDialogFragment();
                Bundle bundle = new Bundle();
                if (!TextUtils.isEmpty(url)) {
                    bundle.putString("url", url);
                    fragment.setArguments(bundle);
                    fragment.show(mAct.getSupportFragmentManager(), "editbtn");
                    fragment.setTranData(new EditDialogFragment.TranData() {

                        @Override
                        public void transData(
                                List<HashMap<String, Node>> datas) {
                            StringBuffer stringBuffer = new StringBuffer();
                            StringBuffer stringName = new StringBuffer();
                            StringBuffer stringUserName = new StringBuffer();
                            // Every key of every selected map is added: stringBuffer collects the
                            // keys, and the other two buffers collect the matching node user names
                            // and names, each followed by a comma. For keys a with (u1, N1) and b
                            // with (u2, N2), the buffers become "a,b,", "u1,u2," and "N1,N2,".
                            if (datas != null && datas.size() > 0) {
                                for (int i = 0; i < datas.size(); i++) {
                                    HashMap<String, Node> map = datas.get(i);
                                    Set<String> set = map.keySet();
                                    for (String string : set) {
                                        stringBuffer.append(string).append(",");

                                        stringUserName.append(
                                                map.get(string).getUserName())
                                                .append(",");
                                        stringName.append(
                                                map.get(string).getName())
                                                .append(",");
                                    }
                                }
                                // root keeps only the first key, while usname and name drop just
                                // the last comma; in the example above root is a, usname u1,u2 and
                                // name N1,N2, so the button shows N1,N2 and the value becomes
                                // a:u1,u2.
                                String root = stringBuffer.substring(0,
                                        stringBuffer.indexOf(","));
                                String usname = stringUserName.substring(0,
                                        stringUserName.lastIndexOf(","));
                                String name = stringName.substring(0,
                                        stringName.lastIndexOf(","));
                                // When the first key is the marker 结束, the value is that marker
                                // followed by a colon and nothing more, and the marker itself
                                // becomes the label.
                                if (root.equals("结束")) {
                                    setValue(root + ":");
                                    setText(root);
                                } else {
                                    setText(name);
                                    setValue(root + ":" + usname);
                                }
                            }
                        }
                    });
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
            if (mFieldDefine.fieldOption == FieldDefine.FieldOption.Edit) {
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
            } else {
                // Outside Edit mode, the url and the LINK_EDIT flag go to WindowActivity on
                // tablets or to TabsActivity otherwise, started without waiting for a result.
                Intent itt = new Intent(mAct,
                        SystemUtil.isTablet(mAct) ? WindowActivity.class
                                : TabsActivity.class);
                itt.putExtra("url", url);
                itt.putExtra(LINK_EDIT, true);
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
        // A non-String value, including null, keeps the old tempValue, but every dependent is
        // still notified with the current value.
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
                "LINK_EDIT_button_fielddefine");
        // The definition is saved as a Parcelable so restoreInstanceState can bring it back, but
        // restoring does not rerun init, so the label and url are not rebuilt from it there.
        outState.putParcelable(defineKey, mFieldDefine);
        String linkEditKey = Utils.getKeyForSaveState(outState,
                "LINK_EDIT_value");
        outState.putString(linkEditKey, tempValue);
        String codeKey = Utils.getKeyForSaveState(outState, "link_edit_id");
        outState.putInt(codeKey, LINK_EDIT_ID);
    }

    @Override
    public void restoreInstanceState(Bundle inState) {
        String defineKey = Utils.getKeyForRestoreState(inState,
                "LINK_EDIT_button_fielddefine");
        mFieldDefine = inState.getParcelable(defineKey);
        inState.remove(defineKey);
        String linkFieldKey = Utils.getKeyForRestoreState(inState,
                "LINK_EDIT_value");
        tempValue = inState.getString(linkFieldKey);
        inState.remove(linkFieldKey);
        String codeKey = Utils.getKeyForRestoreState(inState, "link_edit_id");
        // The current id is the fallback when no id was saved.
        LINK_EDIT_ID = inState.getInt(codeKey, LINK_EDIT_ID);
        inState.remove(codeKey);
    }

    @Override
    public void setFieldDefine(FieldDefine define) {
        mFieldDefine = define;

        init();
    }

    @Override
    public void synchronizeBeEffectorList(List<ViewWrapper> beEffectors) {
        // Appends without checking for duplicates, so a wrapper added twice is notified twice on
        // each setValue.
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
        // Names act as keys, so a second wrapper with the same name replaces the first.
        mFilterWrapperMap.put(name, wrapper);
    }

}
