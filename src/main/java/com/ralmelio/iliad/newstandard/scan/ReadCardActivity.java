/*
 * Picks the read screen from the saved "scan_type": 0 opens RFID, 1 opens NFC, and 2 opens the QR
 * capture screen. The "url" extra is passed on and this activity finishes.
 */
package com.ralmelio.iliad.newstandard.scan;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.ralmelio.iliad.newstandard.actitvity.InitActivity;
import com.ralmelio.iliad.newstandard.zxing.activity.CaptureActivity;

public class ReadCardActivity extends InitActivity {
    SharedPreferences pref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = getSharedPreferences("ralmelio.zt", Context.MODE_PRIVATE);
        // A missing key counts as 2, so the QR capture screen is the default.
        int type = pref.getInt("scan_type", 2);
        String url = getIntent().getStringExtra("url");
        Intent itt;
        Log.e("LabelReadCardActivity","type的值是"+type);
        // A stored value other than 0, 1 or 2 starts nothing and leaves this activity open.
        if(type == 0){
            itt = new Intent(this, RFIDReadCardActivity.class);
            itt.putExtra("url", url);
            startActivity(itt);
            finish();
        } else if( type == 1){
            itt = new Intent(this, NfcReadCardActivity.class);
            itt.putExtra("url", url);
            startActivity(itt);
            finish();
        } else if( type == 2){
            itt = new Intent(this, CaptureActivity.class);
            itt.putExtra("url", url);
            startActivity(itt);
            finish();
        }
    }
}
