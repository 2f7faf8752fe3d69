/*
 * Exposes DeviceTokenRepository.messageListType as messageType, read again on each access.
 */
package app.telemetry

import java.lang.reflect.Type

internal object TypeAccess {

    val messageType: Type
        get() = DeviceTokenRepository.messageListType
}
