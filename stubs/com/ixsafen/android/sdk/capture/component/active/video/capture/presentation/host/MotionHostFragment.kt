// Stand-in for the ixsafen capture SDK's motion capture host (not served by any registry): only its result type.
package com.ixsafen.android.sdk.capture.component.active.video.capture.presentation.host

class MotionHostFragment {
    data class AvcHostResult(val videoPath: String)
}
