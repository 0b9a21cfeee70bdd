package com.drarorel.android.cnkimobile.tts;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The offline speech models: copied once from the app's assets (tts/) into its files folder, so
 * the engine can read them from there. The speech model depends on the voice (e.g. "M", "F").
 */
public class OfflineResource {
	private static final String ASSET_DIR = "tts/";
	private final String mTextFilename;
	private final String mModelFilename;

	public OfflineResource(Context context, String voiceType) throws IOException {
		File dir = new File(context.getFilesDir(), "tts");
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		AssetManager assets = context.getApplicationContext().getAssets();
		mTextFilename = copy(assets, "text.dat", dir);
		mModelFilename = copy(assets, "speech_" + voiceType.toLowerCase() + ".dat", dir);
	}

	private static String copy(AssetManager assets, String name, File dir) throws IOException {
		File target = new File(dir, name);
		if (!target.exists()) {
			InputStream in = assets.open(ASSET_DIR + name);
			File tmp = new File(dir, name + ".tmp");
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
			if (!tmp.renameTo(target)) {
				throw new IOException("cannot rename " + tmp + " to " + target);
			}
		}
		return target.getAbsolutePath();
	}

	public String getTextFilename() {
		return mTextFilename;
	}

	public String getModelFilename() {
		return mModelFilename;
	}
}
