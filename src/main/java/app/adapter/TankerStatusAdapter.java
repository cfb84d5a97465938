package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.model.RequestDetails;

import vmax.com.dundigal.R;

/**
 * Lists tanker requests inside grievance-style views, reusing the grievance ids.
 */
public class TankerStatusAdapter extends RecyclerView.Adapter<TankerStatusAdapter.TankerStatusViewHolder> {

    private Context context;
    private List<RequestDetails> tracks;

    public TankerStatusAdapter(FragmentActivity activity, List<RequestDetails> trackList) {
        this.context = activity;
        this.tracks = trackList;
    }

    @Override
    public int getItemCount() {
        return tracks.size();
    }

    @Override
    public void onBindViewHolder(TankerStatusViewHolder holder, int position) {
        // Each field is concatenated with "", so numeric or null values display as text and never
        // as resource ids.
        holder.dateText.setText("" + tracks.get(position).getReqDate());
        holder.idText.setText("" + tracks.get(position).getReqId());
        holder.addressText.setText("" + tracks.get(position).getReqAddress());
        // The amount is shown in the view named statusGrievance.
        holder.statusText.setText("" + tracks.get(position).getAmount());
        // The request time is shown in the view named descriptionGrievance.
        holder.descriptionText.setText("" + tracks.get(position).getReqTime());

    }

    @Override
    public TankerStatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.tanker_status_layout, parent, false);

        return new TankerStatusViewHolder(view);
    }

    public class TankerStatusViewHolder extends RecyclerView.ViewHolder {


        TextView dateText, idText, addressText, statusText, descriptionText;

        public TankerStatusViewHolder(View itemView) {

            super(itemView);

            idText = (TextView) itemView.findViewById(R.id.idGrievance);
            dateText = (TextView) itemView.findViewById(R.id.dateGrievance);
            descriptionText = (TextView) itemView.findViewById(R.id.descriptionGrievance);
            statusText = (TextView) itemView.findViewById(R.id.statusGrievance);
            addressText = (TextView) itemView.findViewById(R.id.addressGrievance);

        }
    }
}
