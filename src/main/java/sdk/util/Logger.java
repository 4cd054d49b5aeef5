/*
 * Gates Android log output under one tag by a numeric level. debug passes when level is at most 2
 * and error when it is at most 4, so with the default Log.INFO (4) only errors print, and
 * setLevel(0) enables both. The throwable helpers turn a stack trace into text with stackTraceOf
 * and send it through error.
 */
package sdk.util;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;

public final class Logger {

    public static int level = Log.INFO;

    public static String tag = "sharesdk";

    public static void debug(String msg) {
        if (2 >= level) {
            Log.d(tag, msg);
        }
    }

    public static void error(String msg) {
        if (4 >= level) {
            if (msg != null) {
                Log.e(tag, msg);
            } else {
                Log.e(tag, "info null");
            }
        }
    }

    public static void errorWithThrowable(String msg, Throwable throwable) {
        if (throwable == null) {
            // A null message still works through string concatenation, giving "null: null" or
            // "null: " plus the trace.
            msg += ": null";
        } else {
            msg += ": " + Logger.stackTraceOf(throwable);
        }
        error(msg);
    }

    public static void errorFromThrowable(Throwable throwable) {
        error(Logger.stackTraceOf(throwable));
    }

    public static String stackTraceOf(Throwable throwable) {
        if (throwable == null) {
            return "Exception null";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("Caused By:" + throwable.toString());
        builder.append("\n");
        StackTraceElement[] traces = throwable.getStackTrace();
        // Each frame becomes one line such as "Foo.java(12):com.x.Foo:bar".
        for (StackTraceElement trace : traces) {
            builder.append(trace.getFileName());
            builder.append("(");
            builder.append(trace.getLineNumber());
            builder.append("):");
            builder.append(trace.getClassName());
            builder.append(":");
            builder.append(trace.getMethodName());
            builder.append("\n");
        }
        // 附加InvocationTargetException内部目标异常的堆栈
        if (throwable instanceof InvocationTargetException) {
            // A null target yields "Exception null" through the check at the top of this method.
            builder.append(stackTraceOf(((InvocationTargetException) throwable).getTargetException()));
        }
        return builder.toString();
    }

    public static void setLevel(int level) {
        Logger.level = level;
    }

}
