/*
 * Callbacks for a row tap and a long press, each given the row view and its adapter position.
 */
package listeners;

import android.view.View;

/**
 * Receives taps and long presses on RecyclerView rows, reported by RecyclerItemClickListener.
 */
public interface OnItemClickListener {

    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
