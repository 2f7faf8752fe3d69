/*
 * Reads all remaining text from the reader into one string, and the caller must close it.
 */
package app.telemetry

import java.io.BufferedReader

internal object ReadTextFunction {
  operator fun invoke(reader: BufferedReader): String =
    reader.readText()
}
