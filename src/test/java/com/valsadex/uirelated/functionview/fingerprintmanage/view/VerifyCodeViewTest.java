/*
 * Drives a VerifyCodeView under Robolectric and records each string its listener reports. Five
 * digits report nothing, the sixth reports all six, and a seventh is not taken. After clearing, a
 * four-digit entry is reported only when the done action arrives.
 */
package com.valsadex.uirelated.functionview.fingerprintmanage.view;

import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The disk password field: reported at the sixth digit, or at the done key when shorter; no seventh. */
@RunWith(RobolectricTestRunner.class)
public class VerifyCodeViewTest {

    @Test
    public void reportsAtSixDigitsOrAtDoneAndTakesNoMore() {
        final List<String> entries = new ArrayList<String>();
        VerifyCodeView view = new VerifyCodeView(RuntimeEnvironment.getApplication());
        view.setListener(new VerifyCodeView.OnTextChangListener() {
            public void afterTextChanged(String str) {
                entries.add(str);
            }
        });
        view.setText("12345");
        assertEquals("[]", entries.toString());
        view.append("6");
        assertEquals("[123456]", entries.toString());
        // The seventh digit is dropped, so the text stays at six characters, 123456.
        view.append("7");
        assertEquals("123456", view.getText().toString());
        // The done action after a full entry adds no second report, and the list still holds one
        // item.
        view.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("[123456]", entries.toString());

        // clearText empties the field so the next digits start a new entry, while the list keeps
        // the earlier report.
        view.clearText();
        view.setText("1234");
        view.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("[123456, 1234]", entries.toString());
    }
}
