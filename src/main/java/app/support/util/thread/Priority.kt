/*
 * Three levels, ordered LOW, DEFAULT, HIGH by ordinal. PriorityThreadPoolExecutor sorts its queue
 * by that ordinal.
 */
package app.support.util.thread

enum class Priority {
    LOW, DEFAULT, HIGH
}
