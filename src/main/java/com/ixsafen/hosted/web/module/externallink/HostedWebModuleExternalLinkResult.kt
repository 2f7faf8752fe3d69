package com.ixsafen.hosted.web.module.externallink

/**
 * An external link the web module can show: a PDF inlined as a script, or a plain URL to open.
 */
public sealed interface HostedWebModuleExternalLinkResult

// Script that loads the inlined PDF into the web module's viewer
public data class PdfSuccess(val params: String) : HostedWebModuleExternalLinkResult

public object UrlSuccess : HostedWebModuleExternalLinkResult
