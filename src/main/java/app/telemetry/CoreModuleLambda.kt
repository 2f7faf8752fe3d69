package app.telemetry

import kotlinx.serialization.json.Json
import org.koin.core.module.Module
import org.koin.core.module.dsl.onOptions

 /**
  * Registers the JSON converter and the Json instance as singletons.
  */
internal object CoreModuleLambda :
    Function1<Module, Unit> {
     /**
      * Both are singletons, so each Koin application shares one JsonConverter and one Json
      * instance.
      */
     override fun invoke(module: Module) {
         module.single<JsonConverter>(definition = JsonConverterFactory()).onOptions(null)
         module.single<Json>(definition = JsonFactory)
     }
 }
