/*
 * Stand-in for the data-sync SDK's ORM annotation Table (com.milavan.wireless.cdss.orm): the table an entity class
 * is stored in (read by unnamed.arq).
 */
package com.milavan.wireless.cdss.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    String value();
}
