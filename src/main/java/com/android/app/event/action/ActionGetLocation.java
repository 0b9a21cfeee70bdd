package com.android.app.event.action;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.DPoint;
import com.android.app.event.EventProcessor;
import com.android.app.ui.activity.MyBaseActivity;
import com.android.custom.util.GDToGPS;
import com.android.custom.util.LocationHelper;
import com.android.logger.aspectj.TraceAspect;
import com.android.util.ObjectFactory;
import com.android.util.UIUtils;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ActionGetLocation extends BaseAction {
    private static final String TAG = "ActionGetLocation";
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    /**
     * Both permissions are always requested together, even when only one is missing, so a single
     * answer can cover them.
     */
    private static final String[] REQUESTED_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };
    private static final int PERMISSION_REQ_ID = 22;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("ActionGetLocation.java", ActionGetLocation.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "render", "com.android.app.event.action.ActionGetLocation", "", "", "",
                        "void"), 41);
    }

	public ActionGetLocation(String actionString, Context context) {
		super(actionString, context);
	}

	@Override
	public void render() {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this);
        TraceAspect.aspectOf().handleAction(point);
        // The first missing permission stops render. The fine check is not reached until a later
        // render.
        if (!checkSelfPermission(REQUESTED_PERMISSIONS[0], PERMISSION_REQ_ID)) {
            return;
        }
        if (!checkSelfPermission(REQUESTED_PERMISSIONS[1], PERMISSION_REQ_ID)) {
            return;
        }
		// The callback is set on the LocationHelper singleton, so each render replaces any
		// callback registered earlier.
		LocationHelper.getInstance().setOnLocationCallback(new LocationHelper.OnLocationCallback() {
			@Override
			public void onLocationSuccess(AMapLocation location) {
				DPoint dPoint = new DPoint(location.getLatitude(), location.getLongitude());
				// The point from AMapLocation is passed through GDToGPS.delta, and the returned
				// point supplies the coordinates sent.
				dPoint = GDToGPS.delta(dPoint);

				Map<String, String> locationInfoMap = ObjectFactory.newHashMap();
				// x carries longitude and y carries latitude. Both are turned into strings by
				// concatenating with "".
				locationInfoMap.put("x", dPoint.getLongitude() + "");
				locationInfoMap.put("y", dPoint.getLatitude() + "");
				locationInfoMap.put("name", location.getAddress());
				locationInfoMap.put("city", location.getCity());
				EventProcessor.getEventProcessor().addAction("umsapp://data/location", locationInfoMap, mContext);
			}

			@Override
			public void onLocationFailed(int errorCode, String errorInfo) {
				// A failure is shown only as a toast, and nothing is posted to the page.
				Resources resource = mContext.getResources();
				String errorToast = resource.getString(R.string.get_location_fail);
				UIUtils.showToast(mContext, errorToast);
			}
		});
		LocationHelper.getInstance().startLocation();
	}

    private boolean checkSelfPermission(String permission, int requestCode) {
        // On denial, the listener is set before requestPermissions, so the result finds it.
        // mContext has to be a MyBaseActivity for both casts.
        if (ContextCompat.checkSelfPermission(mContext, permission) !=
                PackageManager.PERMISSION_GRANTED) {
            ((MyBaseActivity) mContext).setPermissionsListener(permissionsListener);
            ActivityCompat.requestPermissions((MyBaseActivity)mContext, REQUESTED_PERMISSIONS, requestCode);
            return false;
        }
        return true;
    }

    private MyBaseActivity.PermissionsListener permissionsListener = new MyBaseActivity.PermissionsListener() {
        @Override
        public void permission(boolean isAllgranted) {
            // render is retried only when every requested permission is granted. A partial or full
            // denial ends silently.
            if (isAllgranted){
                render();
            }
        }
    };
}
