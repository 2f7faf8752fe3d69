/*
 * Builds a fresh EvalCache on every createEvalCache call.
 */
package app.telemetry

internal class EvalCacheFactory private constructor() {
  fun createEvalCache(): EvalCache {
    return EvalCache()
  }
}
