// Stand-in for com.google.android.gms.analytics.StandardExceptionParser (Google Play services analytics v4, not
// served here): describes the root cause as "Name (@Class:method:line) {thread}", the frame being the first one
// in the app's package or in one of the given packages.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Describes the deepest cause by its simple class name, then the first frame whose class name
 * starts with the app's package or an added package, else the top frame, then the thread name. A
 * cause with no frames gets no location part.
 */
public class StandardExceptionParser implements ExceptionParser {

    private final List<String> includedPackages = new ArrayList<String>();

    public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
        if (context != null) {
            includedPackages.add(context.getPackageName());
        }
        if (additionalPackages != null) {
            includedPackages.addAll(additionalPackages);
        }
    }

    protected Throwable getCause(Throwable throwable) {
        Throwable cause = throwable;
        while (cause.getCause() != null) {
            cause = cause.getCause();
        }
        return cause;
    }

    protected StackTraceElement getBestStackTraceElement(Throwable throwable) {
        StackTraceElement[] elements = throwable.getStackTrace();
        if (elements == null || elements.length == 0) {
            return null;
        }
        for (StackTraceElement element : elements) {
            for (String packageName : includedPackages) {
                if (element.getClassName().startsWith(packageName)) {
                    return element;
                }
            }
        }
        return elements[0];
    }

    protected String getDescription(Throwable cause, StackTraceElement element, String threadName) {
        StringBuilder description = new StringBuilder();
        description.append(cause.getClass().getSimpleName());
        if (element != null) {
            description.append(String.format(" (@%s:%s:%s)",
                    element.getClassName(), element.getMethodName(), element.getLineNumber()));
        }
        if (threadName != null) {
            description.append(String.format(" {%s}", threadName));
        }
        return description.toString();
    }

    @Override
    public String getDescription(String threadName, Throwable throwable) {
        return getDescription(getCause(throwable), getBestStackTraceElement(getCause(throwable)), threadName);
    }
}
