package standin;

/** Hotels, flights, trains, golf and car rental. */
final class TravelActions {
	private TravelActions() {
	}

	static void register(Backend b) {
	}
}
