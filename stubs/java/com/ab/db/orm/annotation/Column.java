// Replacement for AndBase's ORM annotation: a stored field, its column name and (optionally) its SQL type.
package com.ab.db.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    /** Empty: the field's name. */
    String name() default "";

    /** Empty: taken from the field's Java type. */
    String type() default "";
}
