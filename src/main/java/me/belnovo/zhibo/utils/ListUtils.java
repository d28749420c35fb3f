/*
 * Joins list elements into one string with a separator, optionally converting each element first.
 * It also maps a list into a new list through the same Converter interface.
 */
package me.belnovo.zhibo.utils;

import java.util.ArrayList;
import java.util.List;

public class ListUtils<T> {

    public static String join(List list, String sep) {
        return join(list, null, sep);
    }

    static public <T1, T2> String join(List<T1> list, Converter<T1, T2> converter, String sep) {
        final StringBuilder sb = new StringBuilder();
        int i = 0;
        if (converter != null) {
            // The separator goes after every element but the last, so [1, 2, 3] with ", " gives
            // "1, 2, 3". An empty list gives an empty string.
            for (T1 obj : list) {
                sb.append(converter.convert(obj));
                if (list.size() - 1 != i) {
                    sb.append(sep);
                }
                ++i;
            }
        } else {
            for (T1 obj : list) {
                sb.append(obj);
                if (list.size() - 1 != i) {
                    sb.append(sep);
                }
                ++i;
            }
        }
        return sb.toString();
    }

    /**
     * Builds a new ArrayList in input order and leaves the input list unchanged.
     */
    static public <T1, T2> List<T2> map(List<T1> list, Converter<T1, T2> converter) {
        List<T2> list2 = new ArrayList<T2>();
        for (T1 obj : list) {
            list2.add(converter.convert(obj));
        }
        return list2;
    }

    public interface Converter<T1, T2> {
        public T2 convert(T1 origin);
    }
}
