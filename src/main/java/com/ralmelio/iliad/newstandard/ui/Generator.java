/*
 * Contract for turning one FieldDefine into a ViewWrapper; implementations choose the widget's
 * form and contents.
 */
package com.ralmelio.iliad.newstandard.ui;

import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;

public interface Generator {
	
	String DATA = "data";
	/**
	 * 为某个FieldDefine产生控件，控件样式和控件包含的内容由具体的实现类确定。
	 */
	ViewWrapper generate(FieldDefine define);
}
