/*
 * Typed readers over a kotlinx JsonObject, each keyed by a MessageField's identifier, that return
 * Result instead of throwing. Every reader goes through present first, so an absent key and an
 * explicit JSON null are treated alike. Required readers then give a missing Failure and optional
 * readers give Success(null). A present value of the wrong JSON type gives an invalid-format
 * Failure in both kinds of reader.
 */
package com.adyen.threeds2.internal.api

import com.adyen.threeds2.internal.api.challenge.model.type.ErrorType
import com.adyen.threeds2.internal.exception.ThreeDS2ChallengeException
import com.adyen.threeds2.internal.result.MessageField
import com.adyen.threeds2.internal.result.Result
import com.adyen.threeds2.internal.result.ResultCode
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull

// Readers of message fields: a missing required field or one of the wrong JSON type is a Failure.

private fun missing(field: MessageField) = Result.Failure(
    ThreeDS2ChallengeException(field.identifier, ErrorType.DATA_ELEMENT_MISSING, ResultCode.MESSAGE_FIELD_MISSING, field)
)

private fun invalid(field: MessageField) = Result.Failure(
    ThreeDS2ChallengeException(field.identifier, ErrorType.DATA_ELEMENT_INVALID_FORMAT, ResultCode.MESSAGE_FIELD_INVALID_FORMAT, field)
)

/**
 * For {"data": null} this returns null, the same as when the key is absent.
 */
private fun JsonObject.present(field: MessageField): JsonElement? = get(field.identifier)?.takeUnless { it is JsonNull }

fun JsonElement.asJsonObject(field: MessageField): Result<JsonObject> =
    if (this is JsonObject) Result.Success(this) else invalid(field)

fun JsonObject.getJsonObject(field: MessageField): Result<JsonObject> =
    present(field)?.asJsonObject(field) ?: missing(field)

fun JsonObject.getOptJsonObject(field: MessageField): Result<JsonObject?> =
    present(field)?.asJsonObject(field) ?: Result.Success(null)

/**
 * Only JSON strings pass, so a number such as 5 is invalid rather than converted to "5".
 */
fun JsonObject.getString(field: MessageField): Result<String> =
    present(field)?.let { if (it is JsonPrimitive && it.isString) Result.Success(it.content) else invalid(field) }
        ?: missing(field)

fun JsonObject.getOptString(field: MessageField): Result<String?> =
    present(field)?.let { if (it is JsonPrimitive && it.isString) Result.Success(it.content) else invalid(field) }
        ?: Result.Success(null)

/**
 * Only an unquoted true or false is accepted: the string "true" fails the isString check, and 1
 * gives null from booleanOrNull, so both are invalid.
 */
fun JsonObject.getBoolean(field: MessageField): Result<Boolean> =
    present(field)?.let { element ->
        (element as? JsonPrimitive)?.takeUnless { it.isString }?.booleanOrNull?.let { Result.Success(it) } ?: invalid(field)
    } ?: missing(field)
