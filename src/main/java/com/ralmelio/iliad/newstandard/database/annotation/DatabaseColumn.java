/*
 * Marks a field as a table column, readable by reflection at run time, with its column name and
 * foreign-key and nullable flags.
 */
package com.ralmelio.iliad.newstandard.database.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * 功能：注解数据库表里的字段<br>
 * name：当前字段名称
 * isForeign：是否为外键
 * isNullable：是否可为空
 * 
 * @deprecated 该注解已弃用
 * 
 */
@Inherited
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Deprecated
public @interface DatabaseColumn
{
	/**
	 * Has no default, so every use must give the name.
	 */
	public String name();
	
	public boolean isForeign() default false;
	
	public boolean isNullable() default true;
}
