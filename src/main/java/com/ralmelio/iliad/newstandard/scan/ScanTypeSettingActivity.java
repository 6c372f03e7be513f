/*
 * Offers three radio buttons for RFID, NFC and QR code scanning and stores the chosen code: 0, 1
 * or 2. The listener saves each change as it happens. The starting selection comes from the
 * application's value, not from the preference.
 */
package com.ralmelio.iliad.newstandard.scan;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.InitActivity;

/**
 * Saves the scan type both to the "ralmelio.zt" preferences and to the application. ReadCardActivity
 * reads the preference, and WriteListActivity reads the application value.
 */
public class ScanTypeSettingActivity extends InitActivity {
    private RadioGroup rgScanType;
    private RadioButton rbNfc, rbRFID, rbERWEIMA;
    SharedPreferences pref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_scan_type_setting, "巡检巡查设置", true, false, null);
        setProgressBarGone();
        pref = getSharedPreferences("ralmelio.zt", Context.MODE_PRIVATE);
        rgScanType = (RadioGroup) findViewById(R.id.rg_scan_type);
        rbNfc = (RadioButton) findViewById(R.id.rb_nfc);
        rbRFID = (RadioButton) findViewById(R.id.rb_rfid);
        rbERWEIMA = (RadioButton) findViewById(R.id.rb_erweima);
        // check() below calls this listener whenever it changes the selection, so the starting
        // selection is also written back into both stores.
        rgScanType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == rbERWEIMA.getId()){
                    pref.edit().putInt("scan_type", 2).commit();
                    mApp.setScanType(2);
                } else if(checkedId == rbNfc.getId()){
                    pref.edit().putInt("scan_type", 1).commit();
                    mApp.setScanType(1);
                } else if(checkedId == R.id.rb_rfid){
                    pref.edit().putInt("scan_type", 0).commit();
                    mApp.setScanType(0);
                }
            }
        });
        // A type outside 0 to 2 matches no case, so no button is checked at start.
        int type = mApp.getScanType();
        pref.getInt("scan_type", 2);
        switch (type) {
            case 0:
                rgScanType.check(R.id.rb_rfid);
                break;
            case 1:
                rgScanType.check(R.id.rb_nfc);
                break;
            case 2:
                rgScanType.check(R.id.rb_erweima);
                break;
        }

    }
}
