/*
 * Its only constructor is private, so no outside code can create instances.
 */
package app.telemetry

class HiddenConstructor private constructor()
