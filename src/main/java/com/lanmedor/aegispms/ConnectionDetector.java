/*
 * Reports whether the device has an active network that is connected, using the context passed to
 * isConnectingToInternet rather than the one the constructor stores.
 */
package com.lanmedor.aegispms;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector {

	private Context _context;
	
	public ConnectionDetector(Context context){
		this._context = context;
	}

	public boolean isConnectingToInternet(Context context){
		ConnectivityManager connectivity = (ConnectivityManager) 
                                          context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = connectivity.getActiveNetworkInfo();
        return ni != null && ni.isConnected();

	}

}
