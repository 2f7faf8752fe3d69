/*
 * Bundles input and output string lists into one value compared by content.
 */
package com.belnevio.sse.models

data class Io(val inputs: List<String>, val outputs: List<String>)
