/*
 * Dialog for editing the mobile and Wi-Fi server addresses and ports. It shows values from the
 * "ralmelio.zt" preferences, falling back to mApp's current ones. On save it checks both ports,
 * writes all four values to the preferences and mApp, and makes mApp use the pair chosen by the
 * stored "wifi" flag.
 */
package com.ralmelio.iliad.ynh;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.ralmelio.iliad.newstandard.application.BaseApplication;

public class ServerSettingsFragment extends DialogFragment {

	public static final String PREF_SERVER_IP = "server_ip";
	public static final String PREF_SERVER_PORT = "server_port";
	public static final String SERVER_WIFI_IP = "server_wifi_ip";
	public static final String SERVER_WIFI_PORT = "server_wifi_port";

	private BaseApplication mApp;
	private SharedPreferences pref;
	private EditText ipET;
	private EditText portET;
	private EditText ipWifiET;
	private EditText portWifiET;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setStyle(STYLE_NO_TITLE, 0);
		// Preferences are opened in onCreate, before onActivityCreated reads them to fill the
		// fields.
		pref = getActivity().getSharedPreferences("ralmelio.zt", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.server_setting, container, false);

	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		setCancelable(true);

		// Views are looked up here because getView() is available only after onCreateView.
		ipET = (EditText) getView().findViewById(R.id.server_settingIp);
		portET = (EditText) getView().findViewById(R.id.server_settingPort);

		ipWifiET = (EditText) getView().findViewById(
				R.id.server_setting_wifiIp);
		portWifiET = (EditText) getView().findViewById(
				R.id.server_setting_wifiPort);

		mApp = (BaseApplication) getActivity().getApplication();

		ipET.setText(pref.getString(PREF_SERVER_IP, mApp.getServer3gIp()));
		portET.setText(String.valueOf(pref.getInt(PREF_SERVER_PORT,
				mApp.getServer3gPort())));
		ipWifiET.setText(pref.getString(SERVER_WIFI_IP, mApp.getServerWifiIp()));
		portWifiET.setText(String.valueOf(pref.getInt(SERVER_WIFI_PORT,
				mApp.getServerWifiPort())));

		getView().findViewById(R.id.server_settingBtn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String serverIp = ipET.getText().toString().trim();
						String port = portET.getText().toString().trim();

						String serverWifiIp = ipWifiET.getText().toString()
								.trim();
						String serverWifiPort = portWifiET.getText()
								.toString().trim();

						// A port outside 0–65535, such as 70000, shows input_error and keeps the
						// dialog open. A non-numeric port makes parseInt throw, which is caught,
						// so nothing is saved and the dialog stays.
						try {
							int nPort = Integer.parseInt(port);
							if (nPort < 0
									|| nPort > 65535
									|| Integer.parseInt(serverWifiPort) < 0
									|| Integer.parseInt(serverWifiPort) > 65535) {
								Toast.makeText(mApp, R.string.input_error,
										Toast.LENGTH_SHORT).show();
								return;
							}

							SharedPreferences.Editor editor = pref.edit();

							editor.putString(PREF_SERVER_IP, serverIp);
							editor.putInt(PREF_SERVER_PORT, nPort);

							editor.putString(SERVER_WIFI_IP, serverWifiIp);
							editor.putInt(SERVER_WIFI_PORT,
									Integer.parseInt(serverWifiPort));

							editor.commit();

							mApp.setServer3gIp(serverIp);
							mApp.setServer3gPort(nPort);

							mApp.setServerWifiIp(serverWifiIp);
							mApp.setServerWifiPort(Integer
									.parseInt(serverWifiPort));

							// The active server follows the same "wifi" flag that
							// SVLoginActivity's switch dialogs set.
							if (pref.getBoolean("wifi", false)) {
								mApp.setServerIp(serverWifiIp);
								mApp.setServerPort(Integer
										.parseInt(serverWifiPort));
							} else {
								mApp.setServerIp(serverIp);
								mApp.setServerPort(nPort);
							}

							dismiss();
						} catch (Exception e) {

						}
					}
				});

		getView().findViewById(R.id.cancel_server_settingBtn)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Cancel closes the dialog without writing anything.
						dismiss();
					}
				});
	}
}
