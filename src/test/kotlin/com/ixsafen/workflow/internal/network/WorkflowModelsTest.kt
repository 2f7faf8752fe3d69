/*
 * Pins the wire forms of workflow and API models. Encodings are compared as exact strings from the
 * default Json, so a renamed wire key or a reordered property breaks them. Decoding checks which
 * keys may be absent or null and what they then hold, and one model is round-tripped through a
 * Parcel.
 */
package com.ixsafen.workflow.internal.network

import android.os.Parcel
import com.ixsafen.api.client.data.DocumentIssuer
import com.ixsafen.api.client.data.DocumentProperty
import com.ixsafen.api.client.data.SupportedDocument
import com.ixsafen.api.client.token.sdk.model.InternalSDKTokenPayloadField
import com.ixsafen.hosted.web.module.model.CaptureSDKContext
import com.ixsafen.hosted.web.module.model.CaptureSDKContextConfiguration
import com.ixsafen.hosted.web.module.model.CaptureSDKOS
import com.ixsafen.hosted.web.module.model.HostedWebModuleModuleInfo
import com.ixsafen.hosted.web.module.model.StudioModuleInfo
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WorkflowModelsTest {
    @Test
    fun modelsUseTheirWireNames() {
        assertEquals(
            """{"data":[{"id":"u1","type":"passport_face"}]}""",
            Json.encodeToString(CompleteTaskRequest(listOf(CompleteTaskRequest.CompletionMetaData("u1", "passport_face"))))
        )
        assertEquals("""{"medias":[{"uuid":"m1"}]}""",
            Json.encodeToString(DocumentCaptureCompleteTaskRequest(listOf(DocumentCaptureCompleteTaskRequest.MediaData("m1")))))
        assertEquals("""{"record_audio":true}""", Json.encodeToString(MotionTaskConfig(true)))
        assertEquals("""{"show_intro":false}""", Json.encodeToString(SelfieTaskConfig(false)))
        assertEquals("""{"text":{"headline":"h","description":"d","button_title":"b"}}""",
            Json.encodeToString(RetryTaskConfig(RetryTaskConfig.TextConfig("h", "d", "b"))))
        // The enum constant encodes as the lower-case string "finished", not its Kotlin name.
        assertEquals("\"finished\"", Json.encodeToString(InteractiveTaskStatus.FINISHED))
        assertEquals("""{"app":"a1","client_uuid":"c1"}""", Json.encodeToString(InternalSDKTokenPayloadField("a1", "c1")))
        assertEquals(
            """{"issuer":"NLD","type":"passport","properties":["nfc"]}""",
            Json.encodeToString(SupportedDocument("NLD", "passport", listOf(DocumentProperty("nfc"))))
        )
        assertEquals("""{"display":"Netherlands","alpha2":"NL"}""", Json.encodeToString(DocumentIssuer("Netherlands", "NL")))
        assertEquals(
            """{"platform":"android","version":"1","os":{"name":"Android","version":"15"},"configuration":{"supportsExternalLink":true}}""",
            Json.encodeToString(CaptureSDKContext("android", "1", CaptureSDKOS("Android", "15"), CaptureSDKContextConfiguration(true)))
        )
    }

    @Test
    fun absentFieldsTakeTheirDefaults() {
        val task = Json.decodeFromString<CurrentApplicantTask>("""{"id":"t1","task_def_id":"face_photo"}""")
        assertEquals("face_photo", task.taskDefId)
        // An absent "config" or "input" key decodes to an empty JsonObject rather than null.
        assertEquals(JsonObject(emptyMap()), task.configuration)
        assertEquals(JsonObject(emptyMap()), task.taskInput)
        // An explicit null for "input" survives as null, so a missing key and a null one are told
        // apart.
        assertNull(Json.decodeFromString<CurrentApplicantTask>("""{"id":"t1","task_def_id":"x","input":null}""").taskInput)
        assertEquals(
            JsonObject(mapOf("type" to JsonPrimitive("id_card"))),
            Json.decodeFromString<CurrentApplicantTask>("""{"id":"t1","task_def_id":"x","config":{"type":"id_card"}}""").configuration
        )
        // Decoding succeeds with only task_def_id given, and that one null, so every other field
        // of this class has a default and this one may be null.
        assertNull(Json.decodeFromString<RemainingApplicantTask>("""{"task_def_id":null}""").taskDefId)
    }

    @Test
    fun moduleInfoSurvivesParcel() {
        val info = HostedWebModuleModuleInfo("{}", "{\"a\":1}", StudioModuleInfo("t1", "poa"))
        val parcel = Parcel.obtain()
        parcel.writeParcelable(info, 0)
        // Rewinds to the start; without it the read would begin past the written data.
        parcel.setDataPosition(0)
        // The class-typed readParcelable overload needs the class loader to find the creator;
        // equality is checked on the read copy.
        assertEquals(info, parcel.readParcelable(javaClass.classLoader, HostedWebModuleModuleInfo::class.java))
        parcel.recycle()
    }
}
