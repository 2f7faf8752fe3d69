/*
 * Collects the string constants used as keys, loosely grouped into signature and root sources,
 * remote variants, error markers, compression entries and result fields. Spellings mix camelCase
 * and upper snake case, so callers must match each value exactly.
 */
package app.telemetry

/**
 * Each value is a const val, so it is inlined into calling code at compile time, and changing one
 * means recompiling every user.
 */
object ConfigKeys {
    const val MALWARE_KEY = "malware"
    const val MALWARE_V1_KEY = "malwareV1"
    const val MW_SIG_LIST_KEY = "mwSigList"
    const val MALWARE_SIGFILE_KEY = "MalwareSigfile"
    const val ROOT_KEY = "root"
    const val ROOT_SIG_KEY = "ROOT_SIG"
    const val DEVICE_ROOTED_KEY = "DEVICE_ROOTED"
    const val LOG_CONFIG_KEY = "LOG_CONFIG"

    const val MW_SIG_KEY = "MW_SIG"
    const val REMOTE_MW_SIG_KEY = "REMOTE_MW_SIG"
    const val REMOTE_ROOT_SIG_KEY = "REMOTE_ROOT_SIG"

    const val REMOTE_LOG_CONFIG_KEY = "REMOTE_LOG_CONFIG"
    const val MISSING_SIGFILE_KEY = "MISSING_SIGFILE"
    const val INTERNAL_ERROR_KEY = "INTERNAL_ERROR"

    const val ML_PREFIX = "INMOBILE_ML_"
    const val GZIP_COMPRESS_ERROR_KEY = "GZIP_COMPRESS_ERROR"
    const val GZIP_DECOMPRESS_ERROR_KEY = "GZIP_DECOMPRESS_ERROR"
    const val GZIP_SUPPORT_KEY = "gzipSupport"

    const val MODEL_KEY = "model"
    const val COMPROMISED_KEY = "COMPROMISED"
    const val MALWARE_FOUND_KEY = "MALWARE_FOUND"
    const val ROOT_CLOAKER_DETECTED_KEY = "ROOT_CLOAKER_DETECTED"
    const val MW_SIG_LIST_VERSION_KEY = "mwSigListVersion"
}
