/*
 * Looks up the package's public source path and launches one MalwareCategoryCollector coroutine in
 * the given scope for each category. The collectors share the mutex and the flags list, and scan
 * returns once they are launched, not when they finish.
 */
package app.telemetry

import com.belnevio.MalwareCategory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

internal class AppScanJob(private val scope:CoroutineScope,
                         private val scanner:MalwareScanner,
                         private val packageName:String,
                         private val categories:List<MalwareCategory>,
                         private val lock: Mutex,
                         private val flags:MutableList<MalwareCategory>){
    suspend fun scan() {
        val appInfo = scanner.findApplicationInfo(packageName)
        // Nothing is launched if the package is not found or has no public source dir.
        val appPath = appInfo?.publicSourceDir ?: return
        categories.forEach {
            scope.launch(block = MalwareCategoryCollector(scanner, appPath, it, lock, flags))
        }
    }
}
