/*
 * A bound service that exposes IAutoXMLService through a local Stub whose getAutoXML ignores both
 * paths and always returns false.
 */
package com.drarorel.android.cajreader;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * STAND-IN for the service that builds a document's reflow XML with the native reader engine
 * (not available here, see ReaderExLib). It binds as the real one does and answers every request
 * with "not made", so the reader stays in its normal page mode.
 */
public class AutoXMLService extends Service {

	private final IAutoXMLService.Stub mBinder = new IAutoXMLService.Stub() {
		@Override
		public boolean getAutoXML(String filePath, String xmlPath) {
			return false;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// Every client that binds receives the same binder instance.
		return mBinder;
	}
}
