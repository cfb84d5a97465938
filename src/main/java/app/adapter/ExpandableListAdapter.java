package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import vmax.com.dundigal.R;

/**
 * Groups come from the list in order. Each group's children are looked up in the map by the group
 * string, so every group needs a map entry.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private HashMap<String, List<String>> children;
    private List<String> groups;

    public ExpandableListAdapter(Context context, List<String> list, HashMap<String, List<String>> models) {
        this.context = context;
        this.groups = list;
        this.children = models;
    }

    /**
     * i is the group position and i2 the child position within that group.
     */
    public Object getChild(int i, int i2) {
        return this.children.get(this.groups.get(i)).get(i2);
    }

    public long getChildId(int i, int i2) {
        return i2;
    }

    public View getChildView(int i, int i2, boolean z, View view, ViewGroup viewGroup) {
        String str = (String) getChild(i, i2);
        // Only a null convertView is inflated; a recycled row keeps its layout and just gets new
        // text.
        if (view == null) {
            view = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.expandable_list_item, null);
        }
        ((TextView) view.findViewById(R.id.tv_deptname)).setText(str.toUpperCase());
        return view;
    }

    public int getChildrenCount(int i) {
        return this.children.get(this.groups.get(i)).size();
    }

    public Object getGroup(int i) {
        return this.groups.get(i);
    }

    public int getGroupCount() {
        return this.groups.size();
    }

    public long getGroupId(int i) {
        return i;
    }

    public View getGroupView(int i, boolean z, View view, ViewGroup viewGroup) {
        String str = (String) getGroup(i);
        if (view == null) {
            view = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.service_layout, null);
        }
        TextView textView = (TextView) view.findViewById(R.id.tv_deptname);
        textView.setTypeface(null, 1);
        textView.setText(str);
        ((ExpandableListView) viewGroup).expandGroup(i);
        return view;
    }

    /**
     * Both group and child ids are bare positions, so they are reported as not stable.
     */
    public boolean hasStableIds() {
        return false;
    }

    public boolean isChildSelectable(int i, int i2) {
        return true;
    }
}
