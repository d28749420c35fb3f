/*
 * Renders an exception's stack trace, causes included, into a string for logging; a null exception
 * yields null.
 */
package app.net;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtils
{
    public static String stackTraceToString(Exception e)
    {
        String msg=null;
        if(e!=null)
        {
            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors, true));
            msg=errors.toString();
        }
        return msg;
    }

}
