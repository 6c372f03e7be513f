/*
 * Edits two server endpoints, one for the mobile network and one for wifi, each with an IP and
 * port, kept in private shared preferences. onCreate opens the preferences, which
 * onActivityCreated needs when it fills the fields, falling back to the application's current
 * values. Saving checks both pairs, writes them to preferences and to the application, sets the
 * active server from the stored "wifi" flag, and closes the dialog.
 */
package com.ralmelio.iliad.newstandard.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.application.BaseApplication;

/**
 * @description edit the 3G and wifi server addresses and ports
 */
public class ServerSettingsFragment extends DialogFragment {

	/**
	 * Preference keys; the mobile pair uses PREF_SERVER_IP and PREF_SERVER_PORT.
	 */
	public static final String SERVER_WIFI_IP = "server_wifi_ip";
	public static final String SERVER_WIFI_PORT = "server_wifi_port";
	public static final String PREF_SERVER_IP = "server_ip";
	public static final String PREF_SERVER_PORT = "server_port";
	/**
	 * Assigned in onCreate, which runs before onActivityCreated reads it.
	 */
	private SharedPreferences pref;
	private EditText ipET;
	private EditText portET;

	private EditText ipWifiET;
	private EditText portWifiET;
	private BaseApplication mApp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.server_setting, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setCancelable(true);

		ipET = (EditText) getView().findViewById(R.id.server_settingIp);
		portET = (EditText) getView().findViewById(R.id.server_settingPort);
		ipWifiET = (EditText) getView().findViewById(R.id.server_setting_wifiIp);
		portWifiET = (EditText) getView().findViewById(R.id.server_setting_wifiPort);

		mApp = (BaseApplication) getActivity().getApplication();
		ipET.setText(pref.getString(PREF_SERVER_IP, mApp.getServer3gIp()));
		// Ports are stored as ints and shown as text.
		portET.setText(String.valueOf(pref.getInt(PREF_SERVER_PORT, mApp.getServer3gPort())));

		ipWifiET.setText(pref.getString(SERVER_WIFI_IP, mApp.getServerWifiIp()));
		portWifiET.setText(String.valueOf(pref.getInt(SERVER_WIFI_PORT, mApp.getServerWifiPort())));

		getView().findViewById(R.id.server_settingBtn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
								String ip3g = ipET.getText().toString()
										.trim();
								String port3g = portET.getText().toString()
										.trim();
					            String wifiIp = ipWifiET.getText().toString()
									.trim();
							    String wifiPort = portWifiET.getText().toString()
									.trim();
								int nPort;
                                try {
                                    // A non-numeric port throws NumberFormatException; the empty
                                    // catch at the end leaves the dialog open with no toast and
                                    // nothing saved.
                                    nPort = Integer.parseInt(port3g);
                                    if (ip3g.matches(".*?\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}.*?")
                                            && nPort >= 0 && nPort <= 65535) {
	                                    if (wifiIp.matches(".*?\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}.*?")
			                                    && Integer.parseInt(wifiPort) >= 0 &&Integer.parseInt(wifiPort)<=65535) {
		                                    // Nothing is written unless both pairs are valid.
		                                    SharedPreferences.Editor editor = pref.edit();
		                                    editor.putString(PREF_SERVER_IP, ip3g);
		                                    editor.putInt(PREF_SERVER_PORT, nPort);
		                                    editor.putString(SERVER_WIFI_IP, wifiIp);
		                                    editor.putInt(SERVER_WIFI_PORT, Integer.parseInt(wifiPort));

		                                    // commit writes synchronously, so the preferences hold
		                                    // the values before the application copy is updated.
		                                    editor.commit();
											mApp.setServer3gIp(ip3g);
											mApp.setServer3gPort(nPort);
		                                    mApp.setServerWifiIp(wifiIp);
		                                    mApp.setServerWifiPort(Integer.parseInt(wifiPort));
		                                    // The stored "wifi" boolean, false by default, decides
		                                    // which pair becomes the active server address and
		                                    // port.
		                                    if(pref.getBoolean("wifi",false)){
			                                    mApp.setServerIp(wifiIp);
												mApp.setServerPort(Integer.parseInt(wifiPort));
		                                    }else{
			                                    mApp.setServerIp(ip3g);
												mApp.setServerPort(nPort);
		                                    }
		                                    dismiss();
                                    }else {
                                        Toast.makeText(mApp,
                                                R.string.input_error, Toast.LENGTH_SHORT).show();
                                    }
                                }else{
                                    Toast.makeText(mApp,
                                            R.string.input_error, Toast.LENGTH_SHORT).show();
                                }
							} catch (Exception e) {
						}
					}
				});
		getView().findViewById(R.id.cancel_server_settingBtn)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A theme of 0 keeps the default theme for the no-title style.
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
		pref = getActivity().getSharedPreferences("ralmelio.zt",
				Context.MODE_PRIVATE);
	}
}
