/*
 * A RadioGroup of three buttons with ids 0, 1 and 2, tied to the Green, Red and Gray states by
 * chngeBackground. When a button is checked, its id is the index into settings: numb records it
 * and the button for that setting's value is checked. When the application's dialog flag is off,
 * the checked button also gets a click listener that reports its setting to OnStateChangeListener.
 * The one-argument constructor leaves settings null, so setSettings must come before
 * getStateValue, setDefaultState with an empty string, or any check that should be reported.
 */
package com.ralmelio.iliad.newstandard.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.entity.CheckTableSettingEntity;
import com.ralmelio.iliad.newstandard.enums.RGGStatus;

import java.util.List;

/**
 * 三个RadioButton,左边对应绿色状态，中间对应红色状态，右边对应灰色状态
 * 
 */
public class ThreeRadioButton extends RadioGroup {
	public Pair<Integer, Integer> tag;
	private Context context;
	private BaseApplication application;
	public String ScanName;
	/**
	 * 点击事件
	 */
	private OnStateChangeListener listener;
	/**
	 * 设置集合
	 */
	private List<CheckTableSettingEntity> settings;
	/**
	 * 默认值
	 */
	public RGGStatus defaultState;

	private RGGStatus presentState;

	public RGGStatus getPresentState() {
		return presentState;
	}

	private int numb = 0;
	/**
	 * Stays 4 until a settings list is given; then it equals the list size.
	 */
	private int maxStateNumb = 4;
	private boolean isopen = false;

	public ThreeRadioButton(Context context) {
		super(context);
		this.context=context;
		initView(context);
	}

	public ThreeRadioButton(Context context,
							RGGStatus defaultState,
							List<CheckTableSettingEntity> settings,
							OnStateChangeListener listener) {
		super(context);
		this.listener = listener;
		this.settings = settings;
		// settings must be non-null here. It is assigned before initView, so the check made by
		// chngeBackground below already runs the change listener and sets numb.
		this.maxStateNumb = settings.size();
		this.defaultState = defaultState;
		initView(context);
		chngeBackground(defaultState);
		initNumber();
	}

	private void initView(Context context) {
		application=(BaseApplication) context.getApplicationContext();
		// The ids are set by hand so chngeBackground can find the buttons: 0 for Green, 1 for Red,
		// 2 for Gray.
		for(int i = 0;i<3;i++){
			RadioButton radioButton = new RadioButton(context);
			radioButton.setTextSize(14);
			if(i==0){
				radioButton.setText("已落实");
			}else if(i==1){
				radioButton.setText("未落实");
			}else{
				radioButton.setText("不涉及");
			}

			radioButton.setId(i);
			addView(radioButton);
		}
		setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
				if(settings == null){
					return;
				}
				// The checked id is used as a list index, so settings needs at least three entries
				// in button order. If entry i holds another state, chngeBackground checks that
				// button instead.
				final CheckTableSettingEntity setting = settings.get(i);
				numb = i;
				chngeBackground(setting.value);
				// The click listener is replaced on each check; it reports the setting chosen at
				// that check when the already checked button is clicked.
				if(!application.isIsopenDialog()){
					radioGroup.findViewById(radioGroup.getCheckedRadioButtonId()).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							if (listener != null) {
								listener.onStateChanged(setting, ThreeRadioButton.this);
							}
						}
					});
				}
			}
		});
	}

	public void setDefaultState(String defaultStateStr) {

		// An empty string takes the first setting's value; any other string must match an
		// RGGStatus name exactly, or valueOf throws IllegalArgumentException.
		if (TextUtils.isEmpty(defaultStateStr)) {
			this.defaultState = settings.get(0).value;

			if(this.defaultState == null) {
				throw new RuntimeException("value of settings first item  is null ");
			}
		} else {
			this.defaultState = RGGStatus.valueOf(defaultStateStr);
		}

		chngeBackground(this.defaultState);
	}

	/**
	 * 设置默认状态
	 * 
	 * @param defaultState
	 */
	public void setDefaultState(RGGStatus defaultState) {
		this.defaultState = defaultState;
		chngeBackground(this.defaultState);
	}

	/**
	 * 设置监听
	 * 
	 * @param listener
	 */
	public void setListener(OnStateChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置settins
	 * 
	 * @param settings
	 */
	public void setSettings(List<CheckTableSettingEntity> settings) {
		this.settings = settings;
		this.maxStateNumb = settings.size();
		// numb falls back to 0 when the new list is shorter; initNumber may then move it to the
		// entry that matches defaultState.
		if(numb>=maxStateNumb){
			numb=0;
		}
		initNumber();
	}

	public RGGStatus getStateValue() {
		// Returns the state at numb while settings has entries, otherwise defaultState, which may
		// be null.
		return settings != null && settings.size() > 0 ? settings.get(this.numb).value
				: this.defaultState != null ? this.defaultState : null;
	}

	/**
	 * 初始化循序
	 */
	private void initNumber() {
		// The last matching entry wins; if none matches defaultState, numb keeps its value.
		for (int i = 0; i < this.maxStateNumb; i++) {
			if (this.defaultState == this.settings.get(i).value) {
				this.numb = i;
			}
		}
	}

	private void chngeBackground(RGGStatus state) {
		if (state == RGGStatus.Gray) {
			RadioButton radioButton=(RadioButton) findViewById(2);
			radioButton.setChecked(true);
		} else if (state == RGGStatus.Green) {
			RadioButton radioButton=(RadioButton) findViewById(0);
			radioButton.setChecked(true);
		} else if (state == RGGStatus.Red) {
			RadioButton radioButton=(RadioButton) findViewById(1);
			radioButton.setChecked(true);
		}
		// Any other value, null included, checks no button but is still stored as the present
		// state.
		presentState = state;
	}

	public interface OnStateChangeListener {
		void onStateChanged(CheckTableSettingEntity setting,ThreeRadioButton view);
	}

	public Pair<Integer, Integer> getPair() {
		return tag;
	}

	public void setPair(Pair<Integer, Integer> tag) {
		this.tag = tag;
	}

	public String getScanName() {
		return ScanName;
	}

	public void setScanName(String mScanName) {
		this.ScanName = mScanName;
	}
}
