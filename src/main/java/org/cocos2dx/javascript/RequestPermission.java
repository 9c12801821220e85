package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class RequestPermission {
    /**
     * This is static and set only by Init. The static checks below need Init to have run.
     */
    private static Activity mActivity;

    public void Init(Activity activity) {
        mActivity = activity;
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only this request code is handled, and results for other codes are ignored. An empty
            // grantResults array is forwarded as -1.
            case RequestPermission.MY_PERMISSIONS_REQUEST_NUMBER: {
                Log.d("[CHECK]", "onRequestPermissionsResult " + requestCode + " , " + ((grantResults.length > 0) ? (grantResults[0] == PackageManager.PERMISSION_GRANTED) : "false"));
                //권한이 승인되면(=GRANTED) 1개 이상의 요청은 저 requestCode 1개로 관리됨. 따라서 무조건 0번째의 인자를 가져옴.
                onPermissionsResult(requestCode, (grantResults.length > 0) ? grantResults[0] : -1);
            }
        }
    }

    // My consts
    public static final int MY_PERMISSIONS_REQUEST_NUMBER = 7171; // 적당한 숫자를 등록하면 됨.

    //권한 체크용 (ex. "android.permission.READ_EXTERNAL_STORAGE")
    public static boolean IsPermission(String Permission) {
        int permissionCheck = ContextCompat.checkSelfPermission(mActivity, Permission);
        Log.d("[CHECK]", Permission + " ,permissionCheck : " + permissionCheck);
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    //딱 한번이라도 권한을 거절했는 지 파악.
    public static boolean shouldShowRequestPermissionRationale(String Permission) {
        //false 반환시 : 사용자가 최초로 권한 요청을 했을 경우, 사용자가 다신 묻지 않음을 체크하고 거절한 경우
        return ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Permission);
    }

    //권한 요청 (ex. "android.permission.READ_EXTERNAL_STORAGE")
    public static void RequestPermission(String Permission) {
        Log.d("[CHECK]", "RequestPermission" + Permission);
        // Both branches only log, and the request below is made either way.
        if (shouldShowRequestPermissionRationale(Permission)) //딱 한번이라도 권한을 거절했었다. (true)
        {
            Log.d("[CHECK]", "RequestPermission 1");
        } else //권한을 한번도 물어보지 않았다.
        {
            Log.d("[CHECK]", "RequestPermission 2");
        }

        //권한을 요청한다.
        ActivityCompat.requestPermissions(mActivity, new String[]{Permission},
                MY_PERMISSIONS_REQUEST_NUMBER);
    }

    //여기서 네이티브 함수와 연동함.
    private static native void onPermissionsResult(int requestCode,int Result);
}
