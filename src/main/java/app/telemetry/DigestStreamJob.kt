/*
 * Hashes a whole input stream with the given digest, reading it in 1 MiB chunks, and returns the
 * result.
 */
package app.telemetry

import java.io.InputStream
import java.security.MessageDigest
import kotlinx.coroutines.CoroutineScope

class DigestStreamJob(
    private val digest: MessageDigest,
    private val stream: InputStream,
) {
    suspend operator fun invoke(scope: CoroutineScope): ByteArray {
        digest.reset()
        val buf = ByteArray(1024 * 1024)
        var read: Int
        while (true) {
            read = stream.read(buf)
            // read returns -1 at the end of the stream, so an empty stream gives the digest of
            // zero bytes.
            if (read < 0) {
                return digest.digest()
            }
            digest.update(buf, 0, read)
        }
    }
}
