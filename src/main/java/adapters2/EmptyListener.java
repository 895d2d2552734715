package adapters2;

/**
 * Empty implementation of SelectionListener.
 */
public class EmptyListener implements listeners.SelectionListener {
}
