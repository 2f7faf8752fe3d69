package app.telemetry

import java.io.BufferedReader

/** Hands the process's standard output to [reader] and closes the stream afterwards. */
internal fun <T> Process.readOutput(reader: (BufferedReader) -> T): T = inputStream.bufferedReader().use(reader)
