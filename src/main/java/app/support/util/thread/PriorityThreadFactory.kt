/*
 * Makes threads that set the given Android thread priority inside the new thread, then run the
 * task.
 */
package app.support.util.thread

import android.os.Process
import java.util.concurrent.ThreadFactory

class PriorityThreadFactory(private val threadPriority: Int) : ThreadFactory {
    override fun newThread(runnable: Runnable): Thread {
        val wrapperRunnable = Runnable {
            try {
                Process.setThreadPriority(threadPriority)
            } catch (t: Throwable) {
                t.printStackTrace()
            } finally {
                runnable.run()
            }
        }
        return Thread(wrapperRunnable)
    }
}
