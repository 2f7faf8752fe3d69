/*
 * Checks how the challenge model reads kotlinx.serialization JSON trees. Image reads optional
 * density URLs from a named field. MessageExtension turns an array into a list and enforces rules
 * on length, criticality and required fields. Failures surface as ThreeDS2ChallengeException,
 * carrying a ResultCode and, for extensions, the MessageField at fault. The private helpers build
 * the inputs and the expected rejections.
 */
package com.adyen.threeds2.internal.api.challenge.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.adyen.threeds2.internal.exception.ThreeDS2ChallengeException;
import com.adyen.threeds2.internal.result.MessageField;
import com.adyen.threeds2.internal.result.ResultCode;

import java.util.List;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChallengeModelTest {
    /**
     * Parses a JSON string and casts the root to JsonObject, which throws if the root is not an
     * object.
     */
    private static JsonObject object(String json) {
        return JsonElementKt.getJsonObject(Json.Default.parseToJsonElement(json));
    }

    private static String repeat(int n) {
        // A new char array holds only '\0', so replacing each with 'x' yields exactly n
        // characters; for example, repeat(3) is "xxx".
        return new String(new char[n]).replace('\0', 'x');
    }

    @Test
    public void imageParsesDensitiesAndRejectsNonObject() throws Exception {
        // Only medium and extraHigh are given, so high reads back as null.
        Image image = Image.parse(object("{\"issuerImage\":{\"medium\":\"https://i/m.png\",\"extraHigh\":\"https://i/x.png\"}}"),
                MessageField.ISSUER_IMAGE);
        assertEquals("https://i/m.png", image.getMedium());
        assertNull(image.getHigh());
        assertEquals("https://i/x.png", image.getExtraHigh());

        // An absent field yields null, while a field that is present but is a string instead of an
        // object is a format error.
        assertNull(Image.parse(object("{}"), MessageField.ISSUER_IMAGE));
        ThreeDS2ChallengeException e = assertThrows(ThreeDS2ChallengeException.class,
                () -> Image.parse(object("{\"issuerImage\":\"https://i/m.png\"}"), MessageField.ISSUER_IMAGE));
        assertEquals(ResultCode.MESSAGE_FIELD_INVALID_FORMAT, e.getResultCode());
    }

    @Test
    public void messageExtensionsReadSkipNonObjectsAndWriteBack() throws Exception {
        JsonArray array = JsonElementKt.getJsonArray(Json.Default.parseToJsonElement(
                "[{\"name\":\"n\",\"id\":\"i\",\"criticalityIndicator\":false,\"data\":{\"version\":\"1.0\"}}, 7]"));
        // The trailing 7 is not an object and is skipped without error, leaving one extension.
        List<MessageExtension> extensions = MessageExtension.fromJsonArray(array);

        assertEquals(1, extensions.size());
        assertEquals("1.0", extensions.get(0).getVersion());
        // toJson writes the parsed values back under the same keys, including the nested data
        // object.
        JSONObject json = extensions.get(0).toJson();
        assertEquals("n", json.getString("name"));
        assertEquals("i", json.getString("id"));
        assertEquals(false, json.getBoolean("criticalityIndicator"));
        assertEquals("1.0", json.getJSONObject("data").getString("version"));
    }

    private static ThreeDS2ChallengeException rejected(String name, String id, boolean critical, String data) {
        // Values are spliced in without escaping, so callers pass only plain text such as repeat's
        // x's; data ends up under data.v.
        String json = "[{\"name\":\"" + name + "\",\"id\":\"" + id + "\",\"criticalityIndicator\":" + critical
                + ",\"data\":{\"v\":\"" + data + "\"}}]";
        JsonArray array = JsonElementKt.getJsonArray(Json.Default.parseToJsonElement(json));
        return assertThrows(ThreeDS2ChallengeException.class, () -> MessageExtension.fromJsonArray(array));
    }

    @Test
    public void messageExtensionValidationErrors() {
        // A 65-character name is rejected as too long, and the error names the name field.
        ThreeDS2ChallengeException e = rejected(repeat(65), "i", false, "");
        assertEquals(ResultCode.MESSAGE_FIELD_TOO_LONG, e.getResultCode());
        assertEquals(MessageField.MESSAGE_EXTENSION_NAME, e.getMessageField());

        // The same 65-character length in the id is reported against the id field.
        e = rejected("n", repeat(65), false, "");
        assertEquals(MessageField.MESSAGE_EXTENSION_ID, e.getMessageField());

        // A criticalityIndicator of true is refused with its own result code even though name, id
        // and data are all short.
        e = rejected("n", "i", true, "");
        assertEquals(ResultCode.MESSAGE_EXTENSION_IS_CRITICAL, e.getResultCode());

        // 8060 x's inside data.v make the data field too long, and the error names the data field.
        e = rejected("n", "i", false, repeat(8060));
        assertEquals(ResultCode.MESSAGE_FIELD_TOO_LONG, e.getResultCode());
        assertEquals(MessageField.MESSAGE_EXTENSION_DATA, e.getMessageField());

        // An extension with only an id lacks the other required fields and is reported as missing
        // a field.
        e = assertThrows(ThreeDS2ChallengeException.class, () -> MessageExtension.fromJsonArray(
                JsonElementKt.getJsonArray(Json.Default.parseToJsonElement("[{\"id\":\"i\"}]"))));
        assertEquals(ResultCode.MESSAGE_FIELD_MISSING, e.getResultCode());
    }
}
