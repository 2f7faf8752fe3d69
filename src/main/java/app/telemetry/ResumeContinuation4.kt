package app.telemetry

/**
 * Delegates to owner.resumeRegistration. Its result pairs a value with an optional AIError.
 */
internal class ResumeContinuation4(private val owner: RegistrationManager) {
    suspend operator fun invoke(): Pair<Any?, AIError?> = owner.resumeRegistration()
}
