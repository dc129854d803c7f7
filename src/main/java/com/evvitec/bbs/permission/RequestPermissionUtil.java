/*
 * Checks a single runtime permission and, if it is not held, asks the system for it under the
 * given request code.
 */
package com.evvitec.bbs.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.evvitec.bbs.MyApplication;

public class RequestPermissionUtil {

  /**
   * Returns true only when the permission is already granted. False means a request was started,
   * and its outcome arrives later in the activity's onRequestPermissionsResult under requestCode.
   */
  public static boolean requestPermission(Activity activity, String permission, int requestCode){
   boolean hasPermission = true;
    int permissionCheck = ContextCompat.checkSelfPermission(MyApplication.getContext(), permission);
    //没有权限
    if (permissionCheck == PackageManager.PERMISSION_DENIED) {
      ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
      hasPermission = false;
    } else if (permissionCheck == PackageManager.PERMISSION_GRANTED) {//同意权限
    }else {
      ActivityCompat.requestPermissions(
          activity,
          new String[]{permission},
          requestCode);
      hasPermission = false;
    }
    return hasPermission;
  }

}
