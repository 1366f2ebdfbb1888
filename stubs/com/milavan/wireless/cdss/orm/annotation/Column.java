/*
 * Stand-in for the data-sync SDK's ORM annotation Column (com.milavan.wireless.cdss.orm): the column a public field
 * is stored in (read by unnamed.arq). Supported field types: String, Long/long, Integer/int, Date (as millis).
 */
package com.milavan.wireless.cdss.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String value();
}
