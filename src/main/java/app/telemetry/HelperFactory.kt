package app.telemetry

/**
 * The constructor is private; each createEvalCache call returns a new EvalCache.
 */
internal class HelperFactory private constructor() {
  fun createEvalCache(): EvalCache {
    return EvalCache()
  }
}
