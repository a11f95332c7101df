// Replacement for the exit-screen library (rb.exit.nativelibrary), which is not served:
// a plain dialog asking whether to leave.
package rb.exit.nativelibrary;

import android.app.Activity;
import android.app.AlertDialog;

public class MyExitView {

    private static Activity activity;

    public static void init(Activity activity) {
        MyExitView.activity = activity;
    }

    /** Yes finishes the activity given to init; No just closes the dialog. */
    public static void OpenExitScreen(boolean adPurchased, boolean playUser, String adId) {
        new AlertDialog.Builder(activity)
                .setMessage("Do you want to exit?")
                .setPositiveButton("Yes", (dialog, which) -> activity.finish())
                .setNegativeButton("No", null)
                .show();
    }
}
