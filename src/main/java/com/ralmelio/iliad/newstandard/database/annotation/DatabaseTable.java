/*
 * Marks a class with the name of the table it maps to, readable by reflection at run time.
 */
package com.ralmelio.iliad.newstandard.database.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * 功能：表明该注解中的表<br>
 * 
 * @deprecated 该注解已弃用
 */
@Inherited
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Deprecated
public @interface DatabaseTable {

	/**
	 * Has no default, so every use must give the table name.
	 */
	public String name();

}
