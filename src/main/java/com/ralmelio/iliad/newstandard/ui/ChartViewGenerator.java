/*
 * Creates chart wrappers for fields whose type is exactly chart: a multiple-series wrapper
 * labelled from the argument for multi defines, otherwise a single chart sized by the base layout
 * params. There is no edit view.
 */
package com.ralmelio.iliad.newstandard.ui;

import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;

import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.ui.wrapper.ChartMultipleWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.ChartSingleWrapper;

public class ChartViewGenerator extends BaseViewGenerator {

    private Fragment mFragment;

    public static final String CHART = "chart";

    public ChartViewGenerator(Fragment fragment) {

        super(fragment.getActivity());
        mFragment = fragment;
    }


    @Override
    protected ViewWrapper generateDisplay(FieldDefine define) {
        ViewWrapper wrapper;

        if (define.setting.isMulti) {
            // Example: argument a,b gives two labels. An argument of only commas splits to an
            // empty array and throws. The activity cast requires the host to be an
            // ActionBarActivity.
            String[] labels = define.setting.typeArgument.split(",");
            if (labels.length < 1) {
                throw new IllegalArgumentException("label value is invalidated. value: " + define.setting.typeArgument);
            }
            wrapper = new ChartMultipleWrapper((ActionBarActivity) mFragment.getActivity(), labels);
        } else {
            ChartSingleWrapper singleWrapper = new ChartSingleWrapper(mFragment.getActivity());
            wrapper = singleWrapper;
            setLayoutParams(singleWrapper);
            // Replaces the height just set by setLayoutParams with WRAP_CONTENT so the chart takes
            // its content height.
            singleWrapper.getLayoutParams().height = -2;
        }

        return wrapper;
    }

    @Override
    protected ViewWrapper generateEdit(FieldDefine define) {
        return null;
    }

    @Override
    protected boolean isMatched(FieldDefine define) {
        return define.setting.type.equals(CHART);
    }
}
