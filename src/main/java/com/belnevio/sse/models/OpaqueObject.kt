/*
 * Bundles application objects with optional metadata under the JSON keys version, objs and
 * metadata; version defaults to 1.1.
 */
package com.belnevio.sse.models

import com.google.gson.annotations.SerializedName

public data class OpaqueObject(@SerializedName("version")var version: String = "1.1",
                        @SerializedName("objs") var objs: List<IApplicationObject>,
                        @SerializedName("metadata") var metadata: Metadata?)
