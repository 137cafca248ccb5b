/*
 * Chooses the Gson JSON key for each field. The field's own GsonNamingPolicy wins, then the one on
 * the class that declares the field, and otherwise lower case with underscores. For example, an
 * unannotated field userName becomes user_name. A subclass's annotation never applies to fields it
 * inherits.
 */
package com.solvilix.base.http.converts.gson;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.FieldNamingStrategy;

import java.lang.reflect.Field;

public class AnnotationFieldNamingStrategy implements FieldNamingStrategy {

    @Override
    public String translateName(Field field) {
        Class<?> clazz = field.getDeclaringClass();
        GsonNamingPolicy fieldNamingPolicy = field.getAnnotation(GsonNamingPolicy.class);
        GsonNamingPolicy classNamingPolicy = clazz.getAnnotation(GsonNamingPolicy.class);
        FieldNamingPolicy namePolicy = FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES;
        if (fieldNamingPolicy != null) {
            namePolicy = fieldNamingPolicy.value();
        } else if (classNamingPolicy != null) {
            namePolicy = classNamingPolicy.value();
        }
        return namePolicy.translateName(field);
    }
}
