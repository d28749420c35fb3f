/*
 * Reflection helpers. forEachField opens each field declared by an object's runtime class and
 * hands it to a callback. visitByType routes a single field to the FieldVisitor method that
 * matches its type. A FieldCallback can call visitByType to process each field of an object by
 * type.
 */
package me.belnovo.zhibo.utils.reflect;

import java.lang.reflect.Field;

public class FieldReflector {
    public static void forEachField(Object bean,FieldCallback callback){

        // Only fields declared on the runtime class itself are visited, static ones included.
        // Inherited fields are skipped, and a null bean throws.
        Field[] fields = bean.getClass().getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            // Opened so that the callback can read and write private fields.
            field.setAccessible(true);
            callback.visit(field,bean);
        }
    }

    public static void visitByType(Field field,FieldVisitor visitor){
        Class<?> type = field.getType();
        try {
            // Boxed and primitive forms share one method. Types such as short, byte or any other
            // class go to visitOther.
            if (type.equals(String.class)){
                visitor.visitString(field);
            }else if (type.equals(Integer.class) | type.equals(int.class)){
                visitor.visitInt(field);
            }else if (type.equals(Double.class) | type.equals(double.class)){
                visitor.visitDouble(field);
            }else if (type.equals(Float.class) | type.equals(float.class)){
                visitor.visitFloat(field);
            }
            else if (type.equals(Boolean.class) | type.equals(boolean.class)){
                visitor.visitBoolean(field);
            }
            else if (type.equals(Character.class) | type.equals(char.class)){
                visitor.visitChar(field);
            }
            else if (type.equals(Long.class) | type.equals(long.class)){
                visitor.visitLong(field);
            }
            else{
                visitor.visitOther(field);
            }
        } catch (IllegalAccessException e) {
            // An IllegalAccessException from a visitor is printed and swallowed, so the caller is
            // not told about it.
            e.printStackTrace();
        }
    }

    public interface FieldCallback{
        void visit(Field field,Object bean);
    }

}
