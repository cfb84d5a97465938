/*
 * Binds ENewsDetails items as cards, each showing the item's description and an image loaded with
 * Picasso. Every bind also attaches a newly loaded slide-up animation to the card, including
 * rebinds of recycled rows. The list is held by reference, so its current size decides the row
 * count.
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

import com.squareup.picasso.Picasso;
import app.model.ENewsDetails;
import vmax.com.dundigal.R;

public class ENewsAdapter extends RecyclerView.Adapter<ENewsAdapter.NewsHolder> {
    private Context context;
    private List<ENewsDetails> items;

    public int getItemCount() {
        return this.items.size();
    }

    public ENewsAdapter(FragmentActivity fragmentActivity, List<ENewsDetails> list) {
        this.context = fragmentActivity;
        this.items = list;
    }

    public NewsHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new NewsHolder(LayoutInflater.from(this.context).inflate(R.layout.adapter_e_news_list_data, viewGroup, false));
    }

    public void onBindViewHolder(NewsHolder newsHolder, int position) {
        // When the list is empty, the text and image steps are skipped, but the animation step
        // below still runs for the holder.
        if (items != null && items.size() != 0) {
            newsHolder.titleView.setText(this.items.get(position).getDescription());
            // noimage is the placeholder during loading, and the launcher icon replaces it if the
            // image cannot be loaded.
            Picasso.with(this.context).load(this.items.get(position).getImgUrl()).error(R.mipmap.ic_launcher).placeholder(R.drawable.noimage).into(newsHolder.imageView);
        }
        // A new Animation instance is loaded on each bind, so cards that scroll back into view
        // play the up_from_bottomm animation again.
        newsHolder.cardView.setAnimation(AnimationUtils.loadAnimation(this.context, R.anim.up_from_bottomm));
    }

    public class NewsHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        CardView cardView;
        TextView titleView;

        public NewsHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.image_display);
            this.titleView = (TextView) view.findViewById(R.id.text_diaplsy);
            this.cardView = (CardView) view.findViewById(R.id.card_layout);
        }
    }
}
