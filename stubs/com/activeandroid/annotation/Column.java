// Stand-in for ActiveAndroid's @Column annotation: names a model field's column and, for a
// reference to another model, what deleting that row does.
package com.activeandroid.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String name();

    ForeignKeyAction onDelete() default ForeignKeyAction.NO_ACTION;

    enum ForeignKeyAction {
        SET_NULL, SET_DEFAULT, CASCADE, RESTRICT, NO_ACTION
    }
}
