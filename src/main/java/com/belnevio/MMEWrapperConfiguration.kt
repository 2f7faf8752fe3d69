/*
 * Holds the settings a wrapper needs: an account ID, server key data, registration and log URLs,
 * and two optional values. Instances come from the constructor or from the nested Builder. Each
 * Builder setter stores one value and returns the same builder for chaining, and build() then
 * checks the required values and assembles them.
 */
package com.belnevio

data class MMEWrapperConfiguration(
    val accountID: String,
    val serverKeyData: ServerKeyData,
    val registrationURL: String,
    val logURL: String,
    val applicationID: String? = null,
    val automaticUpdateInterval: Int? = null,
) {
    /**
     * Six strings carried as given, each key or signature paired with a type string; nothing here
     * parses or validates them.
     */
    data class ServerKeyData(
        val encryptionPubKey: String,
        val encryptionPubKeyType: String,
        val signature: String,
        val signatureType: String,
        val signingPubKey: String,
        val signingPubKeyType: String,
    )

    /**
     * build() reads the fields without clearing them, so later setter calls affect only the next
     * build, not an instance already returned.
     */
    class Builder {
        private var accountID: String? = null
        private var serverKeyData: ServerKeyData? = null
        private var registrationURL: String? = null
        private var logURL: String? = null
        private var applicationID: String? = null

        private var automaticUpdateInterval: Int? = null

        fun accountID(serverURL: String): Builder {
            this.accountID = serverURL
            return this
        }

        fun applicationID(applicationID: String?): Builder {
            this.applicationID = applicationID
            return this
        }

        fun automaticUpdateInterval(automaticUpdateInterval: Int?): Builder {
            this.automaticUpdateInterval = automaticUpdateInterval
            return this
        }

        /**
         * Checks accountID, serverKeyData, registrationURL, then logURL, and throws
         * IllegalArgumentException for the first that is null. For example, if only logURL is set,
         * the message names accountID. Empty strings pass, and applicationID and
         * automaticUpdateInterval may stay null.
         */
        fun build(): MMEWrapperConfiguration {
            return MMEWrapperConfiguration(
                accountID = accountID ?: throw IllegalArgumentException("accountID must be provided"),
                serverKeyData = serverKeyData ?: throw IllegalArgumentException("serverKeyData must be provided"),
                registrationURL = registrationURL ?: throw IllegalArgumentException("registrationURL must be provided"),
                logURL = logURL ?: throw IllegalArgumentException("logURL must be provided"),
                applicationID = applicationID,
                automaticUpdateInterval = automaticUpdateInterval
            )
        }

        fun logURL(logURL: String): Builder {
            this.logURL = logURL
            return this
        }

        fun registrationURL(registrationURL: String): Builder {
            this.registrationURL = registrationURL
            return this
        }

        fun serverKeyData(serverKeyData: ServerKeyData): Builder {
            this.serverKeyData = serverKeyData
            return this
        }
    }
}
