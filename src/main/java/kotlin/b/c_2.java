/*
 * Delegate contract that reads and writes a value of type T for a receiver and a property.
 */
package kotlin.b;

import kotlin.reflect.h;

public interface c_2<R, T> {
    T a(R thisRef, h<?> property);

    void a(R thisRef, h<?> property, T value);
}
