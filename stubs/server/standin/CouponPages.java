package standin;

/** The coupon service's pages, answered as a proxy. */
final class CouponPages {
	private CouponPages() {
	}

	static void register(Backend b) {
	}
}
