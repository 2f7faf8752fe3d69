package com.belnevio.sse.models

/**
 * An object of an [OpaqueObject] request; [type] tells the server what it holds.
 */
interface IApplicationObject {
    var type: String
}
