package com.mg.lwxz.base;

/**
 * Marker for objects that send messages from their own worker and are dropped with their owner.
 */
public interface MessageDestroyable {
}
