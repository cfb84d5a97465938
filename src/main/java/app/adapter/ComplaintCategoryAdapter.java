/*
 * Binds a list of ComplaintCategory items into a RecyclerView as single-line text rows built from
 * adapter_custom_cat_layout. The adapter keeps the caller's list by reference, so the row count
 * follows whatever that list holds when the view asks.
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

import app.model.ComplaintCategory;
import vmax.com.dundigal.R;

public class ComplaintCategoryAdapter extends RecyclerView.Adapter<ComplaintCategoryAdapter.DescriptionHolder> {
    private Context context;
    private List<ComplaintCategory> items;

    public int getItemCount() {
        return this.items.size();
    }

    public ComplaintCategoryAdapter(FragmentActivity fragmentActivity, List<ComplaintCategory> list, String str) {
        this.context = fragmentActivity;
        this.items = list;
    }

    public DescriptionHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new DescriptionHolder(LayoutInflater.from(this.context).inflate(R.layout.adapter_custom_cat_layout, viewGroup, false));
    }

    public void onBindViewHolder(DescriptionHolder descriptionHolder, int position) {
        // Newlines in the description become spaces so the text stays on one line; for example
        // "Water\nSupply" shows as "Water Supply". getDescription must not return null, since
        // replace is called on its result.
        descriptionHolder.descriptionView.setText("" + this.items.get(position).getDescription().replace("\n", " "));
        // Marking the view selected lets a marquee ellipsize, when set on this TextView, scroll
        // text that is too long for the row.
        descriptionHolder.descriptionView.setSelected(true);
    }

    public class DescriptionHolder extends RecyclerView.ViewHolder {
        TextView descriptionView;

        public DescriptionHolder(View view) {
            super(view);
            this.descriptionView = (TextView) view.findViewById(R.id.catTextView);
        }
    }
}
