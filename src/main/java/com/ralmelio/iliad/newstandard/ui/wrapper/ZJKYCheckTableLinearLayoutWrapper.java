/*
 * Adds no behaviour to CheckTableLinearLayoutWrapper; its only constructor passes the context to
 * the parent.
 */
package com.ralmelio.iliad.newstandard.ui.wrapper;

import android.content.Context;

/**
 * 检查表("checktableForZjky")的ViewWrapper: 离线生成的检查项表格, 表结构由
 * setting.extraData的jsonStr给出, 以大屏手机方式(showMode=BigPhone)显示。
 * 表格的显示、取值和提交数据与检查表相同。
 */
public class ZJKYCheckTableLinearLayoutWrapper extends CheckTableLinearLayoutWrapper {

	public ZJKYCheckTableLinearLayoutWrapper(Context context) {
		super(context);
	}
}
