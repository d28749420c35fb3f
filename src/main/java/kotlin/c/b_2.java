/*
 * Iterates ints from first towards last in steps of d, and stops exactly on the final value. Here
 * b() returns each value and hasNext() reports the flag b.
 */
package kotlin.c;

import java.util.NoSuchElementException;

import kotlin.collections.p;

public final class b_2 extends p {
    private boolean b;
    private int c;
    private final int d;

    public b_2(int first, int last, int step) {
        boolean hasElements = false;
        this.d = step;
        this.a = last;
        if (this.d > 0) {
            if (first <= last) {
                hasElements = true;
            }
        } else if (first >= last) {
            hasElements = true;
        }
        this.b = hasElements;
        // With no elements, c is parked on the final value so that the first b() falls through to
        // the throw.
        this.c = this.b ? first : this.a;
    }

    private final int a;

    @Override
    public int b() {
        int value = this.c;
        // The final value must be reachable from first by whole steps, otherwise this check never
        // matches. For example, (1, 7, 3) yields 1, 4, 7 and then throws.
        if (value != this.a) {
            this.c += this.d;
        } else if (this.b) {
            this.b = false;
        } else {
            throw new NoSuchElementException();
        }
        return value;
    }

    @Override
    public boolean hasNext() {
        return this.b;
    }
}
