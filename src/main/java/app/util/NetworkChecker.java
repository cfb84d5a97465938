/*
 * Keeps a Context so callers can ask AppUtils.isNetworkAvailable without passing a context on each
 * check.
 */
package app.util;

import android.content.Context;

public class NetworkChecker {

    private Context context;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        return AppUtils.isNetworkAvailable(context);
    }
}
