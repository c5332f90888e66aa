package com.midero.aBkManager.request;

import java.util.LinkedList;

/** Messages waiting to be taken by the service loop, oldest first. */
public class PacketQueue {
    private static PacketQueue instance = new PacketQueue();
    private final LinkedList<BaseMessage> queue = new LinkedList<BaseMessage>();

    public static PacketQueue getInstance() {
        return instance;
    }

    public synchronized void push(BaseMessage message) {
        queue.addLast(message);
    }

    public synchronized BaseMessage poll() {
        return queue.pollFirst();
    }
}
