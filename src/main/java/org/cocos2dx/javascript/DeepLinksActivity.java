/*
 * Captures the URI that launched this activity and hands control to AppActivity. onCreate closes
 * at once if the intent carries no data. Otherwise it saves the full data string in a static
 * field, finishes, and starts AppActivity. Other code reads the saved URI later through
 * getDeepLinkPath.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class DeepLinksActivity extends Activity
{
  private final static String TAG = ">> DeepLinksActivity : ";
  private static String mDeepLinkPath = "dlrockncash://deeplinking?";


  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    Log.d("철수", "DeepLinkActivity onCreate");

    Intent intent = getIntent();

    if(null == intent || null == intent.getData() )
    {
      Log.d("철수", "null == intent || null == intent.getData() ");
      finish();
      return;
    }

    Log.d("철수", "get data string : " + intent.getDataString());
    Log.d("철수", "get data : " + intent.getData());
    AppActivity.Crashlytics_Log ("[bin]", "DeepLinksActivity onCreate", Log.DEBUG);
    // Static so the value outlives this short-lived activity, which lets getDeepLinkPath return it
    // after AppActivity has started.
    mDeepLinkPath = intent.getDataString();

    // 앱 런처 액티비티로 이동한다 그리고, 현재 DeepLinkActivity는 종료한다.
    Intent appLauncherIntent = new Intent(this, AppActivity.class);
    Bundle appLauncherBundle = new Bundle();
    appLauncherBundle.putString("deepLinkURI", "http://test");
    appLauncherIntent.putExtras(appLauncherBundle);

    Log.d("철수", "finish 시작 ");
    finish();
    Log.d("철수", "finish 끝 ");

    Log.d("철수", "startActivity 시작 ");
    startActivity(appLauncherIntent);
    Log.d("철수", "startActivity 끝");
  }



  /**
   * Returns the initial scheme-only string until a link that carries data has been received.
   */
  public static String getDeepLinkPath() {
    Log.d(TAG,"getDeepLinkPath : " + mDeepLinkPath);

    return mDeepLinkPath;
  }
}
