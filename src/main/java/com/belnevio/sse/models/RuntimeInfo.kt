package com.belnevio.sse.models

import android.content.Context
import android.content.pm.ApplicationInfo
import com.belnevio.InMobileVersionInfo
import com.belnevio.InMobileVersionInfoService
import java.util.ServiceLoader

/**
 * What the metadata reports of the SDK itself: its version ("Android-MME-<flavor>-<version>") and
 * whether the host app runs protected, that is not debuggable (1), or debuggable (0).
 */
class RuntimeInfo(context: Context) {
    val version: String = ServiceLoader.load(InMobileVersionInfoService::class.java)
        .map { it.getRuntimeVersionInfo() }
        .first { it.moduleId == "inmobile-runtime" }
        .let { "Android-MME-${it.extras[InMobileVersionInfo.EXTRA_BUILD_FLAVOR]}-${it.versionNum}" }

    val protectionStatus: Int = if (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) 0 else 1
}
