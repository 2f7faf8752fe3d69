/*
 * Grants permissions for Robolectric tests by telling the shadow application and by reinstalling
 * the package with them flagged granted.
 */
package app.telemetry

import android.app.Application
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import org.robolectric.Shadows.shadowOf

/** Grants for both checks the SDK uses: the calling process's and the package's. */
fun Application.grant(vararg permissions: String) {
    shadowOf(this).grantPermissions(*permissions)
    val info = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS)
    val requested = info.requestedPermissions.orEmpty().filterNotNull()
    // Earlier flags are kept by index; given permissions are added, or overwrite a duplicate as
    // granted, since the right-hand map of + wins.
    val flags = requested.associateWith { info.requestedPermissionsFlags!![requested.indexOf(it)] } +
        permissions.associateWith { PackageInfo.REQUESTED_PERMISSION_GRANTED }
    info.requestedPermissions = flags.keys.toTypedArray()
    info.requestedPermissionsFlags = flags.values.toIntArray()
    shadowOf(packageManager).installPackage(info)
}
