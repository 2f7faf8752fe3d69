package app.telemetry

class JobCancelAction(private val owner: RegistrationManager) {
    suspend operator fun invoke() {
        // A null job skips cancelling, but the scope is still updated afterwards.
        owner.job?.cancel()
        owner.scope = ApiStatsStore.update(owner.scope, owner.stateStorage)
    }
}
