/*
 * Static helpers shared by the view wrappers. They show or hide a view from a controlling value,
 * tag a view with a key read from its XML attributes, and pick numbered Bundle keys so several
 * wrappers of one kind can save and restore state side by side.
 */
package com.ralmelio.iliad.newstandard.ui;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine.Setting.ShowSetting;

import java.util.List;

public class Utils {

	/**
	 * 根据Effector的值判断view是否需要显示
	 * 
	 * @param define
	 * @param view
	 * @param effector
	 * @param newVal
	 */
	public static void determineVisibilityByWrapper(FieldDefine define,
			View view, ViewWrapper effector, String newVal) {
		// A missing define or show list leaves visibility untouched. An empty show list still
		// reaches the loop and hides the view.
		if (define == null || define.setting.show == null) {
			return;
		} else {
			boolean isDisplayable = false;
			List<ShowSetting> ssList = define.setting.show;
			for (ShowSetting ss : ssList) {
				if (ss.value.equals(newVal)) {
					isDisplayable = true;
					break;
				}
			}
			view.setVisibility(isDisplayable ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 设置view的keyName
	 * 
	 * @param view
	 * @param attrs
	 */
	public static void setKeyName(View view, AttributeSet attrs) {
		TypedArray typedArray = view.getContext().obtainStyledAttributes(attrs,
				R.styleable.ViewWrapper);
		// The tag is the key string, with ":title" appended when the boolean attribute is true;
		// for example, "name" becomes "name:title".
		boolean titleable = typedArray.getBoolean(2, false);
		String keyName = typedArray.getString(0);
		if (!titleable) {
			view.setTag(keyName);
		} else {
			view.setTag(keyName + ":title");
		}
		typedArray.recycle();
	}

	/**
	 * 使用savedInstanceState恢复界面
	 * 
	 * @param inState
	 */
	public static String getKeyForRestoreState(Bundle inState, String key) {
		int index = -1;
		StringBuilder defineKeySB = new StringBuilder(key).append("_%d");
		String defineKeyTemp = defineKeySB.toString();
		String defineKey;
		// Probes key_0, key_1, and so on, returning the first key that is present; with key_0 and
		// key_1 saved, it returns key_0. The Bundle must hold at least one such key, or the loop
		// never ends.
		do {
			defineKey = String.format(defineKeyTemp, ++index);
		} while (inState.containsKey(defineKey) == false);
		return defineKey;
	}

	/**
	 * 使用savedInstanceState保存界面
	 * 
	 * @param outState
	 */
	public static String getKeyForSaveState(Bundle outState, String key) {
		int index = -1;
		StringBuilder defineKeySB = new StringBuilder(key).append("_%d");
		String defineKeyTemp = defineKeySB.toString();
		String defineKey;
		// Returns the first unused slot: with key_0 and key_1 already stored, it returns key_2.
		// Same-type wrappers therefore save in order, and because restore removes each key it
		// reads, restore consumes the slots in that same order.
		do {
			defineKey = String.format(defineKeyTemp, ++index);
		} while (outState.containsKey(defineKey) == true);
		return defineKey;
	}
}
