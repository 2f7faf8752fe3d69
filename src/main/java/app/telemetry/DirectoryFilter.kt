package app.telemetry

import java.io.File

/**
 * Filter function that returns true if the file is a directory.
 */
object DirectoryFilter : (File) -> Boolean {
    /**
     * Returns true if the given file is a directory.
     *
     * @param file The file or directory to check.
     */
    override fun invoke(file: File): Boolean = file.isDirectory
}
