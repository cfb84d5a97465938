package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ColorIconAdapter;
import listener.RecyclerClickListener;
import listener.RecyclerTouchListener;

import vmax.com.dundigal.R;

/**
 * Home grid: one coloured tile per entry of the host activity's drawer menu. A tap on a tile is
 * handed to the drawer list as a click on the same position, so the position mapping stays in
 * MainActivity alone.
 */
public class HomeFragment extends Fragment {
    private static final int[] TILE_COLORS = {R.color.home_tile_1, R.color.home_tile_2, R.color.home_tile_3,
            R.color.home_tile_4, R.color.home_tile_5, R.color.home_tile_6};
    private RecyclerView recyclerView;
    private ListView drawerList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home_layout, container, false);
        // The host activity's layout must hold left_drawer_list with its adapter already set
        // before this view is created.
        drawerList = (ListView) getActivity().findViewById(R.id.left_drawer_list);
        // The drawer adapter's items are the menu icons' resource ids, in menu order.
        ListAdapter menu = drawerList.getAdapter();
        int[] icons = new int[menu.getCount()];
        int[] colors = new int[icons.length];
        for (int i = 0; i < icons.length; i++) {
            // Each drawer item must be an Integer. Any other type throws ClassCastException here.
            icons[i] = (Integer) menu.getItem(i);
            // Colours repeat every six tiles. For example, tile 7 (i = 6) gets home_tile_1 again.
            colors[i] = TILE_COLORS[i % TILE_COLORS.length];
        }

        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        // Tiles are laid out three per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(new ColorIconAdapter(getActivity(), icons, colors));
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The position is passed as the item id as well, so drawer listeners see id equal
                // to position.
                drawerList.performItemClick(view, position, position);
            }

            // A long press does nothing.
            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        return v;
    }
}
