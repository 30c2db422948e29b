/*
 * On each broadcast, starts a fresh AMap location client in high-accuracy, GPS-first mode with
 * addresses, then handles the first callback. On error code 0 it saves the address, city, district
 * and coordinates through UserUtil and broadcasts Constant.GetLocationSuccess. The client is
 * stopped and destroyed inside that first callback, so the continuous mode and 2000 ms interval
 * apply only until it arrives.
 */
package com.jalsatro.guide.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.jalsatro.guide.common.Constant;
import com.jalsatro.guide.utils.UserUtil;

public class AmapLocationBroadcast extends BroadcastReceiver{
	
	private AMapLocationClientOption locationOption = null;
	String TAG="AmapLocationBroadcast";
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v(TAG, "AmapLocationBroadcast  定位");
		// The client is local to this call and captured by the listener, which is the only place
		// that shuts it down.
		final AMapLocationClient locationClient = new AMapLocationClient(context.getApplicationContext());
		locationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置是否只定位一次
		locationOption.setOnceLocation(false);
		// 设置是否返回地址信息
		locationOption.setNeedAddress(true);
		// 设置是否优先使用GPS
		locationOption.setGpsFirst(true);
		// 设置定位间隔,单位毫秒
		locationOption.setInterval(2000);
		locationClient.setLocationListener(new AMapLocationListener() {
			
			@Override
			public void onLocationChanged(AMapLocation location) {

				if (location != null) {
					
					// 城市
					String city = location.getCity();
					
				      // 错误码
				      int errorcode = location.getErrorCode(); 
				      
				      String district = location.getDistrict();//获取区域信息
				      
				      
				      // 地址，如果option中设置isNeedAddress为false，则没有此结果
				      String address = location.getAddress();
				     
				      double longitude=location.getLongitude();
					  double latitude=location.getLatitude();
				     
					// Non-zero error codes store nothing and send no broadcast, but they are still
					// logged.
					if(errorcode==0){
						UserUtil.setLocationAddress(context,address);
						UserUtil.setLocationCity(context, city);
						// Coordinates are stored as strings, so a latitude of 31.23 becomes
						// "31.23".
						UserUtil.setLocationLatitude(context, latitude+"");
						UserUtil.setLocationLongitude(context, longitude+"");
						UserUtil.setLocationDistrict(context, district);
						Intent intent=new Intent();
						intent.setAction(Constant.GetLocationSuccess);
						context.sendBroadcast(intent);
					} 
					Log.v(TAG, "city  "+city);
					Log.v(TAG, "errorcode  "+errorcode);
					Log.v(TAG, "address  "+address);
					locationClient.stopLocation();
				}
				// Runs even when location is null, so the client is released after any callback.
				locationClient.onDestroy();
			}
		});

		// 设置定位参数
		locationClient.setLocationOption(locationOption);
		// 启动定位
		locationClient.startLocation();
	}

}
