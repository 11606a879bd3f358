/*
 * Polls the active network every half second until a mobile or Wi-Fi connection reports CONNECTED
 * or the timeout passes. Also builds intents that open the system wireless or Wi-Fi settings
 * screens. connect sleeps on the calling thread, so it blocks for up to about the timeout plus
 * half a second.
 */
package com.braroria.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.provider.Settings;

public class MyNet {
	// timeout 单位为秒
	public static boolean connect(final int timeout) {
		boolean ret = false;
		ConnectivityManager connMgr = (ConnectivityManager) MyApp
				.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connMgr != null) {
			int timein = 0;
            try {
            	// Example: timeout 2 gives 2000 ms. With no network, timein goes 500, 1000, 1500,
            	// 2000, 2500, the loop ends after the fifth sleep, and connect returns false.
            	int timeoutInMilliSecond = timeout * 1000;
                do {
                    NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
                    if (netInfo == null) {
                        timein += 500;
                        Thread.sleep(500);
                    }else {
                        // Only mobile and Wi-Fi types can end the wait early; any other active
                        // type is polled until the timeout.
                        if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            if (connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == State.CONNECTED) {
                                break;
                            }
                        }else if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            if (connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == State.CONNECTED) {
                                break;
                            }
                        }
                        // A network that is not connected yet waits like any other.
                        timein += 500;
                        Thread.sleep(500);

                        if (timein > timeoutInMilliSecond) {
                            break;
                        }
                    }
                } while (timein <= timeoutInMilliSecond);
                // A connection found on the first poll returns true even for timeout 0. A negative
                // timeout returns false even when connected: -1 gives -1000, and 0 > -1000.
                ret = (timein > timeoutInMilliSecond) ? false : true;
            } catch (InterruptedException e) {
                // An interrupted sleep leaves ret false.
                e.printStackTrace();
                MySysLog.e("MyNet->connect()" + e.getMessage());
            }
        }

		return ret;
	}
	

	public static Intent wirelessSettings() {
		return new Intent(Settings.ACTION_WIRELESS_SETTINGS);
	}

	public static Intent wifiSettings() {
		return new Intent(Settings.ACTION_WIFI_SETTINGS);
	}
}
