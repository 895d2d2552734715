package adapters2;

import listeners.SelectionListener;

/**
 * Empty implementation of SelectionListener.
 */
public class EmptyListener implements SelectionListener {
}
