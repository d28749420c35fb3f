/*
 * Implements every FieldVisitor method as a no-op. A subclass overrides only the types it needs,
 * and fields of other types pass through visitByType with no effect.
 */
package me.belnovo.zhibo.utils.reflect;

import java.lang.reflect.Field;

public class FieldVisitorAdapter implements FieldVisitor {
    @Override
    public void visitInt(Field field) throws IllegalAccessException {

    }

    @Override
    public void visitString(Field field) throws IllegalAccessException {

    }

    @Override
    public void visitDouble(Field field) throws IllegalAccessException {

    }

    @Override
    public void visitFloat(Field field) throws IllegalAccessException {

    }

    @Override
    public void visitLong(Field field) throws IllegalAccessException {

    }

    @Override
    public void visitBoolean(Field field) throws IllegalAccessException {

    }

    @Override
    public void visitChar(Field field) throws IllegalAccessException {

    }

    /**
     * Also a no-op, so unmatched types are ignored unless this is overridden.
     */
    @Override
    public void visitOther(Field field) throws IllegalAccessException {

    }
}
