/*
 * Exercises the SDK's signature lists, root check, malware scan and model scoring against a local
 * test server, whose served lists and models each test sets and whose received request objects it
 * inspects. Every test first registers through SdkTestSupport.registered, which gives the sync
 * object most checks run on. The serve, malware and install helpers shape the server's lists and
 * the packages Robolectric reports as installed. The exchange helper plays a host that carries
 * MME's offline payloads itself and feeds the reply back to handlePayload. The callback helper
 * turns the callback API into a blocking value.
 */
package app.telemetry

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import com.belnevio.InMobileCallback
import com.belnevio.InvalidParameterException
import com.belnevio.MLScoringLog
import com.belnevio.MME
import com.belnevio.MMEConstants.MLEventType
import com.belnevio.MMEController
import com.belnevio.MalwareLog
import com.belnevio.RootLog
import com.belnevio.sse.models.Response
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import standin.RiskServerStandIn

/** Signature lists, root check, malware scan and ML scoring, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class DeviceRiskListsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val server = RiskServerStandIn(0)

    /**
     * Runs before each test, and stop closes the server after each, so every test works against
     * the fresh server of its own test instance.
     */
    @Before fun reset() = SdkTestSupport.reset()

    @After fun stop() = server.close()

    /**
     * Sets the list the server serves under type; a later call with the same type replaces it,
     * which is how a test publishes a newer version.
     */
    private fun serve(type: String, version: String, vararg entry: Any) {
        server.signatureLists[type] = JsonObject().apply {
            addProperty("type", type)
            addProperty("version", version)
            add("entry", Gson().toJsonTree(entry))
        }
    }

    /**
     * One malware list entry: a name and the APK digests that belong to it.
     */
    private fun malware(name: String, vararg signatures: String) = mapOf("name" to name, "signatures" to signatures.toList())

    /** Installs a package whose APK holds [text]; returns the APK's digest. */
    private fun install(packageName: String, text: String = packageName): String {
        // The APK's bytes are just this text, so two packages installed with the same text would
        // share a digest.
        val apk = File(context.cacheDir, "$packageName.apk").apply { writeText(text) }
        val info = ApplicationInfo().apply { this.packageName = packageName; sourceDir = apk.path; publicSourceDir = apk.path }
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { this.packageName = packageName; applicationInfo = info })
        // This hex digest is what malware entries list as signatures;
        // installedAppsAgainstTheMalwareList shows that an uppercase copy still matches.
        return apk.readBytes().sha256().toHex()
    }

    /** What the host does with an offline payload: posts it, then hands the reply back. */
    private fun exchange(payload: ByteArray?): Map<String, Any> = runBlocking {
        // payload!! throws if the builder returned null, and a null reply fails the same way
        // before handlePayload is reached.
        val reply = InMobileKoin.koin.get<NetworkPayloadSender>().sendPayloadMultipartSuspendable(payload!!, server.url("/log"))
        InMobileKoin.koin.get<MME>().handlePayload(reply!!)
    }

    /**
     * Bridges InMobileCallback to a future: an error makes get throw an ExecutionException
     * wrapping it, and no answer within 30 seconds throws TimeoutException.
     */
    private fun <T> callback(call: (InMobileCallback<T>) -> Unit): T? =
        CompletableFuture<T?>().also { future -> call { result, error -> if (error == null) future.complete(result) else future.completeExceptionally(error) } }
            .get(30, TimeUnit.SECONDS)

    @Test fun startFetchesEachListOnceAndReturnsItsVersion() {
        val sync = SdkTestSupport.registered(context, server)
        serve("root", "1", "/system/xbin/su")
        serve("malwareV2", "3", malware("banker", "ab"))
        serve("log_config", "2", "device_info_logs")
        val keys = listOf("MW_SIG", "ROOT_SIG", "LOG_CONFIG")

        // Each key comes back with the version of its list: MW_SIG 3 from malwareV2, ROOT_SIG 1
        // from root, LOG_CONFIG 2 from log_config.
        assertEquals(mapOf("MW_SIG" to "3", "ROOT_SIG" to "1", "LOG_CONFIG" to "2"), runBlocking { sync.collectSignatureMap(keys) })
        // The server saw one request object per key, in the order the keys were passed.
        assertEquals(listOf("MW_SIG", "ROOT_SIG", "LOG_CONFIG"), server.objectsOfType("request").map { it.getAsJsonObject("data").get("type").asString })
        // the lists are current now: nothing is fetched again
        assertEquals(mapOf("MW_SIG" to "3", "ROOT_SIG" to "1", "LOG_CONFIG" to "2"), runBlocking { sync.collectSignatureMap(keys) })
        assertEquals(3, server.objectsOfType("request").size)
    }

    @Test fun listAndDeltaPayloadsAndListUpdate() {
        serve("root", "1", "/system/xbin/su")
        serve("malwareV2", "1", malware("banker", "aa"))
        val sync = SdkTestSupport.registered(context, server)
        val mme = InMobileKoin.koin.get<MME>()
        val spy = install("com.spy.app")

        serve("malwareV2", "2", malware("spyware", spy))
        // The stored malware list is version 1, served before registering, so the delta request
        // starts from 1; the reply's version 2 comes back under the plain name malware.
        assertEquals(mapOf("malware" to "2"), exchange(runBlocking { mme.generateDeltaRequestPayload(listOf("MW_SIG"), null) }))
        assertEquals("1", server.objectsOfType("request_delta").single().getAsJsonObject("data").get("from_version").asString)
        // After the delta, the installed spy app's digest matches the spyware entry.
        assertEquals(MalwareLog("2", listOf("spyware")), callback(sync::fetchDeviceInfo))

        serve("root", "2", "/sbin/su")
        // A ROOT_SIG list request brings root version 2, reported under the plain name root.
        assertEquals(mapOf("root" to "2"), exchange(runBlocking { mme.generateListRequestPayload(listOf("ROOT_SIG"), null) }))

        serve("malwareV2", "3", malware("spyware", spy), malware("banker", "bb"))
        // Asks over the controller's own networking for malware at version 3 and the latest root
        // list.
        val result = runBlocking { MMEController.getInstance().requestListUpdate(server.url("/lists"), listOf("malware", "root"), "3") }
        // Each version appears under both its key and its plain name.
        assertEquals(mapOf("MW_SIG" to "3", "malware" to "3", "ROOT_SIG" to "2", "root" to "2"), result)
        // This delta starts from 2, the version the earlier exchange stored.
        assertEquals("2", server.objectsOfType("request_delta").last().getAsJsonObject("data").get("from_version").asString)
    }

    @Test fun listRequestsRejectBadVersionsAndLists() {
        SdkTestSupport.registered(context, server)
        val mme = InMobileKoin.koin.get<MME>()
        fun error(block: suspend () -> Any?) = assertThrows(InvalidParameterException::class.java) { runBlocking { block() } }.message

        // Versions 1.x and v2 are refused; a delta request accepts MW_SIG but not ROOT_SIG, and a
        // list request refuses an unknown name such as rooted.
        assertEquals("Invalid version format", error { mme.generateListRequestPayload(listOf("ROOT_SIG"), "1.x") })
        assertEquals("Invalid version format", error { mme.generateDeltaRequestPayload(listOf("MW_SIG"), "v2") })
        assertEquals("Request list contains an invalid value", error { mme.generateDeltaRequestPayload(listOf("ROOT_SIG"), null) })
        assertEquals("Request list contains an invalid value", error { mme.generateListRequestPayload(listOf("rooted"), null) })
    }

    @Test fun aDeltaFromAnotherVersionIsNotApplied() {
        val sync = SdkTestSupport.registered(context, server)
        val scanner = InMobileKoin.koin.get<MalwareScanner>()
        serve("malwareV2", "5", malware("banker", "aa"))
        runBlocking { sync.collectSignatureMap(listOf("MW_SIG")) }
        val delta = """{"previousVersion":"4","currentVersion":"6","type":"malwareV2","groupDeltas":{"applications":{"deletions":[{"name":"banker"}]}}}"""

        // The delta claims to start at 4 while 5 is stored, so parseDelta returns an empty map and
        // the stored list stays at 5.
        assertEquals(emptyMap<String, String>(), scanner.parseDelta(Response.Obj("response_delta", JsonParser.parseString(delta))))
        assertEquals("5", sync.getSignature("MW_SIG", null))
    }

    @Test fun rootStateFromTheStoredRootList() {
        val sync = SdkTestSupport.registered(context, server)
        val mme = InMobileKoin.koin.get<MME>()
        val version = InMobileKoin.koin.get<ConfigRepository>().getVersion()
        // With no root list stored, the result is COMPROMISED with reason MISSING_SIGFILE and a
        // null list version and match list; both SDK fields carry the ConfigRepository version.
        assertEquals(RootLog("COMPROMISED", "MISSING_SIGFILE", version, version, null, null), runBlocking { mme.getRootDetectionState(false) })

        serve("root", "7", "com.topjohnwu.magisk", "/system/xbin/su", "omni")
        runBlocking { sync.collectSignatureMap(listOf("ROOT_SIG")) }
        // With list 7 stored and none of its entries present, even the deep check reports
        // NOT_COMPROMISED with an empty match list.
        assertEquals(RootLog("NOT_COMPROMISED", "NONE", version, version, "7", emptyList()), runBlocking { sync.updateRemoteFlag(true) })
        assertFalse(runBlocking { RootCheckAction(sync)() })

        // Product omni_x plus the installed package of the first entry make the first and third
        // entries match; /system/xbin/su still does not.
        ShadowBuild.setProduct("omni_x")
        install("com.topjohnwu.magisk")
        val rooted = RootLog("COMPROMISED", "DEVICE_ROOTED", version, version, "7", listOf("com.topjohnwu.magisk", "omni"))
        assertEquals(rooted, runBlocking { MMEController.getInstance().getRootDetectionState(false) })
        // The callback path with the deep check gives the same result as the controller's plain
        // check.
        assertEquals(rooted, callback<RootLog> { sync.requestRemoteFlagUpdate(true, it) })
    }

    @Test fun installedAppsAgainstTheMalwareList() {
        val banker = install("com.evil.banker")
        install("com.good.app")
        // The banker entry holds the uppercase digest of com.evil.banker; 00ff matches no
        // installed APK, so only banker is reported.
        serve("malwareV2", "4", malware("banker", banker.uppercase()), malware("spyware", "00ff"))
        val sync = SdkTestSupport.registered(context, server)

        assertTrue(runBlocking { sync.isMalwareFound() })
        assertEquals(MalwareLog("4", listOf("banker")), callback(sync::fetchDeviceInfo))
        // Once the signatures are cleared there is no list: no malware found, a null version and
        // no names.
        runBlocking { sync.clearSignatures() }
        assertFalse(runBlocking { sync.isMalwareFound() })
        assertEquals(MalwareLog(null, emptyList()), callback(sync::fetchDeviceInfo))
    }

    @Test fun eventsAreScoredByTheStoredModels() {
        // model_data is itself a JSON string, so Gson encodes the inner object as an escaped
        // string value.
        fun model(id: Int, version: String, data: String) = JsonParser.parseString("""{"model_id":$id,"model_version":"$version","model_data":${Gson().toJson(data)},"enabled":true}""")
        server.models.add(model(7, "1.2", """{"login":0.83,"payment":0.1}"""))
        val sync = SdkTestSupport.registered(context, server)
        fun MLScoringLog.summary() = data.results.map { listOf(it.modelId, it.modelVersion, it.eventType, it.predictionValue, it.error) }

        // Model 7's data gives login 0.83, which the result carries as the text 0.83.
        assertEquals(listOf(listOf(7, "1.2", "login", "0.83", null)), runBlocking { sync.getScoringLog(MLEventType.LOGIN) }.summary())
        // Model 7's data has no transfer entry, so the result carries model id 0, empty version
        // and score, and the error text.
        assertEquals(listOf(listOf(0, "", "transfer", "", "Failed to get model")),
            runBlocking { InMobileKoin.koin.get<MME>().getLocalModelState(MLEventType.TRANSFER) }.summary())

        // a model request brings the server's current models
        server.models.set(0, model(7, "1.3", """{"login":0.5}"""))
        // The server now holds version 1.3 of model 7; the model request names the stored id 7,
        // and exchanging it stores the newer model.
        exchange(runBlocking { InMobileKoin.koin.get<MME>().generateListRequestPayload(listOf("model"), null) })
        assertEquals(listOf(7), server.objectsOfType("mobile_risk_model_request").single().getAsJsonObject("data").getAsJsonArray("models").map { it.asInt })
        // Scoring through the coroutine now uses version 1.3 and its login value 0.5.
        val login = runBlocking { EventScoringLogCoroutine(MMEController.getInstance(), MLEventType.LOGIN)(this) }!!
        assertEquals(listOf(listOf(7, "1.3", "login", "0.5", null)), login.summary())
    }
}
