/*
 * Marker annotation with no members; it can go on fields and types and is kept at runtime, so
 * reflection can see it.
 */
package com.solmetro.mdm.android.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ResourceName {
}
