// Stand-in for the ixsafen workflow SDK's screen events (not served by any registry).
package com.ixsafen.workflow.internal.ui.model

import com.ixsafen.android.sdk.capture.component.active.video.capture.presentation.host.MotionHostFragment
import com.ixsafen.hosted.web.module.model.HostedWebModuleResult
import com.ixsafen.workflow.internal.workflow.model.CaptureResult

sealed class UIEvent {
    object OnStart : UIEvent()

    object OnStop : UIEvent()

    data class OnActivityResult(val captureResult: CaptureResult) : UIEvent()

    sealed class OnFragmentResult : UIEvent() {
        data class OnHostedWebModuleResult(val hostedWebModuleResult: HostedWebModuleResult) : OnFragmentResult()

        data class OnMotionResult(val avcHostResult: MotionHostFragment.AvcHostResult) : OnFragmentResult()
    }
}
