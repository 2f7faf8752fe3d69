/*
 * Starts Koin for the app by passing the given Context to AppModules.setupKoin, and can be used
 * wherever a KoinApplication configuration lambda is expected.
 */
package app.telemetry

import android.content.Context
import org.koin.core.KoinApplication

public class AppContextInit public constructor(context: Context) : Function1<KoinApplication, Unit> {
    private final val context: Context
    init {
        this.context = context
    }

    public override operator fun invoke(`$this$koinApplication`: KoinApplication) {
        with(AppModules) { `$this$koinApplication`.setupKoin(this@AppContextInit.context) }
        return
    }
}
