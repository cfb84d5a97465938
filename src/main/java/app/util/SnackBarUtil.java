/*
 * Shows a short Snackbar with the message; Snackbar finds its own parent starting from the given
 * view.
 */
package app.util;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public class SnackBarUtil {

    public static void showSnackBar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }
}
