package standin;

/** Bank cards, prepaid cards and no-card payments. */
final class CardActions {
	private CardActions() {
	}

	static void register(Backend b) {
	}
}
