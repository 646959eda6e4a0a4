/*
 * Lays a SideBar out 30 by 270 pixels, attaches a TextView for the shown letter and records each
 * letter the listener reports. A down at the top picks A, moves pick N and #, and the shown letter
 * hides on lift. A move that stays on a letter or leaves the bar reports nothing.
 */
package com.valsadex.uirelated.otherabout.view;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The contacts list's letter index: which letter a touch at a height picks, and the letter shown. */
@RunWith(RobolectricTestRunner.class)
public class SideBarTest {

    private final List<String> hits = new ArrayList<String>();

    /**
     * Sends one single-pointer event at x 10, inside the 30-pixel width, and recycles it after
     * dispatch.
     */
    private static void touch(SideBar bar, int action, float y) {
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0);
        bar.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void aTouchPicksTheLetterAtItsHeightAndShowsItUntilLifted() {
        SideBar bar = new SideBar(RuntimeEnvironment.getApplication());
        TextView shown = new TextView(RuntimeEnvironment.getApplication());
        bar.setTextView(shown, null);
        // The expected letters fit 27 rows of 10 pixels: y 5 is row 0 (A), 135 is row 13 (N), 269
        // is row 26 (#), and 25 is row 2 (C).
        bar.layout(0, 0, 30, 270);
        bar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            public void onTouchingLetterChanged(String s) {
                hits.add(s);
            }
        });
        touch(bar, MotionEvent.ACTION_DOWN, 5);
        assertEquals("A", shown.getText().toString());
        assertEquals(View.VISIBLE, shown.getVisibility());
        // y 9 is still row 0, so no second A is reported. Later, y 300 lies below the bar and adds
        // nothing.
        touch(bar, MotionEvent.ACTION_MOVE, 9);
        touch(bar, MotionEvent.ACTION_MOVE, 135);
        touch(bar, MotionEvent.ACTION_MOVE, 269);
        touch(bar, MotionEvent.ACTION_MOVE, 300);
        touch(bar, MotionEvent.ACTION_UP, 300);
        assertEquals("[A, N, #]", hits.toString());
        // After the lift the shown letter is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, shown.getVisibility());

        // the list scrolled to C marks C; touching C then still jumps there, and so does a new touch
        bar.setSelectPosition("C");
        touch(bar, MotionEvent.ACTION_DOWN, 25);
        touch(bar, MotionEvent.ACTION_UP, 25);
        touch(bar, MotionEvent.ACTION_DOWN, 25);
        assertEquals("[A, N, #, C, C]", hits.toString());
        assertEquals("C", shown.getText().toString());
    }
}
