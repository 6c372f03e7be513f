/*
 * An image button that steps through a list of setting entries on each click. It shows a gray,
 * green or red background for the chosen entry's status and reports that entry to a listener. The
 * index numb into settings is the shared state: the four-argument constructor and setSettings
 * align it with defaultState, clicks advance it with wrap-around, goBack moves it back, and
 * getStateValue reads it. presentState holds whatever status chngeBackground last drew, and
 * setDefaultState updates it without moving numb.
 */
package com.ralmelio.iliad.newstandard.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageButton;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.entity.CheckTableSettingEntity;
import com.ralmelio.iliad.newstandard.enums.RGGStatus;

import java.util.List;

public class MultimodeButton extends ImageButton {

    public String ScanName;
	public Pair<Integer, Integer> tag;

	private int numb = 0;

	/**
	 * Number of states a click cycles through; the constructor and setSettings replace it with
	 * settings.size().
	 */
	private int maxStateNumb = 4;

	private RGGStatus presentState;
	
	private OnStateChangeListener listener;
	
	private List<CheckTableSettingEntity> settings;
	
	private RGGStatus defaultState;
	public MultimodeButton(Context context) {
		super(context);
	}
	
	public MultimodeButton(Context context,RGGStatus defaultState,List<CheckTableSettingEntity> settings,
			OnStateChangeListener listener) {
		super(context);
		this.listener=listener;
		this.settings=settings;
		// settings must be non-null here, and non-empty for a click to find an entry.
		this.maxStateNumb=settings.size();
		this.defaultState=defaultState;
		
		chngeBackground(defaultState);

		// initNumber reads both settings and defaultState, so it must run after they are assigned.
		initNumber();
		setOnClick();
	}
	
	
	public RGGStatus getPresentState() {
		return presentState;
	}
	
	public void setDefaultState(String defaultState){
		if(TextUtils.isEmpty(defaultState)){
			// An empty or null name falls back to the first setting's value; a null value there is
			// rejected with a RuntimeException.
			this.defaultState=settings.get(0).value;
			if(this.defaultState==null){
				throw new RuntimeException("value of settings first item  is null ");
			}
		}else{
			// Enum valueOf throws IllegalArgumentException for a name that is not an RGGStatus
			// constant.
			this.defaultState=RGGStatus.valueOf(defaultState);
		}
		// Only the background and presentState change; numb is not realigned, so the next click
		// advances from the old index.
		chngeBackground(this.defaultState);
	}
	
	public void setDefaultState(RGGStatus defaultState){
		this.defaultState=defaultState;
		chngeBackground(this.defaultState);
	}

	public void setListener(OnStateChangeListener listener) {
		this.listener = listener;
	}

	public void setSettings(List<CheckTableSettingEntity> settings) {
		this.settings = settings;
		this.maxStateNumb=settings.size();
		// Keeps numb inside a shorter list, e.g. numb 3 with a new list of 2 becomes 0, unless
		// initNumber then finds defaultState.
		if(numb>=maxStateNumb){
			numb=0;
		}
		initNumber();
		// Installs a new click listener in place of the earlier one.
		setOnClick();
	}

	public RGGStatus getStateValue(){
		// When settings are present, the entry at numb takes precedence over defaultState.
		if(settings!=null&&settings.size()>0){
			return settings.get(numb).value;
		}else if(defaultState!=null){
			return defaultState;
		}
		return null;
		
	}
	
	private void initNumber(){
		// The loop has no break, so if defaultState occurs more than once the last matching index
		// wins; with no match, numb keeps its previous value.
		for(int i=0;i<maxStateNumb;i++){
			if(defaultState==settings.get(i).value){
				numb=i;
			}
		}
	}

	/**
	 * Any other status, including null, leaves the background as it was but is still stored as
	 * presentState.
	 */
	private void chngeBackground(RGGStatus rggStatus) {
		if (rggStatus ==RGGStatus.Gray) {
			setBackgroundResource(R.drawable.img_has_nothing);
		} else if (rggStatus==RGGStatus.Green) {
			setBackgroundResource(R.drawable.img_has_true);
		} else if (rggStatus==RGGStatus.Red) {
			setBackgroundResource(R.drawable.img_has_false);
		}
		presentState = rggStatus;
	}

	public void setOnClick() {
		super.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With 3 settings, successive clicks move numb 0, 1, 2, then back to 0.
				if ((maxStateNumb-1 ) > numb) {
					numb++;
				} else {
					numb = 0;
				}
				int mb=numb;
    			final CheckTableSettingEntity stateEntity = settings.get(mb);
			    RGGStatus state = stateEntity.value;
				chngeBackground(state);
				if(listener!=null){
					listener.onStateChanged(stateEntity,MultimodeButton.this);
				}
			}
		});
	}

	/**
	 * Steps back with wrap-around and redraws, but does not notify the listener; with 3 settings,
	 * numb 0 becomes 2.
	 */
	public void goBack() {
		if (numb == 0) {
			numb = maxStateNumb - 1;
		} else {
			numb = numb - 1;
		}
		final CheckTableSettingEntity stateEntity = settings.get(numb);
		RGGStatus state = stateEntity.value;
		chngeBackground(state);
	}

	public Pair<Integer, Integer> getPair() {
		return tag;
	}

	public void setPair(Pair<Integer, Integer> pair) {
		this.tag = pair;
	}

	public String getScanName() {
		return ScanName;
	}

	public void setScanName(String scanName) {
		this.ScanName = scanName;
	}

	public static  interface OnStateChangeListener{
		public  void onStateChanged(CheckTableSettingEntity setting,MultimodeButton btn); 
	}


}
