/*
 * Builds an exam question form field from a FieldDefine. setFieldDefine stores the definition and
 * calls innt, which takes the "Data" entry of the setting's extraData, parses it as JSON into an
 * ExamQuestionEntity and, if that gives an entity, stacks three parts: the question text, a list
 * of answer checkboxes and, in Display mode, a hidden analysis panel. A checkbox click edits
 * checkedAnswers first, and setAnswerCheck then redraws every box from that list. getValue joins
 * the ids of the checked answers with commas, and valueChanged from another wrapper can show the
 * analysis panel through Utils.
 */
package com.ralmelio.iliad.newstandard.ui.wrapper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.entity.ExamQuestionEntity;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.json.IJSONParser;
import com.ralmelio.iliad.newstandard.json.JSONParserFactory;
import com.ralmelio.iliad.newstandard.ui.Utils;
import com.ralmelio.iliad.newstandard.ui.ViewWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExamQuestionViewWrapper extends LinearLayout implements ViewWrapper {

	private FieldDefine mFieldDefine;
	/**
	 * Wrappers that depend on this one. innt creates it empty and synchronizeBeEffectorList
	 * replaces it, so addValueChangedListener needs one of those two to have run first.
	 */
	private List<ViewWrapper> mBeEffectedList;
	private String dataJsonString;
	/**
	 * Answers the user has checked, in click order. getValue reads it, and setAnswerCheck copies
	 * it onto the checkboxes.
	 */
	public List<ExamQuestionEntity.Answer> checkedAnswers;
	private View analysisView;
	private Map<String ,String> extraDatas;
	private ExamQuestionEntity eqEntity;
	/**
	 * Maps each answer from eqEntity.answers to its checkbox, so setAnswerCheck can tick a box
	 * from an Answer object.
	 */
	public Map<ExamQuestionEntity.Answer , CheckBox>  answerCheck;
    /**
     * Context for every child view and for the inflater, so it must be set before setFieldDefine
     * builds the views.
     */
    private FragmentActivity act;

	/**
	 * For android parser xml
	 * @param context
	 * @param attrs
	 */
	@SuppressWarnings("unused")
	public ExamQuestionViewWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		// When XML inflation passes a context that is not a FragmentActivity, act stays null.
		if (context instanceof FragmentActivity) {
			act = (FragmentActivity) context;
		}
		Utils.setKeyName(this, attrs);
	}
	
	/**
	 * This constructor sets act, which every child view and the inflater use; the XML constructor
	 * sets it only when its context is a FragmentActivity.
	 */
	public ExamQuestionViewWrapper(Fragment fragment) {
		super(fragment.getActivity());
        act= fragment.getActivity();
	}
	
	/**
	 * Runs on each setFieldDefine call and resets mBeEffectedList. It then goes from extraData to
	 * the "Data" string, to the parsed entity, to the views. A null define, a missing or empty
	 * "Data" or a null parse result stops the chain and adds no views. Fields that the new define
	 * lacks keep their earlier values, and views are added, not replaced.
	 */
	private void innt(){
		mBeEffectedList = new ArrayList<>();
        if(mFieldDefine!=null){
            extraDatas = mFieldDefine.setting.extraData;
        }
		if(extraDatas!=null){
			dataJsonString=extraDatas.get("Data");
		}
		if(!TextUtils.isEmpty(dataJsonString)){
			parserJson(dataJsonString);
		}
		if(eqEntity!=null){
			createrChildView();
		}
	}

	/**
	 * The views go in order: question on top, then answers, then the optional analysis panel, all
	 * in one vertical column.
	 */
	private void createrChildView() {
		int leftPadding = getResources().getDimensionPixelSize(R.dimen.exam_quesion_l_padding);
		int topPadding = getResources().getDimensionPixelSize(R.dimen.exam_quesion_t_padding);		
		setOrientation(VERTICAL);
		//exam question view;
		View questionView = createrQuestionView(leftPadding,topPadding,leftPadding,topPadding);
		//exan answer view;
		View answerView = createrAnswerView(leftPadding,topPadding,leftPadding,topPadding);
		addView(questionView);
		addView(answerView);
		// The analysis panel exists only in Display mode and starts GONE. Only valueChanged can
		// make it visible.
		if(mFieldDefine.fieldOption == FieldDefine.FieldOption.Display){		
			//analysisView
			analysisView = createrAnalysisView(leftPadding,topPadding,leftPadding,topPadding);
			analysisView.setVisibility(GONE);
			addView(analysisView);
		}
	}
	
	/**
	 * The panel holds a red line with the correct answers. Below it goes a yellow analysis text,
	 * added only when eqEntity.analysis is non-empty, with a top margin to separate the two.
	 */
	private View createrAnalysisView(int leftPadding,int topPadding,int rightpadding,
			int bottomPadding){
		LinearLayout analysisll = new LinearLayout(act);
		LinearLayout.LayoutParams analllp = new LayoutParams(LayoutParams.MATCH_PARENT, 
				LayoutParams.WRAP_CONTENT);
		analllp.gravity=Gravity.CENTER_HORIZONTAL;
		analllp.bottomMargin = bottomPadding;
		analysisll.setLayoutParams(analllp);
		analysisll.setOrientation(LinearLayout.VERTICAL);
		analysisll.setBackgroundResource(R.drawable.selector_exam_analy);
		analysisll.setPadding(leftPadding, topPadding, rightpadding, bottomPadding);
					
		TextView trueAnswerText = new TextView(act);
			
		LinearLayout.LayoutParams tatlp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, 
							LinearLayout.LayoutParams.WRAP_CONTENT);
		trueAnswerText.setLayoutParams(tatlp);
		trueAnswerText.setText(getTrueAnswer());
		trueAnswerText.setTextColor(getResources().getColor(R.color.red_text_color));
		analysisll.addView(trueAnswerText);
		if(!TextUtils.isEmpty(eqEntity.analysis)){
						
			TextView analysisText = new TextView(act);	
			LinearLayout.LayoutParams altlp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 
						LinearLayout.LayoutParams.WRAP_CONTENT);
			altlp.topMargin=topPadding;
			analysisText.setLayoutParams(altlp);
			analysisText.setTextColor(getResources().getColor(R.color.yellow_text_color));
			analysisText.setText(eqEntity.analysis);
			analysisText.setLineSpacing(5, 1.2f);				
			analysisll.addView(analysisText);
		}
		return analysisll;
	}
	
	
	/**
	 * Appends each correct answer to the fixed label. For choice questions it adds the letter for
	 * the answer's index, and for Judge questions it adds the answer's content with no separator.
	 */
	private String getTrueAnswer() {
		String trueAnswer="正确答案 : ";
		for(int i=0;i<eqEntity.answers.size();i++){
			 ExamQuestionEntity.Answer answer =  eqEntity.answers.get(i);
			 if(answer.isAnswer){
				 if(eqEntity.questionType !=ExamQuestionEntity.QuestionType.Judge){
					 // i+65 maps index 0 to 'A'. Correct answers at indexes 0 and 2 give the label
					 // followed by "A C ".
					 trueAnswer += String.valueOf((char)(i+65))+" ";
				 }else{
					 trueAnswer += answer.content;
				 }
				
			 }
		}
		return trueAnswer;
	}

	@SuppressLint("InflateParams")
	@SuppressWarnings("deprecation")
	private View createrAnswerView(int leftpadding,int toppadding,int rightpadding,
			int bottompadding){
		LinearLayout listAnswerView = new LinearLayout( act);
		LinearLayout.LayoutParams lalp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		listAnswerView.
		setOrientation(LinearLayout.VERTICAL);
		listAnswerView.setLayoutParams(lalp);
		
		List<ExamQuestionEntity.Answer> answers  = eqEntity.answers;
		
		
		if(answerCheck==null){
			answerCheck = new HashMap<ExamQuestionEntity.Answer, CheckBox>();
		}
		
		// Multi is the only type that allows several selections. Judge and every other type behave
		// as single choice.
		boolean isSingleChoice;
		if(eqEntity.questionType == ExamQuestionEntity.QuestionType.Multi){
			isSingleChoice = false;
		}else{
			isSingleChoice = true;
		}
		
		// An existing selection is kept, but its boxes are not ticked until a click calls
		// setAnswerCheck.
		if(checkedAnswers==null){
			checkedAnswers = new ArrayList<ExamQuestionEntity.Answer>();
		}
		
		for(int i=0;i<answers.size();i++){
			View view = LayoutInflater.from(act).inflate(R.layout.eqam_question_list_item, listAnswerView, false);
			
			RelativeLayout relativelayout = (RelativeLayout) view.findViewById(R.id.relativelayout);
			
			// Rows alternate shading: even indexes near-white, odd indexes light grey.
			if((i % 2) == 0){
				relativelayout.setBackgroundColor(Color.rgb(254, 254, 255));
			}else{
				relativelayout.setBackgroundColor(Color.rgb(248, 248, 248));
			}
			
			CheckBox checkBox  = (CheckBox) view.findViewById(R.id.item_check);
			
			TextView textView = (TextView) view.findViewById(R.id.item_content);
			
			final ExamQuestionEntity.Answer answer = answers.get(i);
			
			// The label prefix comes from the index. Index 1 gives "B :", and Judge questions get
			// no prefix.
			String abc = 
					eqEntity.questionType ==  ExamQuestionEntity.QuestionType.Judge?"":String.valueOf((char)(i+65))+" :";
			
			textView.setText(abc+answer.content);
			
			answerCheck.put(answer,checkBox);
			
			checkBox.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					CheckBox checkBox = (CheckBox) v;
					// On uncheck in single-choice mode the answer is not removed, so
					// setAnswerCheck ticks it again. A single-choice selection can be moved to
					// another answer but not cleared.
					if(!checkBox.isChecked()){
						if(!isSingleChoice){
							checkedAnswers.remove(answer);
						}
						setAnswerCheck();
					}else{
						if(isSingleChoice){
							// Clearing before adding keeps at most one answer in single-choice
							// mode.
							checkedAnswers.clear();
							checkedAnswers.add(answer);
						}else{
							// Multi mode adds on check and removes on uncheck. Because
							// setAnswerCheck keeps the boxes in step with the list, the same
							// answer is not added twice.
							checkedAnswers.add(answer);
						}
						setAnswerCheck();
					}
				}
			});
			listAnswerView.addView(view);
		}
		return listAnswerView;
	}


	/**
	 * Unticks every box, then ticks those in checkedAnswers. setChecked does not fire the click
	 * listener, so this does not loop back into onClick.
	 */
	private void setAnswerCheck(){
		if(checkedAnswers==null||answerCheck==null)return;
		//clear all checked
		for(CheckBox check : answerCheck.values()){
			check.setChecked(false);
		}
		//init checked.
		for(ExamQuestionEntity.Answer answer : checkedAnswers){
			// Each answer in checkedAnswers must be a key of answerCheck. Otherwise get returns
			// null and setChecked throws.
			CheckBox check = answerCheck.get(answer);
			check.setChecked(true);
		}
	}
	
	private View createrQuestionView(int leftpadding,int toppadding,int rightpadding,
			int bottompadding) {
		TextView questionView = new TextView(act);
		LinearLayout.LayoutParams qlp = 
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
		qlp.gravity=Gravity.CENTER_HORIZONTAL;
		// Only question number "1" gets a top margin, which gives space above the first question.
		if(!TextUtils.isEmpty(eqEntity.questionNumber)){
			if("1".equals(eqEntity.questionNumber)){
				qlp.topMargin=toppadding;
			}
		}
		questionView.setLayoutParams(qlp);
		
		String questionStr = eqEntity.content;
		
		questionView.setText(questionStr);
		
		questionView.setBackgroundColor(Color.rgb(248, 250, 255));
		questionView.setTextColor(Color.rgb(58, 59, 59));
		questionView.setPadding(leftpadding, toppadding, 
				rightpadding, bottompadding);
		
		questionView.setLineSpacing(5, 1.2f);
		
		return questionView;
	}
	
	
	/**
	 * Whatever the parser returns replaces eqEntity. innt builds views only when that result is
	 * non-null.
	 */
	private void parserJson(String jsonStr) {
		IJSONParser parser = JSONParserFactory.getJSONParser();		
		eqEntity = parser.parseFromJSON(jsonStr, ExamQuestionEntity.class);
	
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public String getValue() {
		// Joins ids in list order. Checked ids "a1" then "a3" give "a1,a3". A null or empty list
		// gives "".
		String value = null;
		if(checkedAnswers!=null && checkedAnswers.size()>0){
			for(ExamQuestionEntity.Answer answer : checkedAnswers){
				if(value==null){
					value = answer.id;
				}else{
					value = value +"," + answer.id;
				}
			}
		}else{
			value = "";
		}
		
		return value;
	}

	@Override
	public void setValue(Object value) {

	}

	@Override
	public void saveInstanceState(Bundle outState) {

	}

	@Override
	public void restoreInstanceState(Bundle inState) {

	}

	@Override
	public void setFieldDefine(FieldDefine define) {
		mFieldDefine = define;
		innt();
	}

	@Override
	public void synchronizeBeEffectorList(List<ViewWrapper> beEffectors) {
		// Replaces the list that innt created with the one passed in, so later adds go into the
		// caller's list.
		mBeEffectedList = beEffectors;

	}

	@Override
	public void addValueChangedListener(ViewWrapper beEffected) {
		mBeEffectedList.add(beEffected);
	}

	@Override
	public void valueChanged(ViewWrapper effector, String newVal) {
		// analysisView exists only in Display mode once the views are built. In any other case the
		// change is ignored.
		if(analysisView!=null){
			Utils.determineVisibilityByWrapper(mFieldDefine, analysisView, effector, newVal);
		}
		
	}

	@Override
	public void addFilterWrapper(String name, ViewWrapper wrapper) {

	}

}
