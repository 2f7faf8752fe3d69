package com.belnevio.sse.models.appobjectdata

import com.belnevio.sse.models.IAppObjectData

/**
 * App object requesting a signature file of the given version.
 */
data class SigFileAppObjData (
    override var type: String?,
    var version: String?,
) : IAppObjectData
