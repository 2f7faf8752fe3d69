/*
 * Gson-mapped application object whose type defaults to "customer_messages_get" and may carry an
 * InAuthenticateUniqueID payload in data, which starts as null.
 */
package com.belnevio.sse.models.appobjectdata

import com.google.gson.annotations.SerializedName
import com.belnevio.sse.models.IApplicationObject

data class InAuthenticatePendingMessageAppObjData(
    @SerializedName("type")
    override var type: String = "customer_messages_get",
    var data: InAuthenticateUniqueID? = null): IApplicationObject
