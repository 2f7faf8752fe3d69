package com.ixsafen.hosted.web.module.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The workflow task a hosted web module belongs to.
 */
@Parcelize
public data class StudioModuleInfo(
    val taskId: String,
    val taskDefId: String,
) : Parcelable
