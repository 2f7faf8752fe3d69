package com.adyen.threeds2

import atd.strings.BlockCursor

// Outlined step of a hidden-string decoder: moves to the next two-char block.
internal fun advanceBlock(from: BlockCursor, to: BlockCursor) {
    to.index = from.index + 2
}
