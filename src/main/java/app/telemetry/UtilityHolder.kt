/*
 * Has a private constructor and no members, so code outside the class cannot create one.
 */
package app.telemetry

internal class UtilityHolder private constructor()
