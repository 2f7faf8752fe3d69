/*
 * Builds the activity-history log from ActivityManager.getRunningTasks. At most ten tasks are
 * asked for, and they are filtered by RunningTaskFilter with this app's package name. Each task
 * left becomes one JSON object with its id, its base and top activity class names and its activity
 * count.
 */
package app.telemetry

import android.app.ActivityManager
import android.content.Context
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.put

/** The APP_ACTIVITY_HISTORY log: this app's recent tasks and the activities on top of them. */
class RunningTaskProvider(private val context: Context) : SingleKeyProvider<JsonArray>(DeviceLogKeys.appActivityHistory) {
    override suspend fun provide(): JsonArray {
        val activityManager = context.getSystemServiceOrThrow<ActivityManager>()
        @Suppress("DEPRECATION")
        val tasks = activityManager.getRunningTasks(MAX_TASKS).filter(RunningTaskFilter(setOf(context.packageName)))
        return buildJsonArray {
            for (task in tasks) addJsonObject {
                put("task_id", task.taskId)
                // A missing base or top activity is written as JSON null.
                put("base_activity", task.baseActivity?.className)
                put("top_activity", task.topActivity?.className)
                put("activity_count", task.numActivities)
            }
        }
    }

    private companion object {
        const val MAX_TASKS = 10
    }
}
