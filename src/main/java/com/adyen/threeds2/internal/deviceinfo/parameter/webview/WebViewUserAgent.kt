package com.adyen.threeds2.internal.deviceinfo.parameter.webview

import atd.codec.DecodeCursor
import atd.strings.IndexCursor

// Holds outlined hidden-string decoder steps: each moves to the next char.
class WebViewUserAgent private constructor() {
    companion object {
        fun advance(from: DecodeCursor, to: DecodeCursor) {
            to.index = from.index + 1
        }

        fun stepIndex(from: IndexCursor, to: IndexCursor) {
            to.index = from.index + 1
        }
    }
}
