/*
 * Marks a field as the one-to-one link to another table, readable by reflection at run time.
 */
package com.ralmelio.iliad.newstandard.database.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * 功能：表与表的关系（一对一关系）<br>
 * 
 * @deprecated 该注解已弃用
 *
 */
@Inherited
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Deprecated
public @interface DatabaseOneToOne {
	
	/**
	 * Has no default, so every use must give it.
	 */
	public String name();
	
}
