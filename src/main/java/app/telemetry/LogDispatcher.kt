/*
 * Fans each logging call out to every provider in the shared ProviderRegistry.providers
 * collection, following that collection's iteration order. addJournal, removeJournal and clear
 * edit the same collection. A provider therefore receives messages only after it is added, and
 * stops receiving them after removal or clear. With no providers registered, every dispatch call
 * does nothing.
 */
package app.telemetry

object LogDispatcher {


    /**
     * Registration changes global state that is read by every dispatch method below.
     */
    fun addJournal(journal: Logger) {
        ProviderRegistry.providers.add(journal)
    }

    fun removeJournal(journal: Logger) {
        ProviderRegistry.providers.remove(journal)
    }

    /**
     * Removes every provider, so all later calls are silent until one is added again.
     */
    fun clear() {
        ProviderRegistry.providers.clear()
    }

    fun trace() {
        for (provider in ProviderRegistry.providers) {
            provider.trace()
        }
    }

    /**
     * Throwable-only variant: a null t is forwarded unchanged to each provider.
     */
    fun log(priority: Int, t: Throwable?) {
        for (provider in ProviderRegistry.providers) {
            provider.log(priority, t)
        }
    }


    /**
     * Calls the provider's log overload without a tag. The spread operator passes args on as
     * separate varargs rather than as one array element.
     */
    fun logFormat(priority: Int, message: String?, vararg args: Any) {
        for (provider in ProviderRegistry.providers) {
            provider.log(priority, message, *args)
        }
    }

    /**
     * Same fan-out as logFormat, but the tag is passed through to each provider.
     */
    fun log(priority: Int, tag: String?, message: String?, vararg args: Any) {
        for (provider in ProviderRegistry.providers) {
            provider.log(priority, tag, message, *args)
        }
    }

    fun debugThrowable(t: Throwable?) {
        for (provider in ProviderRegistry.providers) {
            provider.d(t)
        }
    }

    fun debugFormat(message: String?, vararg args: Any) {
        for (provider in ProviderRegistry.providers) {
            provider.d(message, *args)
        }
    }


    fun infoThrowable(t: Throwable?) {
        for (provider in ProviderRegistry.providers) {
            provider.i(t)
        }
    }

    fun infoFormat(message: String?, vararg args: Any) {
        for (provider in ProviderRegistry.providers) {
            provider.i(message, *args)
        }
    }

    fun warnFormat(message: String?, vararg args: Any) {
        for (provider in ProviderRegistry.providers) {
            provider.w(message, *args)
        }
    }


    fun warnThrowable(t: Throwable?) {
        for (provider in ProviderRegistry.providers) {
            provider.w(t)
        }
    }


    fun errorThrowable(t: Throwable?) {
        for (provider in ProviderRegistry.providers) {
            provider.e(t)
        }
    }


    fun errorFormat(message: String?, vararg args: Any) {
        for (provider in ProviderRegistry.providers) {
            provider.e(message, *args)
        }
    }

    fun verboseThrowable(t: Throwable?) {
        for (provider in ProviderRegistry.providers) {
            provider.v(t)
        }
    }

    fun verboseFormat(message: String?, vararg args: Any) {
        for (provider in ProviderRegistry.providers) {
            provider.v(message, *args)
        }
    }


    fun wtfThrowable(t: Throwable?) {
        for (provider in ProviderRegistry.providers) {
            provider.wtf(t)
        }
    }


    fun wtfFormat(message: String?, vararg args: Any) {
        for (provider in ProviderRegistry.providers) {
            provider.wtf(message, *args)
        }
    }
}
