package com.belnevio.sse.models

import com.google.gson.annotations.SerializedName

data class RegistrationResponse (
    @SerializedName("signature_lists")
    var signatureList: List<SignatureList>,
    @SerializedName("mobile_risk_model_response")
    var mlResponse: MobileRiskModelResponse?
){

    // Maps each signature list type to its version; "malwareV2" lists are reported as "malware".
    fun getVersions(): Map<String, String> {
        // associateBy keeps the last list per key, so a later "malware" or "malwareV2" entry
        // overwrites an earlier one.
        return signatureList.associateBy({it.data.type.replace("malwareV2", "malware") }, {it.data.version})
    }
}
