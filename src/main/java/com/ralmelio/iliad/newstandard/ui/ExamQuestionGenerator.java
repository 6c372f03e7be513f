/*
 * Builds the exam-question widget for fields whose setting type is exactly "examQuestion". Display
 * and edit modes produce the same ExamQuestionViewWrapper, full width and wrapping its content
 * height, built from the fragment held by this generator.
 */
package com.ralmelio.iliad.newstandard.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout.LayoutParams;

import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.ui.wrapper.ExamQuestionViewWrapper;

/**
 * 添加考试视图。
 */
public class ExamQuestionGenerator extends BaseViewGenerator {
    public static final String EXAM_QUESTION = "examQuestion";

    private Fragment mFragment;

    /**
     * Leaves mFragment null, so wrappers made by this generator receive a null fragment.
     */
    public ExamQuestionGenerator(Context context) {
        super(context);
    }
    
    public ExamQuestionGenerator(Fragment fragment) {
    	super(fragment.getActivity());
        mFragment = fragment;
	}
    
	@Override
	protected ViewWrapper generateDisplay(FieldDefine define) {
		// Created as MATCH_PARENT in both directions, then the height is reset to WRAP_CONTENT,
		// giving full width and content height.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		ExamQuestionViewWrapper eqvw=new ExamQuestionViewWrapper(mFragment);
		eqvw.setLayoutParams(lp);
		return eqvw;
	}		

	@Override
	protected ViewWrapper generateEdit(FieldDefine define) {
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		ExamQuestionViewWrapper eqvw=new ExamQuestionViewWrapper(mFragment);
		eqvw.setLayoutParams(lp);
		return eqvw;
	}

	@Override
	protected boolean isMatched(FieldDefine define) {
		return define.setting.type.equals(EXAM_QUESTION);
	}
}
