/*
 * Renders grievance records as RecyclerView cards. Each card shows an image loaded through
 * Picasso, the date, id, description, status, address and subject, plus a rating section. Binding
 * first decides the rating button from the status text. A second pass over the stored rating can
 * then hide that button again and show the rating bar and comment. Holders are recycled, so the
 * rating views' visibility is set again on each bind rather than left over from a previous row.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import com.squareup.picasso.Picasso;
import app.model.ComplaintItem;
import vmax.com.dundigal.R;

public class ComplaintStatusAdapter extends RecyclerView.Adapter<ComplaintStatusAdapter.GrievanceViewHolder> {
    private Context context;
    private List<ComplaintItem> items;

    public int getItemCount() {
        return this.items.size();
    }

    public ComplaintStatusAdapter(FragmentActivity fragmentActivity, List<ComplaintItem> list) {
        this.context = fragmentActivity;
        this.items = list;
    }

    public GrievanceViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new GrievanceViewHolder(LayoutInflater.from(this.context).inflate(R.layout.adapter_check_status_layout, viewGroup, false));
    }

    public void onBindViewHolder(GrievanceViewHolder grievanceViewHolder, int position) {
        // Picasso shows loading_image while the file is fetched and switches to noimage if the
        // load fails.
        Picasso.with(this.context).load(this.items.get(position).getFileUrl()).error(R.drawable.noimage).placeholder(R.drawable.loading_image).into(grievanceViewHolder.imageView);
        grievanceViewHolder.dateView.setText(this.items.get(position).getDateRegd());
        grievanceViewHolder.grievanceIdView.setText(this.items.get(position).getGrievanceId());
        grievanceViewHolder.descriptionView.setText(this.items.get(position).getCompDesc());
        grievanceViewHolder.statusView.setText(this.items.get(position).getGrievanceStatusDesc());
        grievanceViewHolder.addressView.setText(this.items.get(position).getAddress());
        grievanceViewHolder.subjectView.setText(this.items.get(position).getSubject());
        // Both values are read once. ratingNo decides the whole rating block below, and
        // commentDesc decides only its comment line.
        String ratingNo = this.items.get(position).getRatingNo();
        String commentDesc = this.items.get(position).getCommentDesc();
        // Only the exact text "Redressed" shows the rating button; any other status, including a
        // different letter case, goes to the else branch. getGrievanceStatusDesc must not return
        // null, because equals is called on it outside the try block.
        if (this.items.get(position).getGrievanceStatusDesc().equals("Redressed")) {
            grievanceViewHolder.ratingButton.setVisibility(View.VISIBLE);
            // Setting the listener on every bind replaces any handler a recycled holder carried
            // from another row.
            grievanceViewHolder.ratingButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Clicks are consumed without any action
                }
            });
        } else {
            // A non-Redressed row starts with all five rating-related views hidden. The block
            // below may still show the bar and comment again when a rating is stored.
            grievanceViewHolder.ratingButton.setVisibility(View.GONE);
            grievanceViewHolder.ratingLabelView.setVisibility(View.GONE);
            grievanceViewHolder.ratingBar.setVisibility(View.GONE);
            grievanceViewHolder.commentLabelView.setVisibility(View.GONE);
            grievanceViewHolder.rateDescView.setVisibility(View.GONE);
        }
        // Any NullPointerException thrown inside this block is caught and ignored. The row then
        // keeps whatever visibilities were set before the throw.
        try {
            // A missing ratingNo, the literal string "null" and an empty value all mean no rating.
            if (ratingNo != null && !"null".equals(ratingNo) && !"".equals(ratingNo)) {
                grievanceViewHolder.ratingBar.setVisibility(View.VISIBLE);
                grievanceViewHolder.ratingLabelView.setVisibility(View.VISIBLE);
                // An existing rating takes precedence, so the button is hidden even when the
                // Redressed branch above made it visible.
                grievanceViewHolder.ratingButton.setVisibility(View.GONE);
                // ratingNo must parse as a float; for example "4" fills four stars and "3.5" three
                // and a half, limited by the bar's step size.
                grievanceViewHolder.ratingBar.setRating(Float.parseFloat(ratingNo));
                // commentDesc is shown only when it is neither the text "null" nor empty. Unlike
                // ratingNo, it is not tested against a Java null here.
                if (!"null".equals(commentDesc) && !"".equals(commentDesc)) {
                    grievanceViewHolder.rateDescView.setVisibility(View.VISIBLE);
                    grievanceViewHolder.commentLabelView.setVisibility(View.VISIBLE);
                    grievanceViewHolder.rateDescView.setText(this.items.get(position).getCommentDesc());
                } else {
                    grievanceViewHolder.rateDescView.setVisibility(View.GONE);
                    grievanceViewHolder.commentLabelView.setVisibility(View.GONE);
                }
            } else {
                grievanceViewHolder.ratingLabelView.setVisibility(View.GONE);
                grievanceViewHolder.ratingBar.setVisibility(View.GONE);
                grievanceViewHolder.commentLabelView.setVisibility(View.GONE);
                grievanceViewHolder.rateDescView.setVisibility(View.GONE);
            }
            Log.e("rate desc", commentDesc);
        } catch (NullPointerException unused) {
        }
    }

    /**
     * Caches every view of the card once per inflated layout, so binding does no findViewById
     * lookups. textView10 and textView11 are the labels set visible or hidden together with the
     * rating bar and the comment text.
     */
    public class GrievanceViewHolder extends RecyclerView.ViewHolder {
        TextView addressView;
        TextView commentLabelView;
        TextView dateView;
        TextView descriptionView;
        TextView grievanceIdView;
        ImageView imageView;
        TextView rateDescView;
        Button ratingButton;
        TextView ratingLabelView;
        RatingBar ratingBar;
        TextView statusView;
        TextView subjectView;

        public GrievanceViewHolder(View view) {
            super(view);
            this.grievanceIdView = (TextView) view.findViewById(R.id.idGrievance);
            this.dateView = (TextView) view.findViewById(R.id.dateGrievance);
            this.descriptionView = (TextView) view.findViewById(R.id.descriptionGrievance);
            this.statusView = (TextView) view.findViewById(R.id.statusGrievance);
            this.addressView = (TextView) view.findViewById(R.id.addressGrievance);
            this.subjectView = (TextView) view.findViewById(R.id.subjectGrievance);
            this.imageView = (ImageView) view.findViewById(R.id.image_display);
            this.ratingButton = (Button) view.findViewById(R.id.ratingBtn);
            this.ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
            this.rateDescView = (TextView) view.findViewById(R.id.rateDesc);
            this.commentLabelView = (TextView) view.findViewById(R.id.textView11);
            this.ratingLabelView = (TextView) view.findViewById(R.id.textView10);
        }
    }
}
