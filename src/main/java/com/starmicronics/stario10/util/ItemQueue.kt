/*
 * Each call holds the instance lock, so an append on one thread and a snapshot on another never
 * interleave; a pair of calls, such as snapshot then consume, is not atomic.
 */
package com.starmicronics.stario10.util

/**
 * A thread-safe queue.
 */
internal class ItemQueue<T> {
    private val items = ArrayDeque<T>()

    @Synchronized
    fun append(items: List<T>) {
        this.items.addAll(items)
    }

    @Synchronized
    fun snapshot(): List<T> {
        return items.toList()
    }

    @Synchronized
    fun clear() {
        items.clear()
    }

    @Synchronized
    fun unread(): Int {
        return items.size
    }

    /**
     * Drops items from the front until only the last `remaining` stay.
     */
    @Synchronized
    fun consume(remaining: Int) {
        // consume(1) on 10 items keeps the last one; a remaining at or above the size drops
        // nothing.
        while (items.size > remaining) {
            items.removeFirst()
        }
    }
}
