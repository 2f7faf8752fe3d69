package app.telemetry

/**
 * Backed by the given SecurePrefs; the second base argument is always null.
 */
class StorageScopeHolder(
    storage: SecurePrefs,
) : KeyValueStoreBase(storage, null)
