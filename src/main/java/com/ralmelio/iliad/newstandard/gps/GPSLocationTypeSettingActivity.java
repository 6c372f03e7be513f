/*
 * Shows the GPS location mode settings screen with three radio buttons and keeps the chosen mode
 * in sync in two places. onCreate attaches the same listener to each button and then checks the
 * button matching the application's stored type. Because the listener is attached before that
 * check, the initial selection also runs onCheckedChanged and writes the same value back. Each
 * later selection writes 0, 1 or 2 to the "gpslocation_type" preference and to the application
 * object.
 */
package com.ralmelio.iliad.newstandard.gps;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.InitActivity;

public class GPSLocationTypeSettingActivity extends InitActivity implements CompoundButton.OnCheckedChangeListener{
	private RadioButton rbHight,rbBattery,rbDevices;
	SharedPreferences pref;
	private RadioGroup rgGpsLocationType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout(R.layout.activity_gpslocaation_type_setting, "GPS模式设置", true, false, null);
		setProgressBarGone();
		pref = getSharedPreferences("ralmelio.zt", MODE_PRIVATE);
		rgGpsLocationType=(RadioGroup)findViewById(R.id.rg_gpslocation_type);
		rbHight=(RadioButton)findViewById(R.id.rb_hight);
		rbBattery=(RadioButton)findViewById(R.id.rb_battery);
		rbDevices=(RadioButton)findViewById(R.id.rb_devices);
		rbHight.setOnCheckedChangeListener(this);
		rbBattery.setOnCheckedChangeListener(this);
		rbDevices.setOnCheckedChangeListener(this);
		// Only 0, 1 and 2 map to a button; any other stored value leaves the group with nothing
		// checked.
		int type=mApp.getGpsLocationType();
		switch (type) {
		case 0:
			rgGpsLocationType.check(R.id.rb_hight);
			break;
		case 1:
			rgGpsLocationType.check(R.id.rb_battery);
			break;
		case 2:
			rgGpsLocationType.check(R.id.rb_devices);
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Switching buttons fires the listener twice, once for the button being unchecked, so only
		// the newly checked one is allowed to write.
		if(isChecked){
			if(buttonView.getId()==R.id.rb_devices){
				// commit() writes synchronously before the in-memory value is updated, so both
				// sources agree by the time the listener returns.
				pref.edit().putInt("gpslocation_type", 2).commit();
				mApp.setGpsLocationType(2);
			}else if(buttonView.getId()==R.id.rb_battery){
				pref.edit().putInt("gpslocation_type", 1).commit();
				mApp.setGpsLocationType(1);
			}else if(buttonView.getId()==R.id.rb_hight){
				pref.edit().putInt("gpslocation_type", 0).commit();
				mApp.setGpsLocationType(0);
			}
		}
	}

}
