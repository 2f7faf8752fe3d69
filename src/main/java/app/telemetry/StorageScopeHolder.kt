package app.telemetry

/**
 * Backed by the given SecurePrefs, outside any box.
 */
class StorageScopeHolder(
    storage: SecurePrefs,
) : KeyValueStoreBase(storage, null)
