/*
 * Copies three menu item ids from the generated R class into constants of this package.
 */
package app.res;

import vmax.com.dundigal.R;

public final class ResourceIds {
    public static final int itemIdFirst = R.id.menu_item_first;
    public static final int itemIdSecond = R.id.menu_item_second;
    public static final int itemIdThird = R.id.menu_item_third;
}
