/*
 * Positive-button handler for the update prompt. It parses the version's download URL and starts
 * an ACTION_VIEW intent through the helper's context, leaving the link to whatever app handles it.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class UpdateDownloadClickListener implements DialogInterface.OnClickListener {

    UpdateDownloadClickListener(UpdateHandler handler, VersionInfo pVersionInfo) {
        this.handler = handler;
        this.versionInfo = pVersionInfo;
    }

    public void onClick(DialogInterface dialog, int whick) {
        Uri u = Uri.parse(versionInfo.getUrl());
        Intent intent = new Intent(Intent.ACTION_VIEW, u);
        this.handler.owner.context.startActivity(intent);
    }

    final UpdateHandler handler;
    private final VersionInfo versionInfo;
}
