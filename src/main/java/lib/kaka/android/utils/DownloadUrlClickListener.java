/*
 * Dialog button handler that opens a stored URL by starting an ACTION_VIEW intent from the given
 * activity, whichever button it is attached to.
 */
package lib.kaka.android.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class DownloadUrlClickListener implements DialogInterface.OnClickListener {
    final String downloadUrl;
    final Activity activity;

    DownloadUrlClickListener(String downloadUrl, Activity activity) {
        this.downloadUrl = downloadUrl;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // If no installed app handles the URI, startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.downloadUrl));
        this.activity.startActivity(intent);
    }
}
