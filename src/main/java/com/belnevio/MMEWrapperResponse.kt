package com.belnevio

/**
 * The response map of an [MMEWrapper] call.
 */
typealias MMEWrapperResponse = Map<String, Any?>
