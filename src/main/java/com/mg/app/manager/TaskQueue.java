/*
 * First-in, first-out queue over a LinkedList: offer appends at the end and poll removes from the
 * front. When the queue is empty, poll returns a fixed string instead of an element and peek
 * throws NoSuchElementException, so callers check isEmpty first.
 */
package com.mg.app.manager;

import java.util.LinkedList;

public class TaskQueue {
    private LinkedList items = new LinkedList();

    public void clear() {
        items.clear();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public Object poll() {
        if (!items.isEmpty()) {
            return items.removeFirst();
        } else {
            return "队列为空";
        }
    }

    public void offer(Object newElement) {
        items.addLast(newElement);
    }

    public Object peek() {
        return items.getFirst();
    }

    public int size() {
        return items.size();
    }
}
