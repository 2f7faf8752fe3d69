/*
 * Pairs a type string with one nested SignatureData; both fields can be reassigned.
 */
package com.belnevio.sse.models

data class SignatureList(
    var type: String,
    var data: SignatureData
)
