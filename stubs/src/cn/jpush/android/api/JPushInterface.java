// Stand-in for JPush's JPushInterface: there is no push service here; setAlias answers success
// (code 0) on the main thread.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {
	/**
	 * Empty here; JPush's init starts its push service.
	 */
	public static void init(Context context) {
	}

	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, alias, null));
	}
}
