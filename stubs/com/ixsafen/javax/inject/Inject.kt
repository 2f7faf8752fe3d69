// Stand-in for the ixsafen SDK's shaded copy of javax.inject.Inject (not served under this package).
package com.ixsafen.javax.inject

@Target(AnnotationTarget.CONSTRUCTOR, AnnotationTarget.FIELD, AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Inject
