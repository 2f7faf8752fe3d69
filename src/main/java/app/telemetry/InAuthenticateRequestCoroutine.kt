/*
 * Builds an enrollment request from the headers, attaching an InAuthenticateEnrollment with the
 * device token only when forInAuthenticate is true.
 */
package app.telemetry

import com.belnevio.InvalidParameterException

suspend fun ApiClient.inAuthenticateRequest(forInAuthenticate: Boolean, deviceToken: String?, headers: Map<String, String>): ByteArray? {
    // A token given without forInAuthenticate would otherwise be dropped, so it is rejected
    // instead.
    if (!forInAuthenticate && deviceToken != null) {
        throw InvalidParameterException("deviceToken should not be specified unless forInAuthenticate=true")
    }

    return apiCore.buildEnrollmentRequest(headers, if (forInAuthenticate) InAuthenticateEnrollment(deviceToken) else null)
}
