package com.drarorel.android.cajreader;

/* SKELETON-D */
public class AutoXMLService extends android.app.Service {
	public android.os.IBinder onBind(android.content.Intent i) { return null; }
}
