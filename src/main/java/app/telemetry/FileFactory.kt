/*
 * Stateless function object that turns a path string into a File.
 */
package app.telemetry

import java.io.File

object FileFactory : Function1<String, File> {
    override fun invoke(path: String): File {
        return File(path)
    }
}
