/*
 * Holds an ordered list of media ids and a cursor into it, all behind one lock so that each read
 * or move of the cursor sees a consistent queue. setQueue loads the items and places the cursor,
 * skipToNext and skipToPrevious move it, and getCurrentPlayable reads it. The cursor wraps at
 * either end only when looping is on.
 */
package com.garlano.ituner.media.service2.queue

import com.garlano.ituner.media.service2.session.mapping.MediaServiceMediaId
import kotlin.math.max
import kotlin.math.min

class PlaybackQueueManager {

    private val lock = Any()

    private var queue = arrayListOf<MediaServiceMediaId>()
    /**
     * -1 means there is no current item, so getOrNull yields null.
     */
    private var queueIndex = -1

    private var loopQueue = false

    fun clearQueue() = synchronized(lock) {
        queue.clear()
        queueIndex = -1
    }

    fun getCurrentPlayable(): MediaServiceMediaId? = synchronized(lock) {
        queue.getOrNull(queueIndex)
    }

    val hasNext get() = synchronized(lock) {
        !queue.isEmpty() && (loopQueue || (queueIndex < queue.lastIndex))
    }

    val hasPrevious get() = synchronized(lock) {
        !queue.isEmpty() && (loopQueue || (queueIndex > 0))
    }

    fun setQueue(
        items: List<MediaServiceMediaId>,
        startIndex: Int = 0,
        loopQueue: Boolean = false,
    ) = synchronized(lock) {
        if (items.isNotEmpty()) {
            this.queue.clear()
            this.queue.addAll(items)

            // A start index out of range falls back to the first item: startIndex 5 with 3 items
            // gives 0.
            this.queueIndex = if (startIndex in queue.indices) {
                startIndex
            } else {
                0
            }

            this.loopQueue = loopQueue
        } else {
            // The loopQueue flag keeps its previous value on this path.
            clearQueue()
        }
    }

    fun skipToNext(): MediaServiceMediaId? = synchronized(lock) {
        if (hasNext) {
            queueIndex += 1
            // When looping, stepping past the last item wraps to the first; without looping there
            // is no next item at the end, and null is returned.
            queueIndex = if (loopQueue) {
                (queueIndex) % queue.size
            } else {
                min(queueIndex, queue.lastIndex)
            }

            queue[queueIndex]
        } else {
            null
        }
    }

    fun skipToPrevious(): MediaServiceMediaId? = synchronized(lock) {
        if (hasPrevious) {
            queueIndex -= 1
            // Kotlin % keeps the sign of the dividend, so the size is added before the second
            // modulo. For example, index 0 with 3 items becomes -1, then (-1 % 3 + 3) % 3 = 2.
            queueIndex = if (loopQueue) {
                (queueIndex % queue.size + queue.size) % queue.size
            } else {
                max(queueIndex, 0)
            }

            queue[queueIndex]
        } else {
            null
        }
    }

}
