// Stand-in for the zbar scanner's PermissionUtils (not served): checks runtime permissions, asks for missing ones through a small screen, reports granted/denied.
package cn.bertsir.zbar.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionUtils {
    private static PermissionUtils pending;
    private final Activity activity;
    private final List<String> permissions;
    private FullCallback callback;

    private PermissionUtils(Activity activity, String... permissions) {
        this.activity = activity;
        this.permissions = Arrays.asList(permissions);
    }

    public static PermissionUtils permission(Activity activity, String... permissions) {
        return new PermissionUtils(activity, permissions);
    }

    public PermissionUtils callback(FullCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request() {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                pending = this;
                activity.startActivity(new Intent(activity, PermissionActivity.class));
                return;
            }
        }
        if (callback != null) callback.onGranted(new ArrayList<>(permissions));
    }

    public interface FullCallback {
        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }

    public static class PermissionActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (pending == null) finish();
            else requestPermissions(pending.permissions.toArray(new String[0]), 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] results) {
            PermissionUtils p = pending;
            pending = null;
            finish();
            if (p == null || p.callback == null) return;
            List<String> granted = new ArrayList<>(), denied = new ArrayList<>(), forever = new ArrayList<>();
            for (String s : p.permissions) {
                if (checkSelfPermission(s) == PackageManager.PERMISSION_GRANTED) granted.add(s);
                else {
                    denied.add(s);
                    if (!shouldShowRequestPermissionRationale(s)) forever.add(s);
                }
            }
            if (denied.isEmpty()) p.callback.onGranted(granted);
            else p.callback.onDenied(forever, denied);
        }
    }
}
