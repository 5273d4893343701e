// Stand-in for JPush (cn.jpush.android.service.JCommonService, JPush 3.x), not served at a matching API: only the
// members this app calls. A plain Service the app's push.PushService extends; nothing binds to it.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
