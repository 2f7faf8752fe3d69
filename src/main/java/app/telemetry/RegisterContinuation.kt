/*
 * Acts as the resumable frame for RegistrationManager.register. It extends the internal
 * ContinuationImpl, which the suppressed visibility checks allow it to reach, and it keeps the
 * latest resume result and a label.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.telemetry

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Holds the suspended state of RegistrationManager.register between resumptions
class RegisterContinuation(private val owner: RegistrationManager, completion: Continuation<Any?>?)
	: ContinuationImpl(completion) {

	var result: Result<Any?> = Result.success(null)
	var label: Int = 0

	/**
	 * Values kept across suspension points are untyped, so code that reads them back must cast
	 * them.
	 */
	var userId: Any? = null
	var remoteConfig: Any? = null
	var telemetry: Any? = null
	var pair: Any? = null
	var names: Any? = null
	var sdkConfig: Any? = null
	var serverKeys: Any? = null

	/**
	 * Saves the resume value and sets the sign bit of label. It then re-enters register with this
	 * frame, returning either the result or the suspension marker.
	 */
	override fun invokeSuspend(result: Result<Any?>): Any? {
		this.result = result
		this.label = label or Integer.MIN_VALUE

		return suspend { owner.register() }.startCoroutineUninterceptedOrReturn(this)
	}
}
