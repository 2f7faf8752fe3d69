/*
 * Converts a kotlinx JsonObject to an org.json JSONObject by reparsing its JSON text.
 */
package com.adyen.threeds2.internal.api

import kotlinx.serialization.json.JsonObject
import org.json.JSONObject

fun JsonObject.toJSONObject(): JSONObject = JSONObject(toString())
