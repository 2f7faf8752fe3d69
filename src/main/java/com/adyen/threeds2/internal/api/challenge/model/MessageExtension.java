/*
 * Models one message extension of a challenge message: it is parsed from JSON with checks, its
 * fields are exposed, and it is written back out as JSON. fromJsonArray turns each object entry of
 * an array into an instance through the private parsing constructor. That constructor throws
 * ThreeDS2ChallengeException when the name, id or data is too long or the extension is marked
 * critical. The public constructor builds a non-critical extension directly. clear nulls every
 * field, after which getVersion returns null.
 */
package com.adyen.threeds2.internal.api.challenge.model;

import com.adyen.threeds2.internal.api.JsonExtensionsKt;
import com.adyen.threeds2.internal.api.JsonObjectExtensionsKt;
import com.adyen.threeds2.internal.api.challenge.model.type.ErrorType;
import com.adyen.threeds2.internal.exception.ThreeDS2ChallengeException;
import com.adyen.threeds2.internal.result.MessageField;
import com.adyen.threeds2.internal.result.Result;
import com.adyen.threeds2.internal.result.ResultCode;

import java.util.ArrayList;
import java.util.List;

import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.json.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

final class MessageExtension {

    private String name;
    private String id;
    private boolean criticalityIndicator;
    private JsonObject data;

    public MessageExtension(String name, String id, JsonObject data) {
        this.name = name;
        this.id = id;
        this.criticalityIndicator = false;
        this.data = data;
    }

    public final String getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    /**
     * The version is not a field of its own; it is read from inside the data object, and null is
     * returned when data is null or that read does not succeed.
     */
    public final String getVersion() {
        if (data == null) {
            return null;
        }
        Result<String> result = JsonObjectExtensionsKt.getString(data, MessageField.MESSAGE_EXTENSION_VERSION);
        return result instanceof Result.Success ? (String) ((Result.Success) result).getValue() : null;
    }

    public final JsonObject getData() {
        return data;
    }

    public final void clear() {
        this.name = null;
        this.id = null;
        this.criticalityIndicator = false;
        this.data = null;
    }

    /**
     * criticalityIndicator is written as false on every instance, since the public constructor and
     * clear set it to false and the parsing constructor throws when it is true.
     */
    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(MessageField.MESSAGE_EXTENSION_NAME.getIdentifier(), name);
        json.put(MessageField.MESSAGE_EXTENSION_ID.getIdentifier(), id);
        json.put(MessageField.MESSAGE_EXTENSION_CRITICALITY_INDICATOR.getIdentifier(), criticalityIndicator);
        json.put(MessageField.MESSAGE_EXTENSION_DATA.getIdentifier(), JsonExtensionsKt.toJSONObject(data));
        return json;
    }

    static List<MessageExtension> fromJsonArray(JsonArray array) throws ThreeDS2ChallengeException {
        List<MessageExtension> extensions = new ArrayList<>();

        // Entries that are not JSON objects are skipped
        for (int i = 0; i < array.getSize(); i++) {
            Result<JsonObject> result = JsonObjectExtensionsKt.asJsonObject(array.get(i), MessageField.NONE);
            if (result instanceof Result.Success) {
                // A parsing exception from any object entry propagates out, so the whole array
                // fails and no partial list is returned.
                extensions.add(new MessageExtension((JsonObject) ((Result.Success) result).getValue()));
            }
        }

        return extensions;
    }

    private MessageExtension(JsonObject data) throws ThreeDS2ChallengeException {
        this.name = JsonObjectExtensionsKt.getString(data, MessageField.MESSAGE_EXTENSION_NAME).getOrThrow();
        // Name and id may have at most 64 characters, so a 65-character name throws
        // MESSAGE_FIELD_TOO_LONG tagged with the name field.
        if (name.length() > 64) {
            throw new ThreeDS2ChallengeException("",
                    ErrorType.DATA_ELEMENT_INVALID_FORMAT, ResultCode.MESSAGE_FIELD_TOO_LONG,
                    MessageField.MESSAGE_EXTENSION_NAME);
        }
        this.id = JsonObjectExtensionsKt.getString(data, MessageField.MESSAGE_EXTENSION_ID).getOrThrow();
        if (id.length() > 64) {
            throw new ThreeDS2ChallengeException("",
                    ErrorType.DATA_ELEMENT_INVALID_FORMAT, ResultCode.MESSAGE_FIELD_TOO_LONG,
                    MessageField.MESSAGE_EXTENSION_ID);
        }
        // Criticality is read before data, so a critical extension is rejected even when its data
        // would not pass its own checks.
        this.criticalityIndicator = JsonObjectExtensionsKt.getBoolean(data, MessageField.MESSAGE_EXTENSION_CRITICALITY_INDICATOR).getOrThrow();
        // A critical extension is rejected
        if (criticalityIndicator) {
            throw new ThreeDS2ChallengeException("",
                    ErrorType.MESSAGE_EXTENSION_MISSING, ResultCode.MESSAGE_EXTENSION_IS_CRITICAL);
        }
        this.data = JsonObjectExtensionsKt.getJsonObject(data, MessageField.MESSAGE_EXTENSION_DATA).getOrThrow();
        // The limit applies to the serialized text of the data object, so 8059 characters pass and
        // 8060 throw.
        if (this.data.toString().length() > 8059) {
            throw new ThreeDS2ChallengeException("",
                    ErrorType.DATA_ELEMENT_INVALID_FORMAT, ResultCode.MESSAGE_FIELD_TOO_LONG,
                    MessageField.MESSAGE_EXTENSION_DATA);
        }
    }
}
