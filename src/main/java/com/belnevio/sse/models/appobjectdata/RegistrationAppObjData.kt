package com.belnevio.sse.models.appobjectdata

import com.google.gson.annotations.SerializedName
import com.belnevio.sse.models.IAppObjectData
import com.belnevio.sse.models.NameValuePair

/**
 * App object carrying the keys and device details used for device registration.
 */
data class RegistrationAppObjData (
    @SerializedName("type")
    override var type: String? = "registration",

    @SerializedName("publicSigningKey")
    var publicSigningKey: String,

    @SerializedName("publicEncryptionKey")
    var publicEncryptionKey: String,

    @SerializedName("accountGUID")
    var accountGUID: String? = null,

    @SerializedName("status")
    var status: String? = "new",

    @SerializedName("broadcastSupported")
    var broadcastSupported: Boolean? = false,

    @SerializedName("supportsRegResponse")
    var supportsRegResponse: Boolean? = false,

    @SerializedName("sdkVersion")
    var sdkVersion: String,

    @SerializedName("wifiMacAddress")
    var wifiMacAddress: String? = "02:00:00:00:00:00",

    @SerializedName("ia_id_3")
    var iaId3: String? = null,

    @SerializedName("platform")
    var platform: String = "Android",

    @SerializedName("requireSiglist")
    var requireSiglist: Boolean? = false,

    @SerializedName("pid")
    var pid: Array<NameValuePair>? = null,

    ) : IAppObjectData {

}
