package app.telemetry

import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * Keeps what the server tells the SDK: its instruction set
 * (`{"entitlements": [...], "remote_logs": [...], "anti_replay": true, "replay_window": ms}`) and
 * the versions of its signature lists (`{"malware": v, "root": v, "log_config": v}`).
 */
class RemoteConfigStore(private val greyBox: GreyColorBox) {
    fun storeInstructionSet(json: String) = greyBox.putString(INSTRUCTION_SET_KEY, json)

    fun storeSignatureListVersion(json: String) = greyBox.putString(SIGNATURE_LIST_VERSION_KEY, json)

    /** Null until an instruction set was received. */
    fun getEntitlements(): List<String>? = instructionSet()?.getAsJsonArray("entitlements")?.map { it.asString }

    /** Logs the server collects by itself, so the device leaves them out. */
    fun logConfigList(): List<String>? = instructionSet()?.getAsJsonArray("remote_logs")?.map { it.asString }

    fun verifyAntiReplay(): Boolean? = instructionSet()?.get("anti_replay")?.asBoolean

    fun getReplayWindow(): Long? = instructionSet()?.get("replay_window")?.asLong

    fun logConfigVersion(): String? = signatureListVersion("log_config")

    fun rootSigVersion(): String? = signatureListVersion("root")

    fun mwSigVersion(): String? = signatureListVersion("malware")

    private fun instructionSet(): JsonObject? = read(INSTRUCTION_SET_KEY)

    private fun signatureListVersion(type: String): String? = read(SIGNATURE_LIST_VERSION_KEY)?.get(type)?.asString

    private fun read(key: String): JsonObject? = greyBox.getString(key)?.let { JsonParser.parseString(it).asJsonObject }

    private companion object {
        const val INSTRUCTION_SET_KEY = "serverInstructionSet"
        const val SIGNATURE_LIST_VERSION_KEY = "serverSignatureListVersion"
    }
}
