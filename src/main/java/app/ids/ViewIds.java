/*
 * Holds the deptView resource id in one static constant for shared use.
 */
package app.ids;

import vmax.com.dundigal.R;

public final class ViewIds {

    public static final int deptViewId = R.id.deptView;

}
