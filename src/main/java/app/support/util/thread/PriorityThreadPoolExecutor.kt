/*
 * A thread pool whose queue is a PriorityBlockingQueue, so waiting tasks are taken highest
 * Priority first. Submitted work is wrapped in FutureTask subclasses that compare by the Priority
 * ordinal. Only tasks that wait in the queue get reordered. A task that goes straight to a new or
 * idle thread runs at once, whatever its priority.
 */
package app.support.util.thread

import java.util.concurrent.Callable
import java.util.concurrent.FutureTask
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class PriorityThreadPoolExecutor(
    corePoolSize: Int,
    maximumPoolSize: Int,
    keepAliveTime: Long,
    unit: TimeUnit?,
    factory: ThreadFactory?,
    rejectHandler: RejectedExecutionHandler
) : ThreadPoolExecutor(
    corePoolSize,
    maximumPoolSize,
    keepAliveTime,
    unit,
    PriorityBlockingQueue<Runnable>(),
    factory,
    rejectHandler
) {

    /**
     * The plain Runnable is wrapped in an anonymous PriorityRunnable so the cast in submit
     * succeeds.
     */
    fun submitWithPriority(priority: Priority, runnable: Runnable): FutureTask<*> {
        return submit(object : PriorityRunnable(priority) {
            override fun run() {
                runnable.run()
            }
        })
    }

    override fun submit(runnable: Runnable): FutureTask<*> {
        // A Runnable that is not a PriorityRunnable throws ClassCastException here. Plain
        // runnables must go through submitWithPriority.
        val task: PriorityTask = PriorityTask(runnable as PriorityRunnable)
        execute(task)
        return task
    }

    override fun <T> submit(callable: Callable<T>): FutureTask<T> {
        val task: PriorityCallableTask<T> = PriorityCallableTask<T>(callable as PriorityCallable<T>)
        execute(task)
        return task
    }

    class PriorityTask(val priorityRunnable: PriorityRunnable) :
        FutureTask<PriorityRunnable>(priorityRunnable, null), Comparable<PriorityTask> {
        /**
         * The difference is reversed. For example, HIGH (2) against LOW (0) gives -2, so HIGH
         * sorts first. Equal priorities return 0, and the queue does not define their order.
         */
        override fun compareTo(other: PriorityTask): Int {
            return other.priorityRunnable.priority.ordinal -
                    this.priorityRunnable.priority.ordinal
        }
    }

    class PriorityCallableTask<T>(val priorityCallable: PriorityCallable<T>) :
        FutureTask<T>(priorityCallable), Comparable<PriorityCallableTask<T>> {
        override fun compareTo(other: PriorityCallableTask<T>): Int {
            // priority must be set before submission. If it is null, the !! throws when the queue
            // compares tasks.
            return other.priorityCallable.priority!!.ordinal -
                    this.priorityCallable.priority!!.ordinal
        }
    }

    abstract class PriorityRunnable(val priority: Priority)
        : Runnable

    abstract class PriorityCallable<T> : Callable<T> {
        /**
         * It starts as null and must be assigned by the caller before the callable is submitted.
         */
        var priority: Priority? = null
    }
}
