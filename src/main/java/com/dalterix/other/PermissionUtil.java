/*
 * Requests, in one batch, the runtime permissions from a fixed list that the activity either lacks
 * or has a rationale flag set for. applyPermission passes needPermissions to checkPermissions,
 * which filters them through findDeniedPermissions. If anything remains, it asks once through
 * ActivityCompat. The answer arrives later in the activity's onRequestPermissionsResult with
 * request code 0.
 */
package com.dalterix.other;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 危险类权限字段申请
 */

public class PermissionUtil {

    private static final int PERMISSON_REQUESTCODE = 0;

    private Activity actvity_context = null;

    public PermissionUtil(Activity actvity_context) {
        this.actvity_context = actvity_context;
    }

    /**
     * Protected and not final, so a subclass can supply its own list; entries are requested in
     * this order.
     */
    protected String[] needPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
            Manifest.permission.WRITE_SETTINGS,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
            Manifest.permission.CALL_PHONE
    };

    public void applyPermission() {
        checkPermissions(needPermissions);
    }

    private void checkPermissions(String... permissions) {
        List<String> needRequestPermissonList = findDeniedPermissions(permissions);
        // An empty result means there is nothing to ask, so applyPermission shows no prompt when
        // everything is already held.
        if (null == needRequestPermissonList || needRequestPermissonList.size()<=0){
            return;
        }else{

            ActivityCompat.requestPermissions(actvity_context,
                    needRequestPermissonList.toArray(new String[needRequestPermissonList.size()]),
                    PERMISSON_REQUESTCODE);

        }
    }

    /**
     * 获取权限集中需要申请权限的列表
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissonList = new ArrayList<String>();
        for (String perm : permissions) {
            // These two are skipped, so they are never sent in the runtime request.
            if (Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS.equals(perm)
                    || Manifest.permission.WRITE_SETTINGS.equals(perm)) {
                continue;
            }
            // Adds an entry if it is not granted or if the platform says to show a rationale.
            // Example: with CAMERA granted and fine location refused once, CAMERA is dropped and
            // fine location is kept.
            if (ContextCompat.checkSelfPermission(actvity_context,
                    perm) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(actvity_context,
                    perm)) {
                needRequestPermissonList.add(perm);
            }
        }
        return needRequestPermissonList;
    }
}
