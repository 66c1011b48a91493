/*
 * Runs UI work for NetworkHelper on its owning thread, chosen by msg.what. For 1 it compares a
 * fetched VersionInfo with the installed version code and shows an update dialog, or a toast for
 * requests with arg1 1. For 2 it shows msg.obj through showToast, and for 3 it passes msg.obj to
 * GlobalFunction.pToast. For 4 it shows the progress dialog when arg1 is 1 and cancels it
 * otherwise.
 */
package unnamed;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.RC;

class UpdateHandler extends Handler {

    UpdateHandler(NetworkHelper owner) {
        this.owner = owner;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (msg.obj != null) {
                    int i = msg.arg1;
                    VersionInfo pNewVersionInfo = (VersionInfo) msg.obj;
                    // getType holds the server's "version" value. A server value of 12 against an
                    // installed 11 opens the dialog; an equal or lower value does not.
                    if (pNewVersionInfo.getType() > owner.getVersionCode()) {
                        new AlertDialog.Builder(this.owner.context).
                                setMessage(pNewVersionInfo.getDescription()).
                                setTitle(this.owner.context.getString(RC.get(this.owner.appContext, "R.string.updatetips"))).
                                setIcon(RC.get(this.owner.appContext, "android.R.drawable.ic_dialog_info")).
                                setPositiveButton(this.owner.context.getString(RC.get(this.owner.appContext, "R.string.yes1")),
                                        new UpdateDownloadClickListener(this, pNewVersionInfo)).
                                setNegativeButton(this.owner.context.getString(RC.get(this.owner.appContext, "R.string.no1")),
                                        new UpdateCancelClickListener(this)).show();
                    } else {
                        // arg1 carries the type given to checkVersion; only 1 shows the
                        // already-latest toast, so checks with other types stay silent.
                        if (i == 1) {
                            owner.showToast(owner.context.getString(RC.get(owner.appContext, "R.string.updatetips2")));
                        }
                    }
                } else {
                    return;
                }
                break;

            case 2:
                if (msg.obj != null) {
                    owner.showToast((String) msg.obj);
                }
                break;

            case 3:

                GlobalFunction.pToast(owner.context, (String) msg.obj);
                break;

            case 4:
                if (msg.arg1 == 1) {
                    owner.progressDialog.show();
                } else {
                    owner.progressDialog.cancel();
                }
                break;

            default:
                break;
        }

        super.handleMessage(msg);
    }

    final NetworkHelper owner;
}
