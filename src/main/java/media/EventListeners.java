/*
 * Broadcasts an event with an int flag to every registered consumer; send walks a copy-on-write
 * snapshot, so add or release during a send leaves that pass unchanged.
 */
package media;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.ObjIntConsumer;

public final class EventListeners {

    private final CopyOnWriteArrayList<ObjIntConsumer<Object>> listeners = new CopyOnWriteArrayList<>();

    public void add(ObjIntConsumer<Object> listener) {
        listeners.add(listener);
    }

    public void send(int flag, Object event) {
        for (ObjIntConsumer<Object> listener : listeners) {
            listener.accept(event, flag);
        }
    }

    public void release() {
        listeners.clear();
    }
}
