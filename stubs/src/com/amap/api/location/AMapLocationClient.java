// Stand-in for AMap location's AMapLocationClient: the device's position is a setting, the system
// properties amap.lat, amap.lng, amap.city, amap.district and amap.address (default: Tiananmen,
// Beijing). After startLocation() it reports that fix to its listener on the main thread, once or
// every interval ms as the option says, until stopLocation().
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (option.onceLocation) {
				started = false;
			}
			if (listener != null) {
				listener.onLocationChanged(fix());
			}
			if (started) {
				handler.postDelayed(this, option.interval);
			}
		}
	};

	/**
	 * The context is ignored here.
	 */
	public AMapLocationClient(Context context) {
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void startLocation() {
		if (!started) {
			started = true;
			handler.post(report);
		}
	}

	public void stopLocation() {
		started = false;
		handler.removeCallbacks(report);
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	private AMapLocation fix() {
		double lat = Double.parseDouble(System.getProperty("amap.lat", "39.9087"));
		double lng = Double.parseDouble(System.getProperty("amap.lng", "116.3975"));
		if (!option.needAddress) {
			return new AMapLocation(lat, lng, null, null, null);
		}
		return new AMapLocation(lat, lng, System.getProperty("amap.city", "北京市"),
				System.getProperty("amap.district", "东城区"), System.getProperty("amap.address", "北京市东城区东长安街天安门"));
	}
}
