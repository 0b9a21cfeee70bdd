/*
 * Starts a file upload. It switches ImageForJs into file mode, then asks the current activity to
 * open its file chooser. The mode is set first because the chosen file comes back later through
 * the activity.
 */
package com.android.app.event.action;

import android.content.Context;

import com.android.app.manager.image.ImageForJs;
import com.android.app.ui.activity.MyBaseActivity;
import com.android.logger.aspectj.TraceAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 上传文件：用系统文件选择器选文件后上传。
 */
public class ActionUploadFile extends BaseAction {

	//render方法的跟踪切点
	private static final JoinPoint.StaticPart RENDER_STATIC_PART;

	static {
		Factory factory = new Factory("ActionUploadFile.java", ActionUploadFile.class);
		RENDER_STATIC_PART = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "render", "com.android.app.event.action.ActionUploadFile", "", "", "",
				"void"), 0);
	}

	public ActionUploadFile(String action, Context context) {
		super(action, context);
	}

	@Override
	public void render() {
		JoinPoint joinPoint = Factory.makeJP(RENDER_STATIC_PART, this, this);
		TraceAspect.aspectOf().handleAction(joinPoint);
		// The cast throws ClassCastException if this action was built with a context that is not a
		// MyBaseActivity.
		MyBaseActivity activity = (MyBaseActivity) mContext;
		// The mode is set before chooseFile so that it is already in place when the picked file
		// returns.
		ImageForJs.getInstance(activity).setUploadFile();
		activity.chooseFile();
	}
}
