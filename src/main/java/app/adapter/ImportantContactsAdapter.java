/*
 * Binds ImportantDepartment items into cards built from adapater_public_represent_layout. Each
 * card plays a slide-in-from-left animation every time it is bound. The list is kept by reference,
 * so the count tracks the caller's list.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.model.ImportantDepartment;
import vmax.com.dundigal.R;

/**
 * Shows only getDeptDesc for each ImportantDepartment. Row taps are not handled here.
 */
public class ImportantContactsAdapter extends RecyclerView.Adapter<ImportantContactsAdapter.DeptHolder> {
    /**
     * Used for inflating rows and loading the animation.
     */
    private Context context;
    private List<ImportantDepartment> items;

    public int getItemCount() {
        return this.items.size();
    }

    public ImportantContactsAdapter(FragmentActivity fragmentActivity, List<ImportantDepartment> list) {
        this.context = fragmentActivity;
        this.items = list;
    }

    public DeptHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new DeptHolder(LayoutInflater.from(this.context).inflate(R.layout.adapater_public_represent_layout, viewGroup, false));
    }

    public void onBindViewHolder(DeptHolder deptHolder, int position) {
        deptHolder.deptView.setText(this.items.get(position).getDeptDesc());
        // startAnimation runs a newly loaded slide_in_left animation immediately on each bind, so
        // recycled cards also animate when scrolled back into view.
        deptHolder.cardView.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.slide_in_left));
    }

    /**
     * Both ids must exist in the inflated layout; otherwise findViewById returns null and binding
     * fails on the first row.
     */
    public class DeptHolder extends RecyclerView.ViewHolder {
        private CardView cardView;
        private TextView deptView;

        public DeptHolder(View view) {
            super(view);
            this.deptView = (TextView) view.findViewById(R.id.tv_deptname);
            this.cardView = (CardView) view.findViewById(R.id.card_layout);
        }
    }
}
