/*
 * Supplies rows for a ListView-style drawer menu. Each row pairs a title and an icon drawable
 * taken from two parallel arrays at the same index. Rows are reused through the convertView
 * mechanism, with an ItemHolder stored as each view's tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import vmax.com.dundigal.R;
import vmax.com.dundigal.activities.MainActivity;

public class DrawerMenuAdapter extends BaseAdapter {
    private Context context;
    private int[] imageIds;
    private LayoutInflater inflater;
    private String[] titles;

    public long getItemId(int position) {
        return position;
    }

    public DrawerMenuAdapter(MainActivity mainActivity, String[] titles, int[] imageIds) {
        this.context = mainActivity;
        this.imageIds = imageIds;
        this.titles = titles;
        this.inflater = LayoutInflater.from(mainActivity);
    }

    /**
     * The count comes from imageIds, so titles must be at least as long. For example, 5 icons with
     * 4 titles makes getView throw ArrayIndexOutOfBoundsException at position 4.
     */
    public int getCount() {
        return this.imageIds.length;
    }

    /**
     * Returns the icon's resource id boxed as an Integer, not the title string.
     */
    public Object getItem(int position) {
        return Integer.valueOf(this.imageIds[position]);
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
        ItemHolder itemHolder;
        // Inflation and child lookups happen only when no view is offered for reuse; otherwise the
        // cached holder is read back from the tag.
        if (view == null) {
            itemHolder = new ItemHolder();
            // Inflating with a null root means layout parameters declared on the row's root
            // element are not applied.
            view = this.inflater.inflate(R.layout.adapter_custom_user, null);
            itemHolder.titleView = (TextView) view.findViewById(R.id.itemuser_name);
            itemHolder.iconView = (ImageView) view.findViewById(R.id.itemuser_icon);
            view.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) view.getTag();
        }
        itemHolder.titleView.setText(this.titles[position]);
        // An OutOfMemoryError while setting the icon is caught and printed. The row keeps its
        // title and whatever image the view already showed.
        try {
            itemHolder.iconView.setImageResource(this.imageIds[position]);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return view;
    }

    static class ItemHolder {
        ImageView iconView;
        TextView titleView;
    }
}
