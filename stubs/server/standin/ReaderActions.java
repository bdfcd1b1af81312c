package standin;

/** Card-reader actions (balance and card pay read through a reader). */
final class ReaderActions {
	private ReaderActions() {
	}

	static void register(Backend b) {
	}
}
