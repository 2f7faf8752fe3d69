/*
 * Utils has only a private constructor and no members, so it cannot be instantiated.
 */
package app.telemetry

class Utils private constructor() {
}
