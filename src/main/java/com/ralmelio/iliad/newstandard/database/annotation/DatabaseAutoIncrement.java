package com.ralmelio.iliad.newstandard.database.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * 功能：自动增长的表字段，设为id自增<br>
 * 
 * @deprecated 该注解已弃用
 * 
 */
@Inherited
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Deprecated
public @interface DatabaseAutoIncrement {
	
}
