/*
 * Reports the device's first usable IP address as a device parameter, but only when two
 * permissions are granted. getDeviceParameterResult asks the injected PermissionChecker first,
 * then scans the network interfaces for an address. A found address becomes a string success, no
 * address gives NULL_OR_BLANK, and a refused permission gives MISSING_PERMISSION. The companion's
 * decode routine builds the permission names and IDENTIFIER from encoded constants at runtime.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter.common

import android.app.Application
import android.graphics.ImageFormat
import android.os.SystemClock
import android.widget.ExpandableListView

import atd.strings.BlockCursor

import com.adyen.threeds2.advanceBlock
import com.adyen.threeds2.internal.deviceinfo.parameter.DefaultPermissionChecker
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.PermissionChecker
import com.adyen.threeds2.internal.util.mixRound

import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.net.NetworkInterface

internal class IpAddress(
    application: Application,
    private val permissionChecker: PermissionChecker = DefaultPermissionChecker(application)
) : DeviceParameter() {

    private fun hasPermission(): Boolean {
        // Both permissions must pass, and && skips the second check once the first fails.
        return permissionChecker.checkPermission(decode("", ExpandableListView.getPackedPositionType(0L) + 27).intern())
            && permissionChecker.checkPermission(decode("", 38 - ImageFormat.getBitsPerPixel(0)).intern())
    }

    override fun getDeviceParameterResult(): DeviceParameterResult {
        return if (hasPermission()) {
            // A null from findIpAddress falls through the elvis to a NULL_OR_BLANK failure rather
            // than an empty string value.
            findIpAddress()?.let { DeviceParameterResult.Success.StringValue(it) } ?: DeviceParameterResult.Failure(
                DeviceParameterResult.Failure.Reason.NULL_OR_BLANK
            )
        } else {
            DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.MISSING_PERMISSION)
        }
    }

    private fun findIpAddress(): String? {
        // The sequence is lazy and firstOrNull stops at the first match, so interface and address
        // order decide the result; an IPv6 address listed before an IPv4 one wins.
        NetworkInterface.getNetworkInterfaces().asSequence()
            .flatMap { it.inetAddresses.asSequence() }
            .filter { it.isNotLoopbackOrLinkLocal }
            .filter { it.isValidAddress }
            .firstOrNull()?.let { address -> return address.hostAddress }

        return null
    }

    /**
     * Accepts only the IPv4 and IPv6 subclasses, dropping any other InetAddress kind.
     */
    private val InetAddress.isValidAddress: Boolean
        get() = this is Inet4Address || this is Inet6Address

    private val InetAddress.isNotLoopbackOrLinkLocal: Boolean
        get() =
            !isLoopbackAddress && !isLinkLocalAddress

    companion object {
        /**
         * Each key is XORed with the same 64-bit constant and cut to a Char before it enters a
         * round.
         */
        private val firstShiftKey = '\u6d88'
        private val firstAddKey = '\uf127'
        private val secondAddKey = '\ufe60'
        private val secondShiftKey = '\u7604'

        @JvmField
        val IDENTIFIER: String = decode("", 5 - java.lang.Long.signum(SystemClock.uptimeMillis())).intern()

        // Decodes an obfuscated string constant two characters at a time over 16 rounds.
        private fun decode(encoded: String, length: Int): String {
            val chars = encoded.toCharArray()
            val cursor = BlockCursor()
            val decoded = CharArray(chars.size)
            cursor.index = 0
            val block = CharArray(2)
            // Each pass consumes a pair of characters, so the encoded input is expected to have
            // even length.
            while (cursor.index < chars.size) {
                block[0] = chars[cursor.index]
                block[1] = chars[cursor.index + 1]
                // The round sum starts at 58224 and drops by 40503 per round, for 16 rounds per
                // pair.
                var sum = 58224
                for (round in 0 until 16) {
                    val first = block[0]
                    block[1] = mixRound(
                        block[1],
                        (first.code + sum) xor ((first.code shl 4) +
                            (firstShiftKey.code.toLong() xor 0xd03ebca401a9bc8eUL.toLong()).toInt().toChar().code),
                        first.code ushr 5,
                        firstAddKey
                    )
                    // The second half is updated from the freshly changed first half, so the two
                    // updates must stay in this order.
                    val second = block[1]
                    block[0] = mixRound(
                        block[0],
                        (second.code + sum) xor ((second.code shl 4) +
                            (secondShiftKey.code.toLong() xor 0xd03ebca401a9bc8eUL.toLong()).toInt().toChar().code),
                        second.code ushr 5,
                        secondAddKey
                    )
                    sum -= 40503
                }
                decoded[cursor.index] = block[0]
                decoded[cursor.index + 1] = block[1]
                advanceBlock(cursor, cursor)
            }
            // Only the first length characters are kept, so length must not exceed the decoded
            // size.
            return String(decoded, 0, length)
        }
    }
}
