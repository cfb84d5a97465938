/*
 * Lists media coverage entries, each row showing a serial number, an edition date, a title and a
 * photo fetched from a URL with Picasso. Serial-number backgrounds alternate by position. A button
 * on each row opens MediaShowFragment for that entry. onCreateViewHolder fixes the row height at a
 * quarter of the screen height and the holder sizes the button to a twentieth, so both scale with
 * the device rather than with the layout file.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import com.squareup.picasso.Picasso;

import app.model.MediaListResponse;

import vmax.com.dundigal.R;
import vmax.com.dundigal.subfragments.MediaShowFragment;

public class MediaCoverageAdapter extends RecyclerView.Adapter<MediaCoverageAdapter.MediaCoverageViewHolder> {

    private Context context;
    private List<MediaListResponse.MediaItem> items;

    public MediaCoverageAdapter(FragmentActivity activity, List<MediaListResponse.MediaItem> mediaList) {
        this.context = activity;
        this.items = mediaList;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(MediaCoverageViewHolder holder, final int position) {

        // Concatenating with an empty string turns the serial number into a String before display,
        // whatever type getSno returns.
        holder.snoText.setText("" + items.get(position).getSno());
        holder.editionDateText.setText(items.get(position).getEditionDate());
        holder.titleText.setText(items.get(position).getTitle());

        // The loading drawable shows until the download finishes, and the noimage drawable
        // replaces it if the load fails.
        Picasso.with(context).load(items.get(position).getFileUrl())
                .error(R.drawable.noimage)
                .placeholder(R.drawable.loading_image)
                .into(holder.newsPhoto);

        // Even and odd positions get different shades, so adjacent rows differ: positions 0 and 2
        // use #3949ab, and positions 1 and 3 use #03a9f4.
        if(position % 2 == 0){
            holder.snoText.setBackgroundColor(Color.parseColor("#3949ab"));
        }
        else
        {
            holder.snoText.setBackgroundColor(Color.parseColor("#03a9f4"));
        }

        holder.viewImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked view's context must be an AppCompatActivity, or this cast throws
                // ClassCastException.
                AppCompatActivity activity = (AppCompatActivity) view.getContext();
                Fragment fragment = new MediaShowFragment();
                Bundle bundle = new Bundle();
                // The clicked entry's edition date and content number go to the fragment under the
                // keys edition_date and content_num.
                bundle.putString("edition_date", items.get(position).getEditionDate());
                bundle.putString("content_num", items.get(position).getContentNo());
                fragment.setArguments(bundle);
                // Replaces the framelayout container's content and adds the transaction to the
                // back stack, so Back returns to this list. commitAllowingStateLoss lets the
                // commit go ahead even after the activity has saved its state.
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, fragment).addToBackStack(null).commitAllowingStateLoss();
            }
        });
    }

    @Override
    public MediaCoverageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_media_coverage_layout, parent, false);
        // Integer arithmetic that multiplies before dividing: on a 1920-pixel-tall screen the row
        // is 1920*25/100 = 480 pixels.
        view.getLayoutParams().height =  context.getResources().getDisplayMetrics().heightPixels*25/100;
        return new MediaCoverageViewHolder(view);
    }

    public class MediaCoverageViewHolder extends RecyclerView.ViewHolder {

        private TextView snoText, editionDateText, titleText;
        private ImageView newsPhoto;
        Button viewImageButton;

        public MediaCoverageViewHolder(View itemView) {
            super(itemView);

            snoText = (TextView) itemView.findViewById(R.id.sno_tv);
            newsPhoto = (ImageView) itemView.findViewById(R.id.news_photo);
            titleText = (TextView) itemView.findViewById(R.id.service_text);
            editionDateText = (TextView) itemView.findViewById(R.id.text_date_display);
            viewImageButton=(Button)itemView.findViewById(R.id.imag_view_media);
            // The button gets 5% of the screen height, for example 96 pixels on a 1920-pixel
            // screen; the holder reaches context because it is an inner class of the adapter.
            viewImageButton.getLayoutParams().height=context.getResources().getDisplayMetrics().heightPixels*5/100;
        }
    }
}
