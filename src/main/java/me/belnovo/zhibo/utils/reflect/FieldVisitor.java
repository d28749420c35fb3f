/*
 * Callbacks for visitByType, with one method per supported field type and visitOther for the rest.
 * Each may throw IllegalAccessException, which visitByType catches.
 */
package me.belnovo.zhibo.utils.reflect;

import java.lang.reflect.Field;

public interface FieldVisitor {
    void visitInt(Field field) throws IllegalAccessException;

    void visitString(Field field) throws IllegalAccessException;

    void visitDouble(Field field) throws IllegalAccessException;

    void visitFloat(Field field) throws IllegalAccessException;

    void visitLong(Field field) throws IllegalAccessException;

    void visitBoolean(Field field) throws IllegalAccessException;

    void visitChar(Field field) throws IllegalAccessException;

    void visitOther(Field field) throws IllegalAccessException;
}
