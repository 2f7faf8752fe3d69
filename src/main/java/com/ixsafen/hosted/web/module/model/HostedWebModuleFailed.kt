/*
 * Failure result whose body string defaults to empty when no body is given.
 */
package com.ixsafen.hosted.web.module.model

import com.ixsafen.android.sdk.capture.internal.util.annotation.InternalIxsafenApi
import kotlinx.parcelize.Parcelize

@InternalIxsafenApi
@Parcelize
data class HostedWebModuleFailed(val body: String = "") : HostedWebModuleResult
