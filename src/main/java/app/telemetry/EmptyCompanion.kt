/*
 * Only a private constructor exists, so no outside code can create one.
 */
package app.telemetry

class EmptyCompanion private constructor()
