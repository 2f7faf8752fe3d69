/*
 * Parcelable holder for a module's config and input strings together with its StudioModuleInfo;
 * Parcelize generates the parceling code.
 */
package com.ixsafen.hosted.web.module.model

import android.os.Parcelable
import com.ixsafen.android.sdk.capture.internal.util.annotation.InternalIxsafenApi
import kotlinx.parcelize.Parcelize

@InternalIxsafenApi
@Parcelize
data class HostedWebModuleModuleInfo(
    val config: String,
    val input: String,
    val studioInfo: StudioModuleInfo,
) : Parcelable
