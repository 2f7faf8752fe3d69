/*
 * Keeps machine-learning models in secure storage and scores events against them. storeModels
 * writes each enabled model's JSON under a key built from its id, and keeps a map from id to
 * ModelVersion under "modelVersion". getScoringLog walks that map, loads each model by id, and
 * looks up the event's name in the model's data to get one result per model. Nothing is found
 * until storeModels has run. With no stored map, or no model holding the event, scoring yields a
 * single failure result.
 */
package app.telemetry

import com.belnevio.InMobileException
import com.belnevio.InMobileFailedException
import com.belnevio.MLScoring
import com.belnevio.MLScoringLog
import com.belnevio.MLScoringResults
import com.belnevio.MMEConstants
import com.belnevio.MMEUtilities
import com.belnevio.sse.models.MLModel
import com.belnevio.sse.models.ModelVersion
import com.belnevio.sse.models.Models
import org.json.JSONObject

class MlModelStore(
    val serializer: JsonConverter,
    val storage: SecurePrefs,
) {

    /**
     * Runs every stored model on the event: a model's data maps event names to its prediction, and
     * a model without the event does not score it. A model that cannot be read, or no model for
     * the event at all, gives a result with an error; any other exception is rethrown as
     * InMobileFailedException.
     */
    @Throws(InMobileException::class)
    fun getScoringLog(mlEventType: MMEConstants.MLEventType): MLScoringLog = try {
        val eventTypeName = eventName(mlEventType)
        // mapNotNull drops models whose data lacks the event name, so an empty list means either
        // no models are stored or none of them matched.
        val results = getModelVersions().values.mapNotNull { score(it, eventTypeName) }
        MLScoringLog(
            "type",
            MLScoring(
                results.ifEmpty {
                    // The fallback entry carries model id 0 and an empty version because it
                    // belongs to no model.
                    listOf(MLScoringResults(now(), "", 0, 0, "", eventTypeName, "Failed to get model"))
                }
            ),
        )
    } catch (e: Exception) {
        throw InMobileFailedException("Local model signature file(s) are corrupt")
    }

    private fun score(modelVersion: ModelVersion, eventTypeName: String): MLScoringResults? {
        val start = System.currentTimeMillis()
        // The key matches the modelKey that storeModels writes, so the lookup only works for ids
        // stored through it.
        val model = storage.getString("INMOBILE_ML_${modelVersion.id}")
            ?.let { serializer.fromJson<MLModel?>(it, MLModel::class.java) }
        // The version comes from the stored model first, then from the version map, then falls
        // back to an empty string.
        val version = model?.model_version ?: modelVersion.version.orEmpty()
        val data = model?.model_data
            ?: return MLScoringResults(now(), "", 0, modelVersion.id, version, eventTypeName, "Failed to get model")
        val prediction = try {
            val table = JSONObject(data)
            // Returning null tells getScoringLog to skip this model. A JSONException from
            // malformed data is not caught here and reaches getScoringLog's catch.
            if (!table.has(eventTypeName)) return null
            // toString turns whatever JSON value is stored (number, string or nested object) into
            // the prediction text.
            table.get(eventTypeName).toString()
        } catch (e: OutOfMemoryError) {
            return MLScoringResults(now(), "", (System.currentTimeMillis() - start).toInt(), modelVersion.id, version,
                eventTypeName, "Unable to execute model, out of memory.")
        }
        // The duration is in milliseconds, narrowed to Int.
        return MLScoringResults(now(), prediction, (System.currentTimeMillis() - start).toInt(), modelVersion.id, version,
            eventTypeName, null)
    }

    private fun now(): String = MMEUtilities.getFormattedDateTime(System.currentTimeMillis())

    fun getModelVersions(): Map<Int, ModelVersion> {
        val string = storage.getString("modelVersion") ?: return emptyMap()
        // The token supplies the full generic Map type, which a plain class literal cannot carry.
        val type = ModelVersionMapToken().getType()
        // A null from the converter is treated the same as having no versions.
        return serializer.fromJson<Map<Int, ModelVersion>?>(string, type) ?: emptyMap()
    }

    /**
     * Parses a Models payload and passes its list to storeModels. updateModels does exactly the
     * same.
     */
    fun saveModels(serializedData: String) {
        storeModels(serializer.fromJson<Models>(serializedData, Models::class.java).models)
    }

    fun updateModels(serializedData: String) {
        storeModels(serializer.fromJson<Models>(serializedData, Models::class.java).models)
    }

    fun storeModels(mlModels: List<MLModel>) {
        // Clear the entries stored under consecutive indices, starting at 0, up to the first missing one.
        var i = 0
        // For example, if keys 0, 1 and 2 exist and 3 is missing, it removes 0 through 2 and
        // stops, leaving a key such as 5 in place.
        while (true) {
            val key = "INMOBILE_ML_$i"
            if (storage.getString(key) == null) {
                break
            }
            storage.remove(ColorBox.COLORBOX_BLACK, key)
            i++
        }

        // An empty list leaves the version map untouched, even though the indexed entries above
        // were already cleared.
        if (mlModels.isNotEmpty()) {
            val mutableMap = getModelVersions().toMutableMap()

            for (mlModel in mlModels) {
                val modelKey = "INMOBILE_ML_${mlModel.model_id}"
                if (mlModel.enabled) {
                    // An existing entry is reused, so it keeps its other fields and only its
                    // version may change.
                    val modelVersion = if (mutableMap[mlModel.model_id] == null) {
                        ModelVersion(mlModel.model_id, version = mlModel.model_version)
                    } else {
                        mutableMap[mlModel.model_id]!!
                    }
                    // Without model_data, the stored model JSON and the version already recorded
                    // are kept as they were.
                    if (mlModel.model_data != null) {
                        storage.putString(ColorBox.COLORBOX_BLACK, modelKey, serializer.toJson(mlModel))
                        modelVersion.version = mlModel.model_version
                    }
                    mutableMap[mlModel.model_id] = modelVersion
                } else {
                    // A disabled model is removed from both storage and the version map.
                    storage.remove(ColorBox.COLORBOX_BLACK, modelKey)
                    mutableMap.remove(mlModel.model_id)
                }
            }

            // The whole map is written back, replacing the previous value.
            storage.putString("modelVersion", serializer.toJson(mutableMap))
        }
    }

    /**
     * These names are the keys that score looks up inside each model's data.
     */
    private fun eventName(mlEventType: MMEConstants.MLEventType): String = when (mlEventType) {
        MMEConstants.MLEventType.ACCOUNT_CREATE -> "accountCreate"
        MMEConstants.MLEventType.ACCOUNT_UPDATE -> "accountUpdate"
        MMEConstants.MLEventType.CHARGEBACK -> "chargeback"
        MMEConstants.MLEventType.GIFT_CARD_BALANCE -> "giftCardBalance"
        MMEConstants.MLEventType.LISTING_CREATE -> "listingCreate"
        MMEConstants.MLEventType.LISTING_UPDATE -> "listingUpdate"
        MMEConstants.MLEventType.LOGIN -> "login"
        MMEConstants.MLEventType.LOGOUT -> "logout"
        MMEConstants.MLEventType.PASSWORD_FORGOT -> "passwordForgot"
        MMEConstants.MLEventType.PASSWORD_UPDATE -> "passwordUpdate"
        MMEConstants.MLEventType.PAYMENT -> "payment"
        MMEConstants.MLEventType.TRANSFER -> "transfer"
        MMEConstants.MLEventType.USERNAME_FORGOT -> "usernameForgot"
        MMEConstants.MLEventType.VERIFICATION -> "verification"
        MMEConstants.MLEventType.WITHDRAWAL -> "withdrawal"
    }

    companion object {
        /**
         * This value equals the literal key that getModelVersions and storeModels use.
         */
        const val MODEL_VERSION_KEY = "modelVersion"
    }
}
