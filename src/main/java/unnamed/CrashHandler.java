/*
 * Saves the stack trace, the time and the thread name of an uncaught exception, then passes the
 * exception to the handler it replaced.
 */
package unnamed;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Records an uncaught exception in prefs "nova_crash" (stack, at, thread), then hands it on. */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public final Context context;
    public final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Context context, Thread.UncaughtExceptionHandler previous) {
        this.context = context;
        this.previous = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        // Any failure while recording is swallowed so the exception still reaches the previous
        // handler.
        try {
            StringWriter stack = new StringWriter();
            error.printStackTrace(new PrintWriter(stack));
            // commit writes synchronously, unlike apply, so the record is stored before the
            // handler continues; Locale.US keeps the date digits ASCII.
            context.getSharedPreferences("nova_crash", Context.MODE_PRIVATE).edit()
                    .putString("stack", stack.toString())
                    .putString("at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()))
                    .putString("thread", thread.getName())
                    .commit();
        } catch (Throwable ignored) {
        }
        // With no earlier handler, nothing further happens here.
        if (previous != null) {
            previous.uncaughtException(thread, error);
        }
    }
}
