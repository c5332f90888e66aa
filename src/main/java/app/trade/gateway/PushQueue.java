package app.trade.gateway;

import java.util.LinkedList;

/** Received reply and push payloads, oldest first, until the kernel's reader takes them. */
class PushQueue {
    private final LinkedList<byte[]> queue = new LinkedList<byte[]>();

    synchronized void push(byte[] data, int length) {
        byte[] copy = new byte[length];
        System.arraycopy(data, 0, copy, 0, length);
        queue.add(copy);
    }

    // Copies the oldest payload into buffer and drops it; -3 leaves it queued when buffer is too small.
    synchronized int pop(byte[] buffer, int length) {
        byte[] head = queue.peek();
        if (head == null) return 0;
        if (head.length > length || head.length > buffer.length) return -3;
        queue.poll();
        System.arraycopy(head, 0, buffer, 0, head.length);
        return head.length;
    }

    synchronized int size() {
        return queue.size();
    }

    synchronized void clear() {
        queue.clear();
    }
}
