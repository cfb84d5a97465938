/*
 * Lists tanker requests, showing each request's date, id, address, amount and time as text. The
 * row layout's ids carry grievance names, and the holder maps them onto request fields: the
 * description view holds the time and the status view holds the amount. Each value is turned into
 * a String by empty-string concatenation, so a null field shows as "null". The constructor keeps
 * the list by reference.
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

import app.model.RequestDetails;

import vmax.com.dundigal.R;

public class TankerStatusAdapter extends RecyclerView.Adapter<TankerStatusAdapter.TankerStatusViewHolder> {

    private Context context;
    private List<RequestDetails> requests;

    public TankerStatusAdapter(FragmentActivity activity, List<RequestDetails> requestList) {
        this.context = activity;
        this.requests = requestList;
    }

    @Override
    public int getItemCount() {
        return requests.size();
    }

    @Override
    public void onBindViewHolder(TankerStatusViewHolder holder, int position) {
        // Each getter result is concatenated with an empty string so setText receives a String
        // whatever the getter's type.
        holder.dateText.setText("" + requests.get(position).getReqDate());
        holder.idText.setText("" + requests.get(position).getReqId());
        holder.addressText.setText("" + requests.get(position).getReqAddress());
        holder.amountText.setText("" + requests.get(position).getAmount());
        holder.timeText.setText("" + requests.get(position).getReqTime());

    }

    @Override
    public TankerStatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.tanker_status_layout, parent, false);

        return new TankerStatusViewHolder(view);
    }

    public class TankerStatusViewHolder extends RecyclerView.ViewHolder {


        TextView dateText, idText, addressText, amountText, timeText;

        public TankerStatusViewHolder(View itemView) {

            super(itemView);

            // The grievance-named views are reused for request data: idGrievance holds the request
            // id and addressGrievance the address.
            idText = (TextView) itemView.findViewById(R.id.idGrievance);
            dateText = (TextView) itemView.findViewById(R.id.dateGrievance);
            // descriptionGrievance shows the request time and statusGrievance the amount, so a
            // layout change must keep this mapping.
            timeText = (TextView) itemView.findViewById(R.id.descriptionGrievance);
            amountText = (TextView) itemView.findViewById(R.id.statusGrievance);
            addressText = (TextView) itemView.findViewById(R.id.addressGrievance);

        }
    }
}
