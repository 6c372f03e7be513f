/*
 * Sizes a single chart field to the screen and an optional height-to-width ratio, for fields whose
 * type is exactly chart-field. generateDisplay reads the ratio from the argument into fields,
 * computes width and height from the display metrics and hands both to the wrapper. Multi defines
 * and edit mode give null.
 */
package com.ralmelio.iliad.newstandard.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.ui.wrapper.ChartFieldWrapper;
import com.ralmelio.iliad.newstandard.util.SystemUtil;

/**
 * 此处暂时只处理单chart field 显示！
 * 照片按比例进行显示。
 */
public class ChartFieldViewGenerator extends BaseViewGenerator {

    private Fragment mFragment;

    public static final String CHART_FILED = "chart-field";

    /**
     * The ratio fields are only ever written by getBitmapRatio and keep their values across calls,
     * so a define without a valid argument reuses the ratio read for an earlier define on this
     * instance.
     */
    private int ratioW = 0;

    private int ratioH = 0;

    private int width = 0;

    private int height = 0;

    public ChartFieldViewGenerator(Fragment fragment) {

        super(fragment.getActivity());
        mFragment = fragment;
    }

    @Override
    protected ViewWrapper generateDisplay(FieldDefine define) {

        ChartFieldWrapper wrapper;
        if (define.setting.isMulti) {
            wrapper = null;
        } else {

            FragmentActivity mact = mFragment.getActivity();

            if (!TextUtils.isEmpty(define.setting.typeArgument)) {
                getBitmapRatio(define.setting.typeArgument);
            }

            //获取屏幕的宽高尺寸
            DisplayMetrics dm = mact.getResources().getDisplayMetrics();

            // Example: argument 3:4 on a 1080-pixel-wide phone gives width 1080 and height
            // 1080*3/4 = 810; a tablet uses half the screen width. Without a ratio, height is
            // three quarters of the screen height.
            if (ratioH > 0 && ratioW > 0) {
                //按图片比例
                if (SystemUtil.isTablet(mact)) {
                    width = dm.widthPixels / 2;
                    height = width * ratioH / ratioW;
                } else {
                    width = dm.widthPixels;
                    height = width * ratioH / ratioW;
                }
            } else {
                //默认，高度取屏幕高度的3/4
                if (SystemUtil.isTablet(mact)) {
                    width = dm.widthPixels / 2;
                    height = dm.heightPixels * 3 / 4;
                } else {
                    width = dm.widthPixels;
                    height = dm.heightPixels * 3 / 4;
                }
            }

            wrapper = new ChartFieldWrapper(mact);
            wrapper.setWidth(width);
            wrapper.setHeight(height);
            setLayoutParams(wrapper);
        }
        return wrapper;
    }

    private void getBitmapRatio(String value) {

        // The argument is read as height:width; anything but exactly two parts leaves the fields
        // unchanged, and a non-numeric part makes Integer.valueOf throw NumberFormatException.
        String[] strs = value.split(":");
        if (strs.length == 2) {
            ratioH = Integer.valueOf(strs[0]);
            ratioW = Integer.valueOf(strs[1]);
        }
    }

    @Override
    protected ViewWrapper generateEdit(FieldDefine define) {
        return null;
    }

    @Override
    protected boolean isMatched(FieldDefine define) {
        return define.setting.type.equals(CHART_FILED);
    }

}
