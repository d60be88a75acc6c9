/*
 * Fans Activity results out to login handlers that other code registers in a shared static
 * SparseArray keyed by callback id. onActivityResult walks the array by index and passes every
 * non-null handler the same request code, result code and Intent. Each handler has to pick out its
 * own request code. The other life-cycle hooks do nothing.
 */
package com.tencent.gcloud.msdk;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import com.tencent.gcloud.msdk.core.interfaces.IActivityEventHandler;
import com.tencent.gcloud.msdk.core.interfaces.ILifeCycle;
import com.tencent.gcloud.msdk.tools.MSDKLog;

/*
* UNO activity life cycle
* */
public class UNOLifeCycleObserver implements ILifeCycle
{
    // uno 登录回调
    public static final int UNO_LOGIN_CALLBACK = 1;
    /**
     * Shared by all instances and written directly by login code. Putting a handler under a key
     * that is already used replaces the old one, so at most one handler lives per key.
     */
    public static SparseArray<IActivityEventHandler> mActivityMessageQueue = new SparseArray<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        MSDKLog.d("onActivityResult requestCode : " + requestCode + " , resultCode : " + resultCode + " , mActivityMessageQueue.size() : " + mActivityMessageQueue.size() );

        for(int i = 0; i < mActivityMessageQueue.size(); i++)
        {
            IActivityEventHandler handler = mActivityMessageQueue.valueAt(i);
            if( handler != null )
            {
                handler.onActivityResult( requestCode , resultCode , data );
            }
        }
    }

    @Override
    public void onNewIntent(Intent data) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
