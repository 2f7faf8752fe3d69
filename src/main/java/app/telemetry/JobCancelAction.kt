package app.telemetry

class JobCancelAction(private val owner: RegistrationManager) {
    suspend operator fun invoke() {
        // A null job skips cancelling; a new stats job is started either way.
        owner.job?.cancel()
        owner.job = ApiStatsStore.loadFrom(owner.scope, owner.storage)
    }
}
