/*
 * Wraps a list of package digest entries, empty when none given.
 */
package com.belnevio.sse.models

data class AndroidMessageDigestContainer(
        val packages: List<AndroidMessageDigest> = emptyList()
)
