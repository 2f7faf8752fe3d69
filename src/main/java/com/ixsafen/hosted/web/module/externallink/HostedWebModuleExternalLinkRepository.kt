/*
 * One suspending call that turns a URL into a Result of HostedWebModuleExternalLinkResult.
 */
package com.ixsafen.hosted.web.module.externallink

import java.net.URL

public interface HostedWebModuleExternalLinkRepository {
    suspend fun fetchExternalLink(url: URL): Result<HostedWebModuleExternalLinkResult>
}
