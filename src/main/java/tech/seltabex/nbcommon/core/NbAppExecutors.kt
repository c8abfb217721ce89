/*
 * Hands out three executors, for disk, network and main-thread work. Either all three are passed
 * in, or a thread count builds two equal fixed pools and an executor that posts tasks to the main
 * looper.
 */
package tech.seltabex.nbcommon.core

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

open class NbAppExecutors(private val diskIO: Executor,
                      private val networkIO: Executor,
                      private val mainThread: Executor) {

    /**
     * Integer halving: a count of 5 gives two threads per pool, and a count below 2 gives zero,
     * which newFixedThreadPool rejects.
     */
    constructor(useThreadCount: Int) : this(Executors.newFixedThreadPool(useThreadCount / 2),
        Executors.newFixedThreadPool(useThreadCount / 2),
        MainThreadExecutor())

    fun diskIO(): Executor = diskIO

    fun mainThread(): Executor = mainThread

    fun networkIO(): Executor = networkIO

    class MainThreadExecutor : Executor {
        private val mainThreadHandler = Handler(Looper.getMainLooper())

        override fun execute(command: Runnable) {
            mainThreadHandler.post(command)
        }
    }
}
