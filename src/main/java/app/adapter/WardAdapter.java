/*
 * Shows a list of CouncilWard records as RecyclerView rows, each holding one TextView with the
 * ward description. RecyclerView calls onCreateViewHolder to inflate a row with the stored
 * context, then onBindViewHolder to fill it. getItemCount reads the list held since construction,
 * so that list must not be null.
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

import app.model.CouncilWard;

import vmax.com.dundigal.R;

public class WardAdapter extends RecyclerView.Adapter<WardAdapter.WardViewHolder> {

    private Context context;
    private List<CouncilWard> wards;

    public WardAdapter(FragmentActivity activity, List<CouncilWard> councilWards) {
        context = activity;
        wards = councilWards;
    }



    public class WardViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;

        public WardViewHolder(View viewRoot) {
            super(viewRoot);
            nameView = viewRoot.findViewById(R.id.tv_deptname);
        }
    }

    @Override
    public int getItemCount() {
        return wards.size();
    }

    @Override
    public void onBindViewHolder(WardViewHolder holder, int position) {

        // Concatenating with "" turns a null description into the text "null" instead of passing
        // null to setText.
        holder.nameView.setText(wards.get(position).getWardDesc() + "");

    }

    @Override
    public WardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The parent is passed so the row XML's layout params apply, but attachToRoot is false
        // because RecyclerView attaches rows itself.
        View rootView = LayoutInflater.from(context).inflate(R.layout.adapter_muni_wards_layout, parent, false);
        WardViewHolder wardViewHolder = new WardViewHolder(rootView);
        return wardViewHolder;
    }
}
