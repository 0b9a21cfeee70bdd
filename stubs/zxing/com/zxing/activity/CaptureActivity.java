// Stand-in for the QR-code scanner module's zxing.com.zxing.activity.CaptureActivity (a camera
// screen). There is no camera here: the activity ends at once with RESULT_CANCELED and no data.
package zxing.com.zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
