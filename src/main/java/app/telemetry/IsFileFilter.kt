/*
 * Predicate that accepts a File only when it is a regular file, so directories are rejected.
 */
package app.telemetry

import java.io.File

object IsFileFilter : Function1<File, Boolean> {
	override fun invoke(file: File): Boolean {
		return file.isFile
	}
}
