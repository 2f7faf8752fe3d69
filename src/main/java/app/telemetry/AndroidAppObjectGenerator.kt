package app.telemetry

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.pm.PackageInfoCompat
import com.belnevio.InMobileFailedException
import com.belnevio.sse.models.IApplicationObject
import java.io.File

class AndroidAppObjectGenerator(private val appObjectFactory: ApplicationObjectFactory, private val context: Context) {
    fun generateAndroidMessageDigestAppObj(): IApplicationObject {
        val packageName = context.packageName
        // A version code that cannot be read aborts the whole object with InMobileFailedException,
        // not a partial result.
        val versionCode = kotlin.runCatching {
            // API 33 and later need the PackageInfoFlags overload. Older versions take plain int
            // flags.
            val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0))
            } else {
                context.packageManager.getPackageInfo(packageName, 0)
            }
            // Combines the major and minor version codes into one long, for example 42 becomes
            // "42".
            PackageInfoCompat.getLongVersionCode(packageInfo).toString()
        }.getOrElse { error ->
            Mlog.i(tag = Constants.LOGTAG, error, lazyMessage = VersionLookupMessage)
            throw InMobileFailedException("Failed to generate message digest, version code invalid")
        }

        val messageDigest = try {
            // A null sourceDir gives a null hash, and a missing file gives an empty string.
            context.applicationInfo.sourceDir?.let { src ->
                val file = File(src)
                if (file.exists()) {
                    // Reads the whole APK into memory before hashing it.
                    val contents = file.readBytes()
                    val digest = ByteCodec.digest(contents)
                    ByteCodec.toHex(digest)
                } else {
                    ""
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            null
        } catch (error: Exception) {
            error.logException()
            null
        }

        return appObjectFactory.forDigests(
            name = packageName,
            versionCode = versionCode,
            digests = listOfNotNull(messageDigest),
        )
    }
}
