// Stand-in for the ixsafen capture SDK's marker of internal API (not served by any registry).
package com.ixsafen.android.sdk.capture.internal.util.annotation

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class InternalIxsafenApi
