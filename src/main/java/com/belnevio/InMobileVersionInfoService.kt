package com.belnevio

/**
 * Reports the version of one SDK module; implementations are found with [java.util.ServiceLoader].
 */
interface InMobileVersionInfoService {
    fun getRuntimeVersionInfo(): InMobileVersionInfo
}
