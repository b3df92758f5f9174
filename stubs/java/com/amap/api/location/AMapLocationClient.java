/* Stand-in for the AMap location SDK (not served): as on a phone where AMap gets no fix,
   startLocation reports, later on the main thread, a location with error code 13, unless a test
   has set a fix with setLocationForTest. */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static volatile AMapLocation testFix;
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
    }

    /** For tests only: the fix every client then reports (null: no fix again). */
    public static void setLocationForTest(AMapLocation fix) {
        testFix = fix;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * Reports once per call, while AMap repeats at the option's interval unless set to one fix.
     */
    public void startLocation() {
        final AMapLocationListener l = listener;
        final AMapLocation fix = testFix != null ? testFix
                : new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION, 0, 0, null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (l != null) l.onLocationChanged(fix);
            }
        });
    }
}
