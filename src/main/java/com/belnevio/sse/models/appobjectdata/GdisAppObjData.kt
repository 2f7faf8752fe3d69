/*
 * Holds one optional identifier, which Gson writes under the device_id_1 key.
 */
package com.belnevio.sse.models.appobjectdata

import com.google.gson.annotations.SerializedName

data class GdisAppObjData(
    @SerializedName("device_id_1")
    val drmId: String? = null
)
