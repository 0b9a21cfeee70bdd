package com.drarorel.android.cnkimoble;

import android.util.Log;

import com.drarorel.android.cajreader.CAJReaderManager;
import com.drarorel.android.cnkimobile.tts.TTS;
import com.drarorel.android.component.TTSBase;

/**
 * The reader SDK as the embedding app sees it: the CAJ reader manager and the speech engine.
 * release picks the speech engine's credentials (0 to 3).
 */
public class CnkiSdk {

    private static final String TAG = "CnkiSdk";

    public static int release = 0;

    private static CnkiSdk sCnkiSdk;

    public static synchronized CnkiSdk getCnkiSdk() {
        if (sCnkiSdk == null) {
            sCnkiSdk = new CnkiSdk();
        }
        return sCnkiSdk;
    }

    public CAJReaderManager getCajManager() {
        return CAJReaderManager.Instance();
    }

    /**
     * Starts the speech engine once; the caller names itself for the log.
     */
    public void initTTS(String caller) {
        Log.i(TAG, "initTTS from " + caller);
        if (TTSBase.getInstance() == null) {
            new TTS().initTTs(CnkiApplication.getInstance());
        }
    }
}
