package standin;

/** Mall, points, games, gifts and red packets. */
final class MallActions {
	private MallActions() {
	}

	static void register(Backend b) {
	}
}
