package listeners;

/**
 * Marker for listeners of a selection; it declares no callback.
 */
public interface SelectionListener {
}
