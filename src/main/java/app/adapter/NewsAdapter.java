/*
 * Shows e-news editions as cards with a serial badge, edition date, edition text and a cover
 * image, and opens ENewsContentFragment for the chosen edition. Bind first validates the item; an
 * incomplete entry keeps an invisible card that still takes up its slot in the list. The view
 * button replaces the content of R.id.framelayout in the hosting activity with the new fragment.
 * It passes the edition and content numbers as arguments and adds the change to the back stack.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import com.squareup.picasso.Picasso;
import app.model.ENewsList;
import vmax.com.dundigal.R;
import vmax.com.dundigal.subfragments.ENewsContentFragment;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.EditionHolder> {
    private Context context;
    private List<ENewsList> items;

    public int getItemCount() {
        return this.items.size();
    }

    public NewsAdapter(FragmentActivity fragmentActivity, List<ENewsList> list) {
        this.context = fragmentActivity;
        this.items = list;
    }

    public EditionHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new EditionHolder(LayoutInflater.from(this.context).inflate(R.layout.adapter_e_news_layout, viewGroup, false));
    }

    public void onBindViewHolder(EditionHolder editionHolder, int position) {
        final ENewsList eNewsList = this.items.get(position);
        // An item counts as complete only when content number, description, edition date, file URL
        // and edition description are all non-null and non-empty; getSno is not checked.
        // INVISIBLE, unlike GONE, keeps the card's space in the layout.
        if (eNewsList == null || TextUtils.isEmpty(eNewsList.getContentNo()) || TextUtils.isEmpty(eNewsList.getDescription()) || TextUtils.isEmpty(eNewsList.getEditionDate()) || TextUtils.isEmpty(eNewsList.getFileUrl()) || TextUtils.isEmpty(eNewsList.getEditionDesc())) {
            editionHolder.mediaCard.setVisibility(View.INVISIBLE);
            return;
        }
        // Visibility is reset on every complete item because a recycled holder may have been
        // hidden by an incomplete one earlier.
        editionHolder.mediaCard.setVisibility(View.VISIBLE);
        editionHolder.snoView.setText("" + eNewsList.getSno());
        // Badge colour alternates by adapter position, not by serial number. Positions 0 and 2 get
        // #3949ab, and position 1 gets #03a9f4.
        if (position % 2 == 0) {
            editionHolder.snoView.setBackgroundColor(Color.parseColor("#3949ab"));
        } else {
            editionHolder.snoView.setBackgroundColor(Color.parseColor("#03a9f4"));
        }
        editionHolder.dateView.setText(eNewsList.getEditionDate());
        editionHolder.editionView.setText(eNewsList.getEditionDesc());
        // loading_image shows while the cover is fetched, and the launcher icon replaces it if
        // loading fails.
        Picasso.with(this.context).load(eNewsList.getFileUrl()).error(R.mipmap.ic_launcher).placeholder(R.drawable.loading_image).into(editionHolder.photoView);
        editionHolder.mediaButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The button's context must be an AppCompatActivity itself rather than a wrapping
                // context, or this cast throws ClassCastException.
                AppCompatActivity appCompatActivity = (AppCompatActivity) view.getContext();
                Fragment eNewsContentFragment = new ENewsContentFragment();
                Bundle bundle = new Bundle();
                // ENewsContentFragment receives the edition description under "edition_num" and
                // the content number under "content_num". The receiving side must read the same
                // keys.
                bundle.putString("edition_num", eNewsList.getEditionDesc());
                bundle.putString("content_num", eNewsList.getContentNo());
                eNewsContentFragment.setArguments(bundle);
                // commitAllowingStateLoss lets the transaction run even after the activity has
                // saved its state, though the change may then be lost if that state is restored.
                // addToBackStack(null) lets the back key return to this list.
                appCompatActivity.getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, eNewsContentFragment).addToBackStack(null).commitAllowingStateLoss();
            }
        });
    }

    public class EditionHolder extends RecyclerView.ViewHolder {
        private TextView dateView;
        private TextView editionView;
        private Button mediaButton;
        private CardView mediaCard;
        private ImageView photoView;
        private TextView snoView;

        public EditionHolder(View view) {
            super(view);
            this.snoView = (TextView) view.findViewById(R.id.sno_news);
            this.photoView = (ImageView) view.findViewById(R.id.news_photo);
            this.editionView = (TextView) view.findViewById(R.id.text_edition_display);
            this.dateView = (TextView) view.findViewById(R.id.news_date_display);
            this.mediaButton = (Button) view.findViewById(R.id.imag_view_news);
            this.mediaCard = (CardView) view.findViewById(R.id.layout_media);
        }
    }
}
