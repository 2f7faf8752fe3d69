package app.telemetry

/** Something a provider asks of the host before it can collect, such as a permission. */
interface RequestElement
