/*
 * Reacts to connectivity broadcasts by calling XLHApplication.getToken when a network is
 * connected. Below Lollipop it checks the wifi and mobile NetworkInfo by type. From Lollipop on it
 * walks getAllNetworks and stops at the first connected one, so getToken runs at most once per
 * broadcast. With nothing connected it only logs.
 */
package com.torlemex.mr.jlt.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import com.torlemex.mr.jlt.XLHApplication;

/**
 *网络连接状态
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Type-based queries are used below API 21, and per-Network queries from API 21 on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // a device without wifi or without a mobile radio has no NetworkInfo for it
            boolean wifiConnected = wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
            boolean mobConnected = mobNetworkInfo != null && mobNetworkInfo.isConnected();
            // The three connected cases differ only in their log text and each calls getToken
            // once, so only the all-disconnected case skips it.
            if (wifiConnected && mobConnected)
            {
                Log.e("WIFI已连接,移动数据已连接 mLocationClient.start()");
                XLHApplication.getInstance().getToken();
                Log.e("WIFI已连接,移动数据已连接");

            } else if (wifiConnected && !mobConnected)
            {
                Log.e("WIFI已连接,移动数据已断开 mLocationClient.start()");
                XLHApplication.getInstance().getToken();
                Log.e("WIFI已连接,移动数据已断开");

            } else if (!wifiConnected && mobConnected)
            {
                Log.e("WIFI已断开,移动数据已连接 mLocationClient.start()");
                XLHApplication.getInstance().getToken();
                Log.e("WIFI已断开,移动数据已连接");
            } else
            {
                Log.e("WIFI已断开,移动数据已断开");

            }
        }else {
            ConnectivityManager  connectivityManager  =(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network[] networks = connectivityManager.getAllNetworks();
            StringBuilder sb = new StringBuilder();
            //通过循环将网络信息逐个取出来
            for(int i=0; i < networks.length; i++){
                //获取ConnectivityManager对象对应的NetworkInfo对象
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(networks[i]);
                Log.e(networkInfo.getTypeName() + " connect is " + networkInfo.isConnected());
                // The first connected network triggers getToken, and break ends the scan. An empty
                // array, or no connected entry, leaves getToken uncalled.
                if (networkInfo.isConnected()){
                    Log.e("Android 版本小于21  mLocationClient.start()");
                    XLHApplication.getInstance().getToken();
                    break;
                }
            }

        }
    }

}
