/*
 * Polls connectivity on the main looper while a client is bound. onBind schedules checkNet, which
 * reposts itself every 1000 ms, and onUnbind cancels it. Clients reach the service through the
 * NetBind that onBind returns and register a listener with setOnGetConnectState. onCreate zeroes
 * the static runTime.
 */
package initStart;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * While bound, checks the connection once a second, counts those seconds in runTime and tells the
 * listener when the state changes. The state starts as connected, as myFragment assumes.
 */
public class NetService extends Service {
	public static int runTime = 0;
	private boolean connectState = true;
	private GetConnectState onGetConnectState;
	private Handler handler = new Handler(Looper.getMainLooper());
	private Runnable checkNet = new Runnable() {

		@Override
		public void run() {
			runTime++;
			boolean state = NetWorkUtil.isNetworkConnected(NetService.this);
			// Only a change is reported: losing the network calls GetState(false) once, then
			// nothing more until it returns.
			if (state != connectState) {
				connectState = state;
				if (onGetConnectState != null) {
					onGetConnectState.GetState(state);
				}
			}
			handler.postDelayed(this, 1000);
		}
	};

	public interface GetConnectState {
		void GetState(boolean state);
	}

	public class NetBind extends Binder {
		public NetService getNetService() {
			return NetService.this;
		}
	}

	public void setOnGetConnectState(GetConnectState onGetConnectState) {
		this.onGetConnectState = onGetConnectState;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		runTime = 0;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Removing first means a repeated onBind never leaves two loops running.
		handler.removeCallbacks(checkNet);
		handler.postDelayed(checkNet, 1000);
		return new NetBind();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		handler.removeCallbacks(checkNet);
		return super.onUnbind(intent);
	}
}
