package telbeVik;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * First-in, first-out queue of kernel events between the receiving thread and the order service.
 */
public class EventHub {
    private final ConcurrentLinkedQueue<EventHandler> queue = new ConcurrentLinkedQueue<EventHandler>();

    public void addHandler(EventHandler handler) {
        queue.add(handler);
    }

    /** The oldest event, or null when none is waiting. */
    public EventHandler poll() {
        return queue.poll();
    }
}
