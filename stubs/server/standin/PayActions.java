package standin;

/** Payments, transfers, recharges and orders. */
final class PayActions {
	private PayActions() {
	}

	static void register(Backend b) {
	}
}
