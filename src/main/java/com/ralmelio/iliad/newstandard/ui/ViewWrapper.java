package com.ralmelio.iliad.newstandard.ui;

import android.os.Bundle;
import android.view.View;

import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;

import java.util.List;

/**
 * A view that stores a field value, saves and restores its own state, and takes part in linked
 * visibility with other wrappers.
 */
public interface ViewWrapper {

	/**
	 * 用于获取被包裹的view
	 * 
	 * @return
	 */
	View getView();

	/**
	 * 用于获取被包裹view的值,字符串类型
	 * 
	 * @return
	 */
	String getValue();

	/**
	 * Sets the wrapped view's value. Which value types are accepted depends on the implementation.
	 */
	void setValue(Object value);

	/**
	 * 持久化本类,用于保存实例
	 * 
	 * @param outState
	 */
	public void saveInstanceState(Bundle outState);

	/**
	 * 恢复本类,用于恢复实例
	 * 
	 * @param inState
	 */
	public void restoreInstanceState(Bundle inState);

	/**
	 * 设置FieldDefine,用于保存
	 * 
	 * @param define
	 */
	public void setFieldDefine(FieldDefine define);

	/**
	 * 同步联动依赖列表
	 * 
	 * @param beEffectors
	 */
	public void synchronizeBeEffectorList(List<ViewWrapper> beEffectors);

	/**
	 * 添加自己的值改变监听器;
	 * 
	 * @param beEffected
	 */
	public void addValueChangedListener(ViewWrapper beEffected);

	/**
	 * 当值改变时调用,用于关联联动
	 * 
	 * @param effector
	 *            触发联动的控件
	 * @param newValue
	 *            触发联动的值
	 */
	public void valueChanged(ViewWrapper effector, String newValue);

	/**
	 * 为wrapper添加过滤
	 * 
	 * @param filter
	 * @param wrapper
	 */
	public void addFilterWrapper(String filter, ViewWrapper wrapper);
}
