/*
 * Callback pair for a tap or a long press on a RecyclerView item, given the item view and its
 * adapter position.
 */
package listener;

import android.view.View;

public interface RecyclerClickListener {

    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
