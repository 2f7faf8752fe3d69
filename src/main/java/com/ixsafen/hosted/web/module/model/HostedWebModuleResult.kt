package com.ixsafen.hosted.web.module.model

import android.os.Parcelable

/**
 * What a hosted web module hands back when it ends.
 */
public interface HostedWebModuleResult : Parcelable
