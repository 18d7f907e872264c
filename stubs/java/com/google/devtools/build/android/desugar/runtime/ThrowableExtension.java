/** Stand-in for com.google.devtools.build.android.desugar.runtime.ThrowableExtension (injected by the desugar tool, not a library): prints a stack trace. */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
