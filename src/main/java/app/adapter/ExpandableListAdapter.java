/*
 * Backs an ExpandableListView with a list of group names and a map from each group name to its
 * child strings. Children are looked up through the group's name, so every group needs a key in
 * the map. Child text is shown upper-cased and group headers in bold. Each group is expanded
 * whenever its header view is bound, which keeps every group open.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import vmax.com.dundigal.R;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private HashMap<String, List<String>> children;
    private List<String> groups;

    public ExpandableListAdapter(Context context, List<String> groupNames, HashMap<String, List<String>> childMap) {
        this.context = context;
        this.groups = groupNames;
        this.children = childMap;
    }

    public Object getChild(int groupPosition, int childPosition) {
        // If the map has no entry for the group's name, get returns null and this call throws a
        // NullPointerException.
        return this.children.get(this.groups.get(groupPosition)).get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions and hasStableIds reports false, so the widget does not use ids
        // to track items across data changes.
        return childPosition;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        String childName = (String) getChild(groupPosition, childPosition);
        if (view == null) {
            // A recycled child view is reused as is; only its text is set again below.
            view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.expandable_list_item, null);
        }
        ((TextView) view.findViewById(R.id.tv_deptname)).setText(childName.toUpperCase());
        return view;
    }

    public int getChildrenCount(int groupPosition) {
        return this.children.get(this.groups.get(groupPosition)).size();
    }

    public Object getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    public int getGroupCount() {
        return this.groups.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        String groupName = (String) getGroup(groupPosition);
        if (view == null) {
            view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.service_layout, null);
        }
        TextView textView = (TextView) view.findViewById(R.id.tv_deptname);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setText(groupName);
        ((ExpandableListView) viewGroup).expandGroup(groupPosition);
        return view;
    }

    public boolean hasStableIds() {
        return false;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
