/*
 * Holds a type, version and list of entries kept as raw, unparsed Gson JSON elements.
 */
package com.belnevio.sse.models

import com.google.gson.JsonElement

data class SignatureData(
    var type: String,
    var version: String,
    var entry: List<JsonElement>,
)
