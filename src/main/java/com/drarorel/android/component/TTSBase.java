/*
 * An abstract text-to-speech engine with playback controls and callback hooks. getInstance returns
 * the static INSTANCE, which stays null until a subclass assigns it. onFinish and onTTSError
 * forward to the registered listener, or do nothing if none is set, while onStart and
 * onProgressChanged are empty hooks.
 */
package com.drarorel.android.component;

public abstract class TTSBase {
    public interface Listener {
        void onFinish(String taskId);
        void onError(String taskId, int error);
    }
    /**
     * Shared by every caller of getInstance, so only one engine is reachable at a time.
     */
    protected static TTSBase INSTANCE = null;

    public abstract boolean isInitSuccess();

    public abstract void play();
    public abstract boolean isPlaying();
    public abstract void pause();
    public abstract void resume();
    public abstract void stop();
    public abstract String speech(String text);
    public abstract int maxSpeech();

    private Listener listener;

    public static TTSBase getInstance() { return INSTANCE; }

    public void setListener(Listener listener) { this.listener = listener; }
    public void onStart(String taskId) { }
    public void onProgressChanged(String taskId, int progress) { }
    /**
     * Subclasses that override this or onTTSError must call super for the listener to be notified.
     */
    public void onFinish(String taskId) {
        if (listener != null) listener.onFinish(taskId);
    }
    public void onTTSError(String taskId, int error) {
        if (listener != null) listener.onError(taskId, error);
    }
}
