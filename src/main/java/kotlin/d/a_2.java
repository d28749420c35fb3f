/*
 * Minimal contract for a source that can produce an Iterator over T.
 */
package kotlin.d;

import java.util.Iterator;

public interface a_2<T> {
    Iterator<T> a();
}
