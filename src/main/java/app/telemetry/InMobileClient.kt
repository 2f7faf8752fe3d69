package app.telemetry

/** The SDK's entry points name [InMobileFacade] this way. */
typealias InMobileClient = InMobileFacade
