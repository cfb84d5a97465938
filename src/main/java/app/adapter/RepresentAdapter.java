/*
 * Lists public representatives by designation only, one text row per item, using the same row
 * layout as the department list. The constructor keeps the list by reference, and it is read on
 * each count and bind.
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

import app.model.PublicRepresentativeList;

import vmax.com.dundigal.R;

public class RepresentAdapter extends RecyclerView.Adapter<RepresentAdapter.RepresentViewHolder> {

    private Context context;
    private List<PublicRepresentativeList.RepresentItem> items;

    public RepresentAdapter(FragmentActivity activity, List<PublicRepresentativeList.RepresentItem> representList) {
        this.context = activity;
        this.items = representList;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RepresentViewHolder holder,final int position) {

        // Concatenating with an empty string turns the designation into a String, so a null
        // designation shows as the text "null" instead of throwing.
        holder.getDesignationText().setText("" + items.get(position).getDesignation());
    }

    @Override
    public RepresentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.adapater_public_represent_layout, parent, false);
        return new RepresentViewHolder(view);
    }

    public class RepresentViewHolder extends RecyclerView.ViewHolder {

        private TextView designationText;

        public RepresentViewHolder(View itemView) {
            super(itemView);

            // The layout's tv_deptname view holds the designation text.
            designationText = (TextView) itemView.findViewById(R.id.tv_deptname);
        }

        public TextView getDesignationText() {
            return designationText;
        }
    }
}
