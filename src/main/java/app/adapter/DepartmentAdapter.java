/*
 * Shows departments as cards, each displaying the department's description text. The constructor
 * keeps the list by reference, so the count and contents reflect whatever that list holds when
 * RecyclerView asks. Each bind sets the text and starts a slide-in animation on the card, so a row
 * animates again whenever it scrolls back into view and is rebound.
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

import app.model.Department;

import vmax.com.dundigal.R;

public class DepartmentAdapter extends RecyclerView.Adapter<DepartmentAdapter.DepartmentViewHolder> {

    private Context context;
    private List<Department> items;

    public DepartmentAdapter(FragmentActivity activity, List<Department> departmentList) {
        this.context = activity;
        this.items = departmentList;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(DepartmentViewHolder holder, int position) {

        // The row text comes from getDeptDesc, the department's description.
        holder.getDeptNameText().setText(items.get(position).getDeptDesc());
        holder.getCardLayout().startAnimation(AnimationUtils.loadAnimation(context,R.anim.slide_in_left));
    }

    @Override
    public DepartmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Reuses the public-representative row layout, so that layout must keep the tv_deptname
        // and card_layout ids the holder looks up.
        View view = LayoutInflater.from(context).inflate(R.layout.adapater_public_represent_layout, parent, false);
        return new DepartmentViewHolder(view);
    }

    public class DepartmentViewHolder extends RecyclerView.ViewHolder {

        private TextView deptNameText;
        private CardView cardLayout;

        public DepartmentViewHolder(View itemView) {
            super(itemView);

            deptNameText = (TextView) itemView.findViewById(R.id.tv_deptname);
            cardLayout = (CardView)itemView.findViewById(R.id.card_layout);
        }

        public TextView getDeptNameText() {
            return deptNameText;
        }

        public CardView getCardLayout() {
            return cardLayout;
        }
    }
}
