/*
 * Annotation for types, kept at runtime, that carries one string value. ADD, UPDATE and REMOVE are
 * ready-made strings for that value.
 */
package com.solmetro.mdm.android.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ResourceCommandType {
    String value();

    String ADD = "add";
    String UPDATE = "update";
    String REMOVE = "remove";
}
