// Stand-in for EasyPermissions' AppSettingsDialog (pub.devrel.easypermissions): offers to open the app's settings screen.
package pub.devrel.easypermissions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

public class AppSettingsDialog {

    private final Context context;

    private AppSettingsDialog(Context context) {
        this.context = context;
    }

    public void show() {
        // Settings opens with startActivity, so no result comes back, unlike the library, which
        // starts it for a result the caller gets in onActivityResult.
        new AlertDialog.Builder(context)
                .setTitle("Permissions required")
                .setMessage("Some permissions were turned down for good. They can be granted again in the app settings.")
                .setPositiveButton("Settings", (dialog, which) -> context.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null))))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder(Fragment fragment) {
            this(fragment.getActivity());
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(context);
        }
    }
}
