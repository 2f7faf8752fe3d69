package com.belnevio.sse.models.appobjects

import com.google.gson.annotations.SerializedName
import com.belnevio.sse.models.IApplicationObject
import com.belnevio.sse.models.appobjectdata.CustomLogAppObjData

/**
 * This is an application object model that can be used by the library consumers to generate app
 * objects.
 *
 * It's possible for the user to use this class to generate an app object with any type and
 * custom log data.
 */
data class CustomApplicationObject(
    @SerializedName("type")
    override var type: String,
    @SerializedName("data")
    var data: CustomLogAppObjData? = null) : IApplicationObject
