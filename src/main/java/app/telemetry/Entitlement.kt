package app.telemetry

/**
 * Features the server grants this account, named as in the server's instruction set.
 */
enum class Entitlement { INMOBILE, INAUTHENTICATE, GDIS }
