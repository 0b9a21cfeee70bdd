// Stand-in for a video recorder screen (a camera is a device that cannot be had here; not the
// product's code). It records nothing: it writes a small file (the "ftyp" box that opens an MP4
// file, then the time of the recording) under the app's files, Movies/VID_<time>.mp4, and ends
// with the result the host's recording action waits for: result code 88, the file's path in the
// extra "video".
package stubs.recorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class VideoRecordActivity extends Activity {

    /** The result code MyBaseActivity takes a recording with. */
    public static final int RESULT_RECORDED = 88;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long time = System.currentTimeMillis();
        File dir = new File(getFilesDir(), "Movies");
        File video = new File(dir, "VID_" + time + ".mp4");
        try {
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(video);
            try {
                out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                        'i', 's', 'o', 'm', 'm', 'p', '4', '1'});
                out.write(String.valueOf(time).getBytes(StandardCharsets.US_ASCII));
            } finally {
                out.close();
            }
            setResult(RESULT_RECORDED, new Intent().putExtra("video", video.getAbsolutePath()));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
