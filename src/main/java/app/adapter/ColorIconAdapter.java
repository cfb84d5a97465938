/*
 * Fills a RecyclerView with tiles that pair an icon drawable with a background color resource,
 * both taken from two parallel arrays at the same index. onCreateViewHolder inflates the tile
 * layout, and onBindViewHolder colors and fills one tile per position. The item count comes from
 * the icon array alone, so the color array must be at least as long, or binding a later position
 * throws ArrayIndexOutOfBoundsException.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import vmax.com.dundigal.R;

public class ColorIconAdapter extends RecyclerView.Adapter<ColorIconAdapter.ColorIconViewHolder> {

    Context context;
    int[] colors;
    int[] icons;
    int screenWidth, screenHeight;

    public ColorIconAdapter(Context context, int[] icons, int[] colors) {
        this.context = context;
        this.icons = icons;
        this.colors = colors;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = this.context.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public int getItemCount() {
        return icons.length;
    }

    @Override
    public void onBindViewHolder(ColorIconViewHolder holder, int position) {
        // The colors array holds color resource ids, not ARGB values, so each id is resolved
        // through the resources before it is applied as the background.
        holder.backgroundLayout.setBackgroundColor(context.getResources().getColor(colors[position]));
        holder.iconImage.setImageResource(icons[position]);

    }

    @Override
    public ColorIconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_adapter_layout, parent, false);
        return new ColorIconViewHolder(view);
    }

    public class ColorIconViewHolder extends RecyclerView.ViewHolder {

        ImageView iconImage;
        RelativeLayout backgroundLayout;

        public ColorIconViewHolder(View itemView) {
            super(itemView);
            // Both views are looked up once, when the holder is created, so rebinding a recycled
            // tile does no further view lookups.
            backgroundLayout = (RelativeLayout) itemView.findViewById(R.id.bg_layout);
            iconImage = (ImageView) itemView.findViewById(R.id.icon_img);
        }
    }

}
