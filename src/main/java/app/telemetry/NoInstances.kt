/*
 * With a private constructor and no members, this class cannot be constructed from outside.
 */
package app.telemetry

class NoInstances private constructor()
