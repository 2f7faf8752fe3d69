/*
 * Wraps a list of MLModel entries in a single value.
 */
package com.belnevio.sse.models

data class Models(val models: List<MLModel>)
