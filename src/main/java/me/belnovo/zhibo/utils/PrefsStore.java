/*
 * Persists simple values in a private shared-preferences file, either key by key or by reflecting
 * over an object's fields. save and saveFields write each non-null int, String, double, float,
 * long or boolean field under the prefix plus the field name. restore and restoreFields read the
 * same keys back into the fields, so saving and restoring must use the same prefix. Every put
 * method calls commit, which writes to storage synchronously.
 */
package me.belnovo.zhibo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;

import me.belnovo.zhibo.utils.reflect.FieldReflector;
import me.belnovo.zhibo.utils.reflect.FieldVisitorAdapter;

public class PrefsStore {

    /**
     * Built when the class is loaded, so DeviceUtil.getContext must already return a usable
     * context the first time PrefsStore is touched.
     */
    static PrefsStore instance = new PrefsStore(DeviceUtil.getContext()
            .getSharedPreferences("default", Context.MODE_PRIVATE));
    private SharedPreferences prefs;

    public PrefsStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static PrefsStore getInstance() {
        return instance;
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    /**
     * Uses the fully qualified class name as the prefix with no separator. For example, field
     * volume of class com.example.Settings is read from key "com.example.Settingsvolume".
     */
    public <T> T restore(T store) {
        return restoreFields(store.getClass().getName(), store);
    }

    /**
     * A field with no stored key receives 0, null or false, which overwrites whatever value the
     * object held before.
     */
    public <T> T restoreFields(final String prefix, final T store) {
        FieldReflector.forEachField(store, new FieldReflector.FieldCallback() {
            @Override
            public void visit(final Field field, final Object target) {
                FieldReflector.visitByType(field, new FieldVisitorAdapter() {
                    @Override
                    public void visitInt(Field typedField) throws IllegalAccessException {
                        field.set(target, prefs.getInt(prefix + field.getName(), 0));
                    }

                    @Override
                    public void visitString(Field typedField) throws IllegalAccessException {
                        field.set(target, prefs.getString(prefix + field.getName(), null));
                    }

                    @Override
                    public void visitDouble(Field field) throws IllegalAccessException {
                        // Reads the float written by saveFields' double branch and widens it. The
                        // double comes back with only float precision: 0.1 returns as about
                        // 0.10000000149.
                        field.setDouble(target, prefs.getFloat(prefix + field.getName(), 0));
                    }

                    @Override
                    public void visitFloat(Field field) throws IllegalAccessException {
                        field.setFloat(target, prefs.getFloat(prefix + field.getName(), 0));
                    }

                    @Override
                    public void visitLong(Field field) throws IllegalAccessException {
                        field.setLong(target, prefs.getLong(prefix + field.getName(), 0));
                    }

                    @Override
                    public void visitBoolean(Field field) throws IllegalAccessException {
                        field.setBoolean(target, prefs.getBoolean(prefix + field.getName(), false));
                    }
                });
            }
        });
        return store;
    }

    public void putFloat(String key, float value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Returns commit's result, which is true when the removal reached storage.
     */
    public boolean remove(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        return editor.commit();
    }

    /**
     * The boxed default is unboxed before the lookup, so passing null throws NullPointerException.
     */
    public boolean getBoolean(String key, Boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public boolean putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void save(Object store) {
        saveFields(store.getClass().getName(), store);
    }

    /**
     * Null field values are skipped, so a field set to null leaves the previously stored value in
     * place. Each field is committed on its own, so a failure partway leaves the earlier fields
     * already written.
     */
    public void saveFields(final String prefix, Object store) {
        FieldReflector.forEachField(store, new FieldReflector.FieldCallback() {
            @Override
            public void visit(Field field, Object target) {
                final String name = field.getName();
                Object value = null;
                try {
                    // A field that cannot be read is logged and treated as null, so nothing is
                    // written for it.
                    value = field.get(target);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                if (value != null) {
                    final Object finalValue = value;
                    FieldReflector.visitByType(field, new FieldVisitorAdapter() {
                        @Override
                        public void visitInt(Field field) throws IllegalAccessException {
                            // field.get returns a boxed value, and each branch unboxes it with a
                            // cast matching the field's type.
                            putIntValue(prefix + name, (int) finalValue);
                        }

                        @Override
                        public void visitString(Field field) throws IllegalAccessException {
                            putStringValue(prefix + name, (String) finalValue);
                        }

                        @Override
                        public void visitDouble(Field field) throws IllegalAccessException {
                            // doubles are stored as floats
                            putFloat(prefix + name, ((Double) finalValue).floatValue());
                        }

                        @Override
                        public void visitFloat(Field field) throws IllegalAccessException {
                            putFloat(prefix + name, (float) finalValue);
                        }

                        @Override
                        public void visitLong(Field field) throws IllegalAccessException {
                            putLong(prefix + name, (long) finalValue);
                        }

                        @Override
                        public void visitBoolean(Field field) throws IllegalAccessException {
                            putBoolean(prefix + name, (boolean) finalValue);
                        }
                    });
                }
            }
        });
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public void putStringValue(String name, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(name, value);
        editor.commit();
    }

    public void putIntValue(String name, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(name, value);
        editor.commit();
    }
}
