package app.telemetry

import android.app.ActivityManager

/**
 * Predicate that keeps a running task whose resolved component package is in
 * the supplied set (or passes none when [packages] is null).
 */
internal class RunningTaskFilter(private val packages: Set<String>?) : (ActivityManager.RunningTaskInfo) -> Boolean {
    /**
     * A null set, or a task with no resolvable component, yields false instead of throwing.
     */
    override fun invoke(task: ActivityManager.RunningTaskInfo): Boolean {
        // The task's component package must be in the allowed set
        return packages?.contains((task.baseActivity ?: task.topActivity)?.packageName) ?: false
    }
}
