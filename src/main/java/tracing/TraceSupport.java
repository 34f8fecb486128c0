/*
 * Reports whether Android system tracing is currently enabled via Trace.isEnabled.
 */
package tracing;

import android.os.Trace;

public abstract class TraceSupport {
    public static boolean isTraceEnabled() {
        return Trace.isEnabled();
    }
}
