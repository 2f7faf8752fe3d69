package com.belnevio

import android.content.Context

import app.telemetry.ConfigFactory
import app.telemetry.DisclosureSubmitter
import app.telemetry.DeviceDataSender
import app.telemetry.InMobileBridge
import app.telemetry.MmeStartAction
import app.telemetry.SendDeviceDataJob
import app.telemetry.SignatureConfigLoader
import app.telemetry.ThreatSignatureSync

import kotlinx.coroutines.CoroutineScope

import app.telemetry.InMobileKoin
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Entry point for starting the MME SDK and sending device data.
 */

object MMEWrapper: KoinComponent {
    /**
     * `by inject` resolves lazily, so this is looked up from Koin only on first access.
     */
    @Suppress("unused")
    internal val scope by inject<CoroutineScope>()
    @Suppress("unused")
    internal val apiHelper by inject<ConfigFactory>()
    /**
     * Each method's own context parameter shadows this property, so actions receive the caller's
     * value, which may be null.
     */
    private val context by inject<Context>()
    internal val inMobile by inject<ThreatSignatureSync>()

    /** The SDK's own Koin, which its entry points start from the caller's Context. */
    override fun getKoin(): Koin = InMobileKoin.koin

    /**
     * Start the MME service with an optional config.
     *
     * @param wrapperConfig the configurations for this wrapper
     */
    @JvmOverloads
    fun start(
        context: Context?,
        wrapperConfig: MMEWrapperConfiguration? = null,
        callback: MMEWrapperCallback
    ) {
        // Each entry point passes its own actionId, 3001 through 3005. @JvmOverloads also gives
        // Java a start(context, callback) form.
        InMobileBridge.launchMmeCallback(
            actionId = 3001,
            callback = callback,
            action = MmeStartAction(context, wrapperConfig)
        )
    }

    /**
     * Suspend version of [start].
     *
     * @param context the app context
     * @param wrapperConfig the configurations for this wrapper
     * @return the [MMEWrapperResponse]
     * @throws InMobileException if starting fails
     * */

    @Throws(InMobileException::class)
    suspend fun start(
        context: Context?,
        wrapperConfig: MMEWrapperConfiguration? = null
    ): MMEWrapperResponse = InMobileBridge.runTracked(
        code = 3002,
        block = SignatureConfigLoader(context, wrapperConfig)
    )

    /**
     * Starts device data collection.
     *
     * @param context the context of the app
     * @param callback the callback for the result
     */
    fun sendDeviceData(
        context: Context?,
        callback: MMEWrapperCallback
    ) {
        // Kotlin resolves sendDeviceData(context, callback) to this overload because it needs no
        // default arguments, so it runs DeviceDataSender rather than SendDeviceDataJob.
        InMobileBridge.launchMmeCallback(
            actionId = 3003,
            callback = callback,
            action = DeviceDataSender(context)
        )
    }

    /**
     * Starts device data collection.
     *
     * @param context the context of the app
     * @param transactionId the transaction identifier
     * @param disclosureMap the map of disclosures
     * @param callback the callback for the result
     */
    fun sendDeviceData(
        context: Context?,
        transactionId: String? = null,
        disclosureMap: Map<MMEConstants.DISCLOSURES, Boolean>? = null,
        callback: MMEWrapperCallback
    ) {
        // Without @JvmOverloads, Java callers must pass all four arguments, using null for an
        // absent transactionId or disclosureMap.
        InMobileBridge.launchMmeCallback(
            actionId = 3004,
            callback = callback,
            action = { SendDeviceDataJob(context, transactionId, disclosureMap).run() }
        )
    }

    /**
     * Suspend version of [sendDeviceData].
     */
    @Throws(InMobileException::class)
    suspend fun sendDeviceData(
        context: Context?,
        transactionId: String? = null,
        disclosureMap: Map<MMEConstants.DISCLOSURES, Boolean>? = null
    ): MMEWrapperResponse? {
        // Unlike suspend start, this result may be null.
        return InMobileBridge.runTracked(
            code = 3005,
            block = { DisclosureSubmitter(context, transactionId, disclosureMap).submit() }
        )
    }
}
