/*
 * Lists service contacts from a complaint-details response. Each card shows the employee's name,
 * designation and mobile, the ward and street, the service name and the division. onBindViewHolder
 * copies these seven values into the holder's text views and starts a left-to-right animation on
 * the card, so the animation replays whenever a row is rebound while scrolling. The constructor
 * keeps the list by reference.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.model.ComplaintDetailsResponse;

import vmax.com.dundigal.R;

public class WardDetailsAdapter extends RecyclerView.Adapter<WardDetailsAdapter.WardViewHolder> {

    private Context context;
    private List<ComplaintDetailsResponse.ServiceDetail> items;
    private int selectedIndex = -1;

    public WardDetailsAdapter(FragmentActivity activity, List<ComplaintDetailsResponse.ServiceDetail> serviceDetails) {
        this.context = activity;
        this.items = serviceDetails;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final WardViewHolder holder, final int position) {

        // Every value is concatenated with an empty string, so whatever type a getter returns
        // becomes text, and a null shows as "null".
        holder.nameText.setText("" + items.get(position).getEmpName());
        holder.designationText.setText("" + items.get(position).getDesignation());
        holder.mobileText.setText("" + items.get(position).getMobile());
        holder.wardText.setText("" + items.get(position).getWard());
        holder.streetText.setText("" + items.get(position).getStreet());
        holder.serviceText.setText("" + items.get(position).getServiceName());
        holder.divisionText.setText("" + items.get(position).getDevision());

        // startAnimation runs the animation at once on each bind, so recycled cards animate again
        // as they scroll into view.
        holder.cardLayout.startAnimation(AnimationUtils.loadAnimation(context,R.anim.left_to_right));
    }

    @Override
    public WardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated layout must provide every id the holder looks up, including cardview_layout
        // for the animated card.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_warddetails_layout, parent, false);

        return new WardViewHolder(view);

    }

    public class WardViewHolder extends RecyclerView.ViewHolder {

        TextView nameText, designationText, mobileText, wardText, streetText, serviceText, divisionText;
        CardView cardLayout;
        ImageView roundImage;

        public WardViewHolder(View itemView) {
            super(itemView);

            roundImage = (ImageView) itemView.findViewById(R.id.img_round);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            designationText = (TextView) itemView.findViewById(R.id.tv_desg);
            mobileText = (TextView) itemView.findViewById(R.id.tv_mobNo);
            wardText = (TextView) itemView.findViewById(R.id.tv_ward);
            streetText = (TextView) itemView.findViewById(R.id.tv_street);
            serviceText = (TextView) itemView.findViewById(R.id.tv_service);
            divisionText = (TextView) itemView.findViewById(R.id.tv_devision);


            // If the layout lacks cardview_layout, findViewById returns null, and the
            // startAnimation call in onBindViewHolder then throws NullPointerException.
            cardLayout = (CardView)itemView.findViewById(R.id.cardview_layout);
        }
    }
}
