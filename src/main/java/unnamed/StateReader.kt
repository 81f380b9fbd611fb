package unnamed

class StateReader(private val owner: StateStore) {

    suspend operator fun invoke(event: Event) {
        when (event) {
            // A read is served only in the initial state or while pending on the very same data.
            is ReadEvent -> when (val state = owner.state.value) {
                is Empty   -> {}
                is Pending -> if (state === event.data) owner.handleRead()
                // Initial is matched without "is", so it is a singleton.
                Initial    -> owner.handleRead()
                is Final   -> error("Can't read in final state.")
            }

            is WriteEvent -> owner.handleWrite(event)
        }
    }
}
