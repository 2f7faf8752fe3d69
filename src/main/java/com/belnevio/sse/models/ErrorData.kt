/*
 * Holds an error's type string, which stays reassignable after construction.
 */
package com.belnevio.sse.models

data class ErrorData(var type: String)
