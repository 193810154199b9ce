/*
 * Builds short exception descriptions for analytics from three parts: the exception's simple class
 * name, one chosen stack frame and the thread name.
 */
package com.ixtalia.mapool.analytics;

import android.content.Context;

import com.google.android.gms.analytics.StandardExceptionParser;

import java.util.Collection;

public class AppExceptionParser extends StandardExceptionParser
{
    public AppExceptionParser(Context context, Collection<String> families) {
        super(context, families);
    }

    @Override
    public String getDescription(String threadName, Throwable throwable) {
        // Both parts come from the StandardExceptionParser helpers, applied to the underlying
        // cause rather than to the wrapper exception, so the description names the root failure.
        return getDescription(getCause(throwable), getBestStackTraceElement(getCause(throwable)), threadName);
    }

    @Override
    protected String getDescription(Throwable throwable, StackTraceElement stackTraceElement, String threadName) {
        StringBuilder exceptionDescription = new StringBuilder();
        exceptionDescription.append(throwable.getClass().getSimpleName());
        // Without a frame, only the class name (and any thread part) is written.
        if (stackTraceElement != null) {
            exceptionDescription.append(String.format(" (@%s:%s:%s)",
                    stackTraceElement.getClassName(),
                    stackTraceElement.getMethodName(),
                    stackTraceElement.getLineNumber()));
        }
        if (threadName != null){
            exceptionDescription.append(String.format(" {%s}",threadName));
        }
        return exceptionDescription.toString();
    }
}
