package unnamed;

/**
 * Told once when recording may start.
 */
public interface RouteCallback {
    void onReady();
}
