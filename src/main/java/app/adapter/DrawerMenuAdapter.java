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

/**
 * The row count follows imageIds, so titles must be at least as long and line up with it by
 * position.
 */
public class DrawerMenuAdapter extends BaseAdapter {
    private Context context;
    private int[] imageIds;
    private LayoutInflater inflater;
    private String[] titles;

    public long getItemId(int i) {
        return i;
    }

    public DrawerMenuAdapter(MainActivity mainActivity, String[] strArr, int[] iArr) {
        this.context = mainActivity;
        this.imageIds = iArr;
        this.titles = strArr;
        this.inflater = LayoutInflater.from(mainActivity);
    }

    public int getCount() {
        return this.imageIds.length;
    }

    public Object getItem(int i) {
        return Integer.valueOf(this.imageIds[i]);
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        ItemHolder itemHolder;
        // The holder is stored as the tag on first inflate, so recycled rows skip findViewById.
        if (view == null) {
            itemHolder = new ItemHolder();
            view = this.inflater.inflate(R.layout.adapter_custom_user, null);
            itemHolder.titleView = (TextView) view.findViewById(R.id.itemuser_name);
            itemHolder.iconView = (ImageView) view.findViewById(R.id.itemuser_icon);
            view.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) view.getTag();
        }
        itemHolder.titleView.setText(this.titles[i]);
        // An OutOfMemoryError while loading the icon is caught, so the row still shows its title.
        try {
            itemHolder.iconView.setImageResource(this.imageIds[i]);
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
