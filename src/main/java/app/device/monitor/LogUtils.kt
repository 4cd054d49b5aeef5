/*
 * Sends log text to android.util.Log behind one global on/off switch, cutting text longer than
 * 3072 characters into pieces and optionally adding the thread name and the caller's stack frames.
 * Every entry point, the alias names included, ends in debug or error, which hand printLong a
 * Log.d or Log.e lambda. The switch lives on the companion and is shared by all callers.
 */
package app.device.monitor

import android.util.Log

class LogUtils private constructor() {




    companion object {

        /**
         * Piece size in characters: a 7000-character message prints as 3072, 3072 and 856.
         */
        private const val MAX_LENGTH = 3072
        private var enabled = true

        fun isEnabled(): Boolean {
            return enabled
        }

        fun setEnabled(onOff: Boolean) {
            enabled = onOff
        }

        fun isLogEnabled(): Boolean = enabled

        fun enableLog(onOff: Boolean) = setEnabled(onOff)

        fun d(tag: String, msg: String) = debug(tag, msg)

        fun logD(tag: String, msg: String) = debug(tag, msg)

        fun log(tag: String, msg: String) = debug(tag, msg)

        @JvmStatic
        fun logDebug(tag: String, msg: String) {
            debug(tag, msg)
        }

        @JvmStatic
        fun logError(tag: String, msg: String) {
            error(tag, msg)
        }

        fun debug(
            tag: String, msg: String,
            showStack: Boolean = false, stackDepth: Int = 5,
            showThread: Boolean = false
        ) {
            printLong(tag, msg, showThread, showStack, stackDepth) { t, m -> Log.d(t, m) }
        }

        fun error(
            tag: String, msg: String,
            showStack: Boolean = false, stackDepth: Int = 5, showThread: Boolean = false
        ) {
            printLong(tag, msg, showThread, showStack, stackDepth) { t, m -> Log.e(t, m) }
        }

        fun printLong(
            tag: String,
            msg: String,
            showThread: Boolean, showStack: Boolean, stackDepth: Int,

            printLog: (String, String) -> Unit
        ) {
            // When the switch is off nothing is printed, stack frames included.
            if (isEnabled()) {
                if (isWithinLimit(msg)) {
                    if (showThread) {
                        printLog(
                            tag,
                            "Thread-${Thread.currentThread().name}，${msg}"
                        )
                    } else {
                        printLog(tag, msg)
                    }
                } else {
                    // Only the first piece carries the thread prefix.
                    splitMessage(msg).forEachIndexed { idx, msg ->
                        if (showThread && idx == 0)
                            printLog(
                                tag,
                                "Thread-${Thread.currentThread().name}，${msg}"
                            )
                        else printLog(tag, msg)
                    }

                }
                if (showStack) {
                    // After the two innermost frames are dropped, frames are skipped up to the
                    // first whose class name lacks LogUtils. That frame and every later one are
                    // kept, so the listing starts at the caller.
                    val stackList = Thread.currentThread().stackTrace.drop(2).let {
                        val result = mutableListOf<StackTraceElement>()
                        var nextFlag = false
                        for (i in it) {
                            if (nextFlag) {
                                result.add(i)
                                continue
                            }
                            if (!i.className.contains("LogUtils")) {
                                nextFlag = true
                                result.add(i)
                            }

                        }
                        result

                    }
                    // At most stackDepth frames are printed, one class and method per line.
                    stackList.take(stackDepth).forEach {
                        printLog(tag, "${it.className}：${it.methodName}")
                    }
                }

            }
        }

        fun isWithinLimit(message: String): Boolean {
            return message.length <= MAX_LENGTH
        }


        /**
         * Every piece is exactly MAX_LENGTH long except the last, which keeps the remainder. The
         * list is never empty, and an empty message yields one empty string.
         */
        fun splitMessage(message: String): List<String> {
            val messageList = mutableListOf<String>()
            var temp = message
            while (temp.length > MAX_LENGTH) {
                val subString = temp.substring(0, MAX_LENGTH)

                temp = temp.substring(MAX_LENGTH)
                messageList.add(subString)
            }
            messageList.add(temp)
            return messageList
        }
    }
}
