package app.telemetry

/** PhishingDetectorLookup resolves the malware scanner, which checks the installed apps, under this name. */
typealias PhishingDetector = MalwareScanner
