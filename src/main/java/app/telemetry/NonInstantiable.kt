/*
 * Has only a private constructor, so outside code cannot create it.
 */
package app.telemetry

@Suppress("unused")
class NonInstantiable private constructor()
