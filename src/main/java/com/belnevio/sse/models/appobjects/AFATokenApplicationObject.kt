/*
 * Wraps one token string as an application object whose type starts as "afa_token"; create builds
 * the nested Data for the caller.
 */
package com.belnevio.sse.models.appobjects

import com.google.gson.annotations.SerializedName
import com.belnevio.sse.models.IApplicationObject

data class AFATokenApplicationObject(val data: Data): IApplicationObject {
    override var type = "afa_token"

    /**
     * Gson writes the token under the "afa_token" key rather than the Kotlin property name.
     */
    data class Data(@SerializedName("afa_token") val afaToken: String)

    companion object {
        fun create(afaToken: String): AFATokenApplicationObject = AFATokenApplicationObject(Data(afaToken))
    }
}
