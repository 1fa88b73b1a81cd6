/*
 * A single-field holder whose constructor picks what the field holds: a header list, a listener
 * set, a connection pool, a cached thread pool, or a given object. The header methods need the
 * byte constructor with a tag other than 4, and removeListener needs tag 4.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kotlin.text.StringsKt;
import okhttp3.internal.concurrent.TaskRunner;
import okhttp3.internal.connection.RealConnectionPool;

public final class HeaderList implements ExtensionMarker {
    public final Object values;

    public HeaderList(byte b) {
        switch (b) {
            case 4:
                this.values = new LinkedHashSet();
                return;
            default:
                this.values = new ArrayList(20);
                return;
        }
    }

    public void addHeader(String str, String str2) {
        str.getClass();
        str2.getClass();
        ArrayList arrayList = (ArrayList) this.values;
        arrayList.add(str);
        // Names are kept as given and values are trimmed; each call appends one pair, so the list
        // alternates name, value.
        arrayList.add(StringsKt.trim(str2).toString());
    }

    public HeaderFields build() {
        return new HeaderFields((String[]) ((ArrayList) this.values).toArray(new String[0]));
    }

    public synchronized void removeListener(Object listener) {
        listener.getClass();
        ((LinkedHashSet) this.values).remove(listener);
    }

    public void removeAll(String str) {
        ArrayList arrayList = (ArrayList) this.values;
        str.getClass();
        for (int i = 0; i < arrayList.size(); i += 2) {
            if (str.equalsIgnoreCase((String) arrayList.get(i))) {
                arrayList.remove(i);
                arrayList.remove(i);
                // Removing a pair shifts the next pair into index i, so i steps back 2 before the
                // loop adds 2. Example: removing a from [a,1,b,2] leaves [b,2], and index 0 is
                // checked again.
                i -= 2;
            }
        }
    }

    public HeaderList(LayoutBackend backend) {
        this.values = backend;
    }

    public HeaderList(int i, long j, TimeUnit timeUnit) {
        timeUnit.getClass();
        RealConnectionPool keepAlivePool = new RealConnectionPool(TaskRunner.INSTANCE, i, j, timeUnit);
        this.values = keepAlivePool;
    }

    public HeaderList(Object obj) {
        this.values = obj;
    }

    public HeaderList(ThreadFactory workerThreadFactory) {
        // Core size 0, an unbounded maximum and a SynchronousQueue give each task an idle thread
        // or a new one; idle threads end after 60 seconds.
        this.values = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue(), workerThreadFactory);
    }
}
