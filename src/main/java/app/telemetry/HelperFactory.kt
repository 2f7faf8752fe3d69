package app.telemetry

/**
 * The constructor is private; each createEvalCache call returns a new EvalCache.
 */
class HelperFactory private constructor() {
  internal fun createEvalCache(): EvalCache {
    return EvalCache()
  }
}
