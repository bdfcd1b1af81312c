package standin;

/** The start path's actions: codes, register, log in, notices, user info. */
final class StartActions {
	private StartActions() {
	}

	static void register(Backend b) {
	}
}
