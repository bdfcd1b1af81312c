package standin;

/** Account, profile and settings actions. */
final class AccountActions {
	private AccountActions() {
	}

	static void register(Backend b) {
	}
}
