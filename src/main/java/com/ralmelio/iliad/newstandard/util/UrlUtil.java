/*
 * Fills registration markers in a URL with values the user enters. convertRegistration collects
 * the key of each /$key$/ marker. checkIfInputRegInfo then shows a dialog, one key at a time, for
 * each key whose stored value is missing or empty and that has an entry in the application's list.
 * It blocks the calling thread on a semaphore until the dialog on the main thread is answered.
 * Finally each marker is replaced with its value. The "registration.pref" SharedPreferences is the
 * state shared between the dialog, which writes it, and the converter, which reads it.
 */
package com.ralmelio.iliad.newstandard.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.InitActivity;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.entity.RegistrationEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *有关于url处理
 */
public class UrlUtil {

    /**
     *注册信息里面的正则表达式
     */
    private static final String REGISTRATION_REGX="/\\$((.(?<!&))+)\\$/";

    static public String convertRegistration(InitActivity act,
                                             String url,
                                             boolean finishWhenCancel) {
        // Group 1 is the text between the dollar signs, which may be any characters but '&'; for
        // example "h/$host$/p" yields the key "host".
        List<String> keyList = new ArrayList<String>();
        Pattern p = Pattern.compile(REGISTRATION_REGX);
        Matcher m = p.matcher(url);
        while(m.find()) {
            keyList.add(m.group(1));
        }
        if (keyList.size() == 0) {
            return url;
        }
        String newUrl = url;

        m = Pattern.compile(REGISTRATION_REGX).matcher(url);
        checkIfInputRegInfo(act, keyList, finishWhenCancel);
        SharedPreferences pref = act.getSharedPreferences("registration.pref", Activity.MODE_PRIVATE);
        // A key still without a value after the dialogs, because the user cancelled or the
        // application has no entry for it, throws here.
        for(String key: keyList) {
            String val = pref.getString(key, null);
            if (val == null) {
                throw new RuntimeException("still found reg marker in url.");
            }
            // m walks the original URL and finds as many matches as keyList holds, one per key;
            // replaceFirst rewrites the whole marker, slashes included, so "h/$host$/p" with host
            // "x" becomes "hxp".
            if(m.find()) {
                newUrl = newUrl.replaceFirst(REGISTRATION_REGX, Matcher.quoteReplacement(val));
            }
        }
        return newUrl;
    }



    /**
     * When any value is missing, the caller must be off the main thread, because it waits for
     * dialogs that are posted to the main looper.
     */
    static private void checkIfInputRegInfo(final InitActivity act,
                                            List<String> keyList,
                                            final boolean finishWhenCancel) {
        Handler handler = new Handler(act.getMainLooper());
        SharedPreferences pref = act.getSharedPreferences("registration.pref", Activity.MODE_PRIVATE);

        List<String> noValList = new ArrayList<String>();
        for(String key: keyList) {
            String val = pref.getString(key, null);
            if (val == null || val.length() == 0) {
                noValList.add(key);

            }
        }
        if (noValList.size() > 0 ) {
            // the dialog releases the permit, so the second acquire waits for the user's input
            final Semaphore semaphore = new Semaphore(1);
            for(final String key: noValList) {
                try {
                    semaphore.acquire();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run()
                    {
                        AlertDialog dialog = showRegistrationDialog(act,
                                                                    getRegByName(act, key),
                                                                    semaphore, finishWhenCancel);
                        // With no entry for the key no dialog appears, so the permit is returned
                        // at once and the loop moves on.
                        if (dialog == null) {
                            semaphore.release();
                        }
                    }
                });
                try {
                    semaphore.acquire();
                } catch (InterruptedException e) {
                    e.printStackTrace();

                }
                // Hands the permit back so the next key's first acquire succeeds.
                semaphore.release();
            }
        }
    }



    /**
     * Linear search of the application's registration list by exact name, returning null when none
     * matches.
     */
    private static RegistrationEntity getRegByName(InitActivity act, String name) {
        BaseApplication app = (BaseApplication)act.getApplication();
        for(RegistrationEntity entity : app.getRegList()) {
            if (entity.name.equals(name)) {
                return entity;
            }
        }
        return null;
    }

    /**
     *弹出输入注册信息的对话框，SharePreference中已有的值会预先填入
     */
    public static AlertDialog showRegistrationDialog(final InitActivity act,
                                                      final RegistrationEntity reg,
                                                      final Semaphore sema, final boolean finishWhenCancel) {
            AlertDialog dialog = null;
            if (reg == null) {
                        return null;
                }
            final SharedPreferences pref = act.getSharedPreferences("registration.pref", Activity.MODE_PRIVATE);
            AlertDialog.Builder builder = null;

            if (SystemUtil.hasHoneycomb()) {
                builder = new AlertDialog.Builder(act, R.style.DialogTheme);
            } else {
                builder = new AlertDialog.Builder(act);
            }
            builder.setTitle(reg.desc);
            final EditText et = new EditText(act);

            int padding = ScreenUtil.convertDP2PX(15, act.getResources());
            et.setPadding(0, padding, 0, padding);
            et.setGravity(Gravity.CENTER);
            if (pref.contains(reg.name)) {

                et.setText(pref.getString(reg.name, null));
                et.setSelection(et.length());

            }


            builder.setView(et);
            // The null listeners only create the buttons. The real listeners are attached after
            // show(), since getButton returns the buttons only once the dialog is shown, and those
            // listeners keep the dialog open until they dismiss it themselves.
            builder.setNeutralButton(android.R.string.ok, null) .setNegativeButton(android.R.string.cancel, null);
            dialog = builder.show();
            // Back presses and outside taps cannot close it, since either would skip the button
            // handlers that release the semaphore.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            final AlertDialog dialog1 = dialog;
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty input is ignored and the dialog stays open, so this path never stores
                    // an empty value.
                    if (et.length() > 0) {
                        String value = et.getText().toString();
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString(reg.name, value);
                        // commit finishes before the permit is released, so the waiting thread
                        // reads the new value.
                        editor.commit();
                        dialog1.dismiss();
                        if (sema != null) {
                            sema.release();

                        }
                    }
                }
            });
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog1.dismiss();
                    if (sema != null) {
                        sema.release();

                    }
                    // The permit is released before finishing, so the blocked thread wakes even
                    // when the activity ends.
                    if (finishWhenCancel) {
                        act.finish();

                    }
                }
            });
            dialog.setOwnerActivity(act);
            return dialog;
        }

}
