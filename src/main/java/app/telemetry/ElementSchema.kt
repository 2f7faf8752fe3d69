package app.telemetry

/** One element of a schema-built report, named by its [token]. */
class ElementSchema<TElement>(val token: String)
