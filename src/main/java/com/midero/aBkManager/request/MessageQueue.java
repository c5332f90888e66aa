package com.midero.aBkManager.request;

import java.util.LinkedList;

/** Replies from the receive thread to the service thread, oldest first. */
public class MessageQueue {
    private final LinkedList<BaseMessage> queue = new LinkedList<BaseMessage>();

    public synchronized void push(BaseMessage message) {
        queue.addLast(message);
    }

    public synchronized BaseMessage poll() {
        return queue.pollFirst();
    }
}
