// Stand-in for BGABaseAdapter's BGABaseAdapterUtil: gives the running Application.
package cn.bingoogolapple.baseadapter;

import android.app.Application;

/**
 * Gets the running Application by reflection on ActivityThread.
 */
public class BGABaseAdapterUtil {

    public static Application getApp() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
