/*
 * Stand-in for @JsonField of the EZVIZ open SDK (not served): marks a field as the JSON key `name`,
 * and a class as a nested JSON object (read by app.video.util.JsonBinder).
 */
package com.videogo.openapi.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE})
public @interface JsonField {
    String name() default "";
}
