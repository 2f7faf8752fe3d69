/*
 * Its sole constructor is private, so outside code cannot instantiate it.
 */
package app.telemetry

class NonInstantiableHolder private constructor()
