package app.telemetry

/**
 * Builds the request payload of [SecurityCoordinator.fetchSignatures]: one `request` object per
 * list type at [version], and a `mobile_risk_model_request` for the stored models when "model" is
 * asked for.
 */
internal class SignatureRequestPayloadLambda(
    private val requestList: List<String>,
    private val owner: SecurityCoordinator,
    private val version: String?,
) {
    suspend operator fun invoke(): ByteArray? {
        val factory = ApplicationObjectFactory()
        val objects = requestList.distinct().map { type ->
            if (type == ConfigKeys.MODEL_KEY) factory.forRiskModels(owner.mlService.getModelVersions().keys.toList())
            else factory.forSigFile(type, version)
        }
        return owner.opaqueObjectService.buildPayload(objects)
    }
}
