/*
 * Shares one window-layout subscription per activity among many callbacks. addListener registers a
 * new MulticastConsumer with WindowLayoutComponent for an activity's first callback, and
 * afterwards only adds further callbacks to that consumer. removeListener detaches a callback and
 * unregisters the consumer once it has no listeners left. Both maps are read and changed only
 * under lock, so the two methods can be called from different threads.
 */
package unnamed;

import android.content.Context;

import androidx.window.extensions.layout.WindowLayoutComponent;
import androidx.window.layout.adapter.extensions.MulticastConsumer;

import dev.syralix.player.MainActivity;

import java.util.LinkedHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.ReentrantLock;

public final class WindowLayoutRegistry implements LayoutBackend {

    public final WindowLayoutComponent windowLayoutComponent;

    public final ReentrantLock lock;

    /**
     * Maps each activity to the single consumer registered for it with the component.
     */
    public final LinkedHashMap consumersByContext;

    /**
     * Maps each callback to its activity, so removeListener can find the consumer from the
     * callback alone.
     */
    public final LinkedHashMap contextsByListener;

    public WindowLayoutRegistry(WindowLayoutComponent windowLayoutComponent) {
        this.windowLayoutComponent = windowLayoutComponent;
        this.lock = new ReentrantLock();
        this.consumersByContext = new LinkedHashMap();
        this.contextsByListener = new LinkedHashMap();
    }

    @Override // unnamed.LayoutBackend
    public final void addListener(MainActivity context, Executor executor, PostureDispatcher callback) {
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            Object existing = this.consumersByContext.get(context);
            LinkedHashMap consumers = this.consumersByContext;
            LinkedHashMap contexts = this.contextsByListener;
            if (existing != null) {
                MulticastConsumer consumer = (MulticastConsumer) existing;
                consumer.addListener(new LayoutInfoAdapter(callback));
                contexts.put(callback, context);
            }
            // Runs only when no consumer exists yet, so the component gets exactly one
            // registration per activity.
            if (existing == null) {
                MulticastConsumer newMulticastConsumer = new MulticastConsumer(context);
                consumers.put(context, newMulticastConsumer);
                contexts.put(callback, context);
                // The callback is attached before the consumer is registered, so layout info
                // delivered as soon as it is registered finds the callback in place.
                newMulticastConsumer.addListener(new LayoutInfoAdapter(callback));
                WindowLayoutComponent windowLayoutComponent = this.windowLayoutComponent;
                windowLayoutComponent.addWindowLayoutInfoListener(context, newMulticastConsumer);
            }
        } finally {
            reentrantLock.unlock();
        }
    }

    @Override // unnamed.LayoutBackend
    public final void removeListener(PostureDispatcher callback) {
        LinkedHashMap consumersByContext = this.consumersByContext;
        LinkedHashMap contextsByListener = this.contextsByListener;
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            Context context = (Context)contextsByListener.get(callback);
            // An unknown or already removed callback makes this a no-op.
            if (context == null) {
                return;
            }
            MulticastConsumer consumer = (MulticastConsumer)consumersByContext.get(context);
            if (consumer == null) {
                return;
            }
            // A fresh adapter around the same callback is passed, so finding the earlier one
            // depends on LayoutInfoAdapter's equality.
            consumer.removeListener(new LayoutInfoAdapter(callback));
            contextsByListener.remove(callback);
            // Once the last callback of an activity is removed, the activity is forgotten and
            // unregistered, and the next addListener for it starts a new subscription.
            if (consumer.isEmpty()) {
                consumersByContext.remove(context);
                WindowLayoutComponent windowLayoutComponent = this.windowLayoutComponent;
                windowLayoutComponent.removeWindowLayoutInfoListener(consumer);
            }
        } finally {
            lock.unlock();
        }
    }

}
