package app.telemetry

/**
 * Waits for owner's registration job, if one is running.
 */
internal class RegistrationJobJoinLambda(private val owner: RegistrationManager) {
    suspend operator fun invoke() = owner.job?.join()
}
