/*
 * Broadcast receiver that rechecks connectivity through AppUtils.isNetworkAvailable on each
 * broadcast it receives and passes the result to the listener given at construction.
 */
package app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkReceiver extends BroadcastReceiver {

	public NetworkListener listener ;

	public NetworkReceiver(NetworkListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		listener.onConnectionChanged(AppUtils.isNetworkAvailable());
	}


	public interface NetworkListener {

		public void onConnectionChanged(boolean isOnline);

	}

}
