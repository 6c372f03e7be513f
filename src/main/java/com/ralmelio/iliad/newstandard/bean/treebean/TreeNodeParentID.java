package com.ralmelio.iliad.newstandard.bean.treebean;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * TreeNode字段值
 */
@Target(ElementType.FIELD)//注解作用在属性上
@Retention(RetentionPolicy.RUNTIME)//runtime在运行中使用的注解
public @interface TreeNodeParentID {

}
