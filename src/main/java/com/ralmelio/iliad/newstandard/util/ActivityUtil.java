package com.ralmelio.iliad.newstandard.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.View;

import com.ralmelio.iliad.newstandard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity中的一些工具方法
 */
public class ActivityUtil {

    /**
     * 创建通知框
     *
     * @param context 上下文对象
     * @param text    通知文本
     * @return 弹出框对象
     */
    public static Dialog createDialog(Context context, String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(text);
        return builder.create();
    }

    /**
     * The cast is unchecked: a wrong T fails with ClassCastException at the caller's assignment,
     * not here.
     */
    @SuppressWarnings("unchecked")
    public static <T> T findView(View peekView, int viewId) {
        return (T) peekView.findViewById(viewId);
    }
    
    /**
     * Reads the key_name attribute from the view's XML attributes, stores it as the view's tag and
     * returns it. The typed array is recycled after use.
     */
    public static String SetKeyName(View view,AttributeSet attrs){
        TypedArray localTypedArray = view.getContext()
                .obtainStyledAttributes(attrs,R.styleable.ViewWrapper);
        String        key            =
                localTypedArray.getString(R.styleable.ViewWrapper_key_name);

        view.setTag(key);
        localTypedArray.recycle();
        return key;
    }

    /**
     * 分发结果至{@link FragmentManager}管理的所有{@link android.support.v4.app.Fragment}
     *
     * @param requestCode     请求代码
     * @param resultCode      结果代码
     * @param data            结果数据
     * @param fragmentManager 管理所有{@link android.support.v4.app.Fragment}的{@link FragmentManager}
     */
    public static void dispatchActivityResult(int requestCode, int resultCode, Intent data,
                                              FragmentManager fragmentManager, int callerHashCode) {
        // A null result is replaced with an empty intent so that the list of visited fragments
        // always has somewhere to live.
        if (data == null) {
            data = new Intent();
        }
        // 记录传递到的Fragment，用来避免结果回传至相同的Fragment
        if (data.getIntegerArrayListExtra("called_hash_code_list") == null) {
            data.putIntegerArrayListExtra("called_hash_code_list", new ArrayList<Integer>());
        }

        // The list is read back after the put so that additions go into the list carried by the
        // intent, which every fragment receiving this intent sees.
        ArrayList<Integer> calledHashCodeList = data.getIntegerArrayListExtra("called_hash_code_list");
        // Only positive hash codes are recorded, so passing zero or a negative value marks no
        // caller and skips no fragment.
        if (callerHashCode > 0) {
            calledHashCodeList.add(callerHashCode);
        }

        List<Fragment> fragmentList = fragmentManager.getFragments();
        if (fragmentList == null) {
            return;
        }
        for (Fragment fragment : fragmentList) {
            if (fragment == null) {
                continue;
            }
            // A fragment whose hash code is already in the list is skipped, so a result passed on
            // again with the same intent does not reach a fragment twice.
            if (!calledHashCodeList.contains(fragment.hashCode())) {
                fragment.onActivityResult(requestCode, resultCode,
                        data);
            }
        }
    }

    /**
     * 跳转至指定{@link android.app.Activity},启动这个{@link android.app.Activity}，并关闭其他所有Activity
     *
     * @param act  执行跳转的{@link android.app.Activity}
     * @param itt  目标{@link android.app.Activity}
     */
    public static void startActivityAndFinishOthers(Activity act, Intent itt) {
        act.startActivity(itt);
        // On Honeycomb and later only the calling activity is finished. On older platforms a local
        // broadcast asks other activities to close themselves.
        if (SystemUtil.hasHoneycomb()) {
            act.finish();
        } else {
            sendFinishOthersMessage(act);
        }
    }

    /**
     * Aims a module intent at this app when this app answers it, so the user's credentials in its
     * extras reach no other app. Another module is found by its type and aimed at the app that
     * answers it when that app is signed as this one; else the credentials are left out.
     */
    public static void preferOwnPackage(Context context, Intent itt) {
        itt.setPackage(context.getPackageName());
        if (itt.resolveActivity(context.getPackageManager()) == null) {
            itt.setPackage(null);
            ComponentName module = itt.resolveActivity(context.getPackageManager());
            if (module != null && context.getPackageManager().checkSignatures(context.getPackageName(),
                    module.getPackageName()) == PackageManager.SIGNATURE_MATCH) {
                itt.setPackage(module.getPackageName());
            } else {
                itt.removeExtra("userName");
                itt.removeExtra("password");
            }
        }
    }

    private static void sendFinishOthersMessage(Context context) {
        // Receivers must register for this exact action string, spelling included, or the
        // broadcast reaches no one.
        Intent itt = new Intent("close_all_acitivities");
        LocalBroadcastManager.getInstance(context).sendBroadcast(itt);
    }
}
