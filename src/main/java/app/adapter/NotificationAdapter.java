/*
 * Shows notifications as cards with a time, date, message and an image loaded by Picasso. A card
 * is filled only when the item is non-null and its date, description, image and time are all
 * non-empty. Otherwise the card is made invisible but keeps its slot, so the list still has one
 * row per entry, incomplete ones included. The constructor keeps the list by reference.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import com.squareup.picasso.Picasso;

import app.model.NotificationItem;

import vmax.com.dundigal.R;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    private Context context;
    private List<NotificationItem> items;

    public NotificationAdapter(FragmentActivity activity, List<NotificationItem> items) {
        this.context = activity;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {

        NotificationItem item = items.get(position);
        // TextUtils.isEmpty treats null and an empty string alike, so a missing or blank value in
        // any of the four fields hides the card.
        if (item != null && !TextUtils.isEmpty(item.getDate()) && !TextUtils.isEmpty(item.getDescription()) && !TextUtils.isEmpty(item.getImage()) && !TextUtils.isEmpty(item.getTime())) {

            // Visibility is set on both branches because holders are recycled: a card hidden for
            // an incomplete item must be shown again when its holder is reused for a complete one.
            holder.getCardView().setVisibility(View.VISIBLE);
            holder.getTimeText().setText(item.getTime());
            holder.getDateText().setText(item.getDate());
            holder.getMessageText().setText(item.getDescription());

            Picasso.with(context).load(item.getImage()).into(holder.getImageView());
        } else {
            // INVISIBLE, unlike GONE, keeps the card's space in the layout, so an incomplete entry
            // appears as an empty gap.
            holder.getCardView().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_notification_list_item, parent, false);
        return new NotificationViewHolder(view);
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {

        private TextView dateText, messageText, timeText;
        private ImageView imageView;
        private CardView cardView;

        public NotificationViewHolder(View itemView) {
            super(itemView);

            dateText = (TextView) itemView.findViewById(R.id.date_tv);
            messageText = (TextView) itemView.findViewById(R.id.message_tv);
            timeText = (TextView) itemView.findViewById(R.id.time_tv);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            cardView = (CardView) itemView.findViewById(R.id.card_view_layout);
        }

        public TextView getDateText() {
            return dateText;
        }

        public TextView getMessageText() {
            return messageText;
        }

        public TextView getTimeText() {
            return timeText;
        }

        public ImageView getImageView() {
            return imageView;
        }

        public CardView getCardView() {
            return cardView;
        }
    }
}
