/*
 * Checks three CommonUtils helpers. containsEmoji is tried on full-width punctuation and on a
 * supplementary character. html2Text must drop style and script bodies along with their tags.
 * showDateDialog is driven under Robolectric: the test sets a date in the dialog's picker,
 * confirms, and reads the date written into the EditText.
 */
package com.drarorel.android.cnkimoble.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The text checks of the input screens (emoji in typed text) and of the reference list (the text of
 * an HTML annotation), and the publish time field's date dialog of the senior search screens.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void fullWidthPunctuationIsNoEmoji() {
        // Full-width comma, parentheses and exclamation mark are ordinary CJK punctuation and must
        // not count as emoji.
        assertFalse(CommonUtils.containsEmoji("知识图谱，检索（二）！"));
        // A character outside the Basic Multilingual Plane, given as a surrogate pair, must count.
        assertTrue(CommonUtils.containsEmoji("检索\uD83D\uDE00"));
    }

    @Test
    public void scriptAndStyleBodiesAreDroppedWithTheTags() {
        assertEquals("注释正文", CommonUtils.html2Text(
                "<style>p { color: red; }</style><p>注释正文</p><script type=\"text/javascript\">var a = 1;</script>"));
    }

    @Test
    public void aPickedDateIsWrittenWithTwoDigitMonthAndDay() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(screen);
        CommonUtils.showDateDialog(screen, field);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The DatePicker is reached as the first child of the first child of the dialog's custom
        // view, so this depends on the dialog's layout.
        ViewGroup pickers = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        ((DatePicker) pickers.getChildAt(0)).updateDate(2021, 2, 5);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's work is posted to the main looper, and idling runs it before the field is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // DatePicker months are zero-based, so 2 means March. Month and day are padded to two
        // digits: 2021, 2, 5 gives "2021-03-05".
        assertEquals("2021-03-05", field.getText().toString());
    }
}
