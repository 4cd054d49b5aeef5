/*
 * Base for a named unit of work that subclasses run in execute. taskDone records the outcome and
 * keeps the old description when none is given.
 */
package app.task

abstract class Task(val name: String) {
    var done: Boolean = false
        private set
    var description: String = ""
        private set

    fun taskDone(done: Boolean, description: String? = null) {
        this.done = done
        description?.run {
            this@Task.description = this
        }
    }

    @Throws(InterruptedException::class)
    abstract fun execute(task: Task)
}
