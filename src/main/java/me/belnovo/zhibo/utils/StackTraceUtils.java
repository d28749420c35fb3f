/*
 * Turns a throwable's full stack trace, including its causes, into a String by printing it into an
 * in-memory stream. Null input gives null.
 */
package me.belnovo.zhibo.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class StackTraceUtils {

    public static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {

            PrintStream prin = new PrintStream(baos);
            tr.printStackTrace(prin);

            return baos.toString();

        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
}
