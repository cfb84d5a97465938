/*
 * Binds ComplaintSubCategory items as single-line text rows. It uses the same
 * adapter_custom_cat_layout and marquee-style row as ComplaintCategoryAdapter. The list is held by
 * reference, so the row count follows the caller's list.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.model.ComplaintSubCategory;
import vmax.com.dundigal.R;

public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.SubDescriptionHolder> {
    private Context context;
    private List<ComplaintSubCategory> items;

    public int getItemCount() {
        return this.items.size();
    }

    public SubCategoryAdapter(FragmentActivity fragmentActivity, List<ComplaintSubCategory> list) {
        this.context = fragmentActivity;
        this.items = list;
    }

    public SubDescriptionHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new SubDescriptionHolder(LayoutInflater.from(this.context).inflate(R.layout.adapter_custom_cat_layout, viewGroup, false));
    }

    public void onBindViewHolder(SubDescriptionHolder subDescriptionHolder, int position) {
        // Newlines become spaces, so "Street\nLight" shows as "Street Light". getSubDesc must not
        // return null, because replace is called on it.
        subDescriptionHolder.subDescView.setText("" + this.items.get(position).getSubDesc().replace("\n", " "));
        // Marking the view selected lets a marquee ellipsize, when set on this TextView, scroll
        // text too long for the row.
        subDescriptionHolder.subDescView.setSelected(true);
    }

    public class SubDescriptionHolder extends RecyclerView.ViewHolder {
        TextView subDescView;

        public SubDescriptionHolder(View view) {
            super(view);
            this.subDescView = (TextView) view.findViewById(R.id.catTextView);
        }
    }
}
