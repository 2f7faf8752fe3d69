package com.belnevio.sse.models

/**
 * The `mobile_risk_model_response` part of a registration reply.
 */
data class MobileRiskModelResponse(val data: Models)
