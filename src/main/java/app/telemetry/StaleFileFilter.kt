/*
 * Matches files whose modification time differs from lastModified and whose size exceeds 10000
 * bytes.
 */
package app.telemetry

import java.io.File
import kotlin.jvm.internal.Lambda

internal class StaleFileFilter(@JvmField val lastModified: Long) : Lambda<Boolean>(1), Function1<File, Boolean> {

    override fun invoke(f: File): Boolean = lastModified - f.lastModified() != 0L && f.length() > 10000L
}
