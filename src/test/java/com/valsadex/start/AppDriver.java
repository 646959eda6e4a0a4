package com.valsadex.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsSeekBar;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jni.UsbDiskDevice;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part for the app under Robolectric: starts the device stand-ins, launches the
 * application and launcher activity from the manifest, follows every activity the app starts and
 * finishes, answers system screens and each permission request once, as a user who allows it, and
 * carries out steps: click ID|TEXT (a tap: touch down and up at the view's centre), longclick ID|TEXT
 * (or LIST N|TEXT), type ID TEXT, search ID (the keyboard's search key), item ID N|TEXT, pick TEXT (the
 * item showing TEXT of a list on screen), seek ID PERCENT (drags a seek bar), swipe ID left|right,
 * tap X Y (the screen at that pixel of the screen shot), finger N (a finger on the USB disk's
 * sensor), usb out|in (the USB disk pulled out, plugged in again), dialog TEXT, back, wait MS. Views
 * are looked up among those on screen: a pager keeps its other pages attached and shown, outside the
 * window's visible area. After each step it prints the
 * activity, the texts on screen, in the dialog and in the latest toast, and saves
 * target/screens/NN.png. Used inside a Robolectric test configured as AppLauncher is.
 */
public class AppDriver {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private int shot;
    private final Map<Intent, Object[]> callers = new IdentityHashMap<>();
    /** System screens host() answered (the application's list of started activities holds them too). */
    private final Set<Intent> answered = Collections.newSetFromMap(new IdentityHashMap<>());

    /** Launches the app as its launcher icon would and shows the first screen. */
    public void launch() throws Exception {
        DeviceStandIns.start();
        String prefs = System.getProperty("wd.app.prefs");
        if (prefs != null && !prefs.isEmpty() && new File(prefs).exists()) {
            restorePrefs(new File(prefs));
            // The next start's process creates the application over the stored preferences (it reads some).
            RuntimeEnvironment.getApplication().onCreate();
        }
        if (Boolean.getBoolean("applog")) {
            // The app's own log switch, as its hidden settings entry sets it.
            RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit()
                    .putBoolean(Constant.LOGCAT_SWITCH, true).commit();
        }
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        open(launch);
        settle(1000);
        report("start");
    }

    /** Puts the preferences that savePrefs kept ("file/key=Type:value") into the app's SharedPreferences. */
    private static void restorePrefs(File file) throws Exception {
        Properties saved = new Properties();
        try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            saved.load(in);
        }
        for (String name : saved.stringPropertyNames()) {
            String[] key = name.split("/", 2);
            String[] value = saved.getProperty(name).split(":", 2);
            SharedPreferences.Editor edit = RuntimeEnvironment.getApplication().getSharedPreferences(key[0], 0).edit();
            if ("Boolean".equals(value[0])) edit.putBoolean(key[1], Boolean.parseBoolean(value[1]));
            else if ("Integer".equals(value[0])) edit.putInt(key[1], Integer.parseInt(value[1]));
            else if ("Long".equals(value[0])) edit.putLong(key[1], Long.parseLong(value[1]));
            else if ("Float".equals(value[0])) edit.putFloat(key[1], Float.parseFloat(value[1]));
            else edit.putString(key[1], value[1]);
            edit.commit();
        }
    }

    /** Saves the app's preferences (each file of its data dir's shared_prefs) to file, as the phone keeps them. */
    public static void savePrefs(File file) throws Exception {
        Properties saved = new Properties();
        String[] files = new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs").list();
        for (String f : files == null ? new String[0] : files) {
            if (!f.endsWith(".xml")) continue;
            String name = f.substring(0, f.length() - 4);
            for (Map.Entry<String, ?> e : RuntimeEnvironment.getApplication().getSharedPreferences(name, 0).getAll().entrySet()) {
                if (!(e.getValue() instanceof Set)) saved.setProperty(name + "/" + e.getKey(), e.getValue().getClass().getSimpleName() + ":" + e.getValue());
            }
        }
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (Writer out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            saved.store(out, "the app's preferences (wd.app.prefs)");
        }
    }

    /** Runs the steps of a file, one a line; empty lines and lines starting with # are passed over. */
    public void runFile(String path) throws Exception {
        for (String line : Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                run(line);
            }
        }
    }

    /** Carries out one step, lets the app work on it and reports the screen. */
    public void run(String line) throws Exception {
        step(line);
        settle(500);
        report(line);
    }

    /** The activity on top. */
    public Activity current() {
        return top().get();
    }

    /** The texts now on screen and in a shown dialog, joined by " | ". */
    public String screen() {
        List<String> out = new ArrayList<>();
        texts(top().get().getWindow().getDecorView(), out);
        Dialog d = shownDialog();
        if (d != null) {
            texts(d.getWindow().getDecorView(), out);
        }
        return String.join(" | ", out);
    }

    private void step(String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        String arg = line.substring(w[0].length()).trim();
        // a frame passes before the user acts: what was just shown is laid out on screen
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        switch (w[0]) {
            case "click":
                View v = find(arg);
                if (v == null) throw new AssertionError("no view " + arg);
                tap(v);
                break;
            case "longclick":
                // longclick LIST N|TEXT presses an item of a list; longclick ID|TEXT any other view
                View held = find(w[1]);
                if (held instanceof AdapterView && w.length > 2) {
                    AdapterView<?> list = (AdapterView<?>) held;
                    int pos = position(list, w[2]);
                    AdapterView.OnItemLongClickListener l = list.getOnItemLongClickListener();
                    if (l == null) throw new AssertionError("no long press on " + w[1]);
                    View child = list.getChildAt(pos - list.getFirstVisiblePosition());
                    // a press the list does not take ends as a tap when the finger lifts, as on a phone
                    if (!l.onItemLongClick(list, child, pos, list.getItemIdAtPosition(pos))) {
                        ShadowLooper.idleMainLooper();
                        list.performItemClick(child, pos, list.getItemIdAtPosition(pos));
                    }
                } else {
                    held = find(arg);
                    if (held == null) throw new AssertionError("no view " + arg);
                    clickable(held).performLongClick();
                }
                break;
            case "type":
                TextView e = field(find(w[1]));
                if (e == null) throw new AssertionError("no text view " + w[1]);
                e.setText(w.length > 2 ? w[2] : "");
                break;
            case "search":
                // the keyboard's search key on the field (the IME's editor action, then its ENTER)
                TextView q = field(find(arg));
                if (q == null) throw new AssertionError("no text view " + arg);
                q.requestFocus();
                q.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                break;
            case "item":
                View l = find(w[1]);
                if (!(l instanceof AdapterView)) throw new AssertionError("no list " + w[1]);
                pick((AdapterView<?>) l, w.length > 2 ? w[2] : "0");
                break;
            case "pick":
                Dialog over = shownDialog();
                AdapterView<?> list = over == null ? null : listWith(over.getWindow().getDecorView(), arg);
                if (list == null) list = listWith(top().get().getWindow().getDecorView(), arg);
                if (list == null) throw new AssertionError("no list showing " + arg);
                pick(list, arg);
                break;
            case "seek":
                // a finger on the thumb, dragged to PERCENT of the bar
                View s = find(w[1]);
                if (!(s instanceof AbsSeekBar)) throw new AssertionError("no seek bar " + w[1]);
                AbsSeekBar bar = (AbsSeekBar) s;
                float span = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
                float from = bar.getPaddingLeft() + span * (bar.getProgress() - bar.getMin()) / Math.max(1, bar.getMax() - bar.getMin());
                float to = bar.getPaddingLeft() + span * Float.parseFloat(w[2]) / 100;
                float y = bar.getHeight() / 2f;
                gesture(bar::dispatchTouchEvent, from, y, (from + to) / 2, y, to, y, to, y);
                break;
            case "swipe":
                // left: the finger moves from right to left (the next page comes in)
                View p = find(w[1]);
                if (p == null) throw new AssertionError("no view " + w[1]);
                float a = "left".equals(w[2]) ? 0.8f : 0.2f;
                float[] xy = new float[16];
                for (int i = 0; i < 8; i++) {
                    xy[2 * i] = p.getWidth() * (a + (1 - 2 * a) * Math.min(i, 6) / 6);
                    xy[2 * i + 1] = p.getHeight() / 2f;
                }
                gesture(p::dispatchTouchEvent, xy);
                // the frames a phone draws meanwhile carry the pager to its page (a drawn frame runs computeScroll)
                for (int i = 0; i < 60; i++) {
                    ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
                    p.computeScroll();
                }
                break;
            case "tap":
                // a point of the screen (the dialog's, when one is shown), in the screen shot's pixels
                Dialog modal = shownDialog();
                float tx = Float.parseFloat(w[1]), ty = Float.parseFloat(w[2]);
                gesture(modal != null ? modal::dispatchTouchEvent : top().get()::dispatchTouchEvent, tx, ty, tx, ty);
                break;
            case "finger":
                // a finger laid on the USB disk's sensor for a moment, then lifted
                UsbDiskDevice.putFinger(Integer.parseInt(arg));
                settle(500);
                UsbDiskDevice.liftFinger();
                break;
            case "usb":
                // the user pulls the USB disk out (usb out) or plugs it in again (usb in)
                if ("out".equals(arg)) DeviceStandIns.pullOutUsb();
                else if ("in".equals(arg)) DeviceStandIns.plugInUsb();
                else throw new AssertionError("usb in or usb out: " + line);
                break;
            case "dialog":
                Dialog d = shownDialog();
                View b = d == null ? null : findIn(d.getWindow().getDecorView(), arg);
                if (b == null) throw new AssertionError("no dialog button " + arg);
                tap(b);
                break;
            case "back":
                // the back key, as the phone sends it: the dialog on top gets it first
                Dialog shown = shownDialog();
                KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
                if (shown != null) {
                    shown.dispatchKeyEvent(down);
                    shown.dispatchKeyEvent(up);
                } else {
                    top().get().dispatchKeyEvent(down);
                    top().get().dispatchKeyEvent(up);
                }
                break;
            case "wait":
                settle(Long.parseLong(arg));
                break;
            default:
                throw new AssertionError("unknown step " + line);
        }
    }

    /** A finger's tap on v: down and up at its centre, given to v or the clickable parent it lies in. */
    private static void tap(View v) {
        View to = clickable(v);
        int[] at = new int[2], base = new int[2];
        v.getLocationInWindow(at);
        to.getLocationInWindow(base);
        float x = at[0] - base[0] + v.getWidth() / 2f, y = at[1] - base[1] + v.getHeight() / 2f;
        gesture(to::dispatchTouchEvent, x, y, x, y);
    }

    /** A touch: down at the first point, moving through the next, up at the last, 10 ms apart. */
    private static void gesture(Consumer<MotionEvent> to, float... xy) {
        long down = SystemClock.uptimeMillis();
        int n = xy.length / 2;
        for (int i = 0; i < n; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == n - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(down, down + 10L * i, action, xy[2 * i], xy[2 * i + 1], 0);
            e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            to.accept(e);
            e.recycle();
        }
    }

    /** v, or its nearest clickable parent (where a finger on v ends up). */
    private static View clickable(View v) {
        View c = v;
        while (!c.isClickable() && c.getParent() instanceof View) c = (View) c.getParent();
        return c.isClickable() ? c : v;
    }

    /** The text field v is, or the first one inside it (a search view's). */
    private static TextView field(View v) {
        if (v instanceof TextView) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View c = ((ViewGroup) v).getChildAt(i);
            TextView f = c instanceof EditText || c instanceof ViewGroup ? field(c) : null;
            if (f != null) return f;
        }
        return null;
    }

    /** The list on screen with an item showing that text. */
    private AdapterView<?> listWith(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof AdapterView && v.getGlobalVisibleRect(new Rect())) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (findIn(((ViewGroup) v).getChildAt(i), text) != null) return (AdapterView<?>) v;
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            AdapterView<?> r = listWith(((ViewGroup) v).getChildAt(i), text);
            if (r != null) return r;
        }
        return null;
    }

    /** The popup menu that is open, if any. */
    private static PopupWindow shownPopup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() ? p : null;
    }

    private static Dialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private void pick(AdapterView<?> list, String which) {
        int pos = position(list, which);
        View child = list.getChildAt(pos - list.getFirstVisiblePosition());
        list.performItemClick(child, pos, list.getAdapter().getItemId(pos));
    }

    /** The position of item N, or of the shown item with that text. */
    private int position(AdapterView<?> list, String which) {
        int pos = -1;
        if (which.matches("\\d+")) {
            pos = Integer.parseInt(which);
        } else {
            for (int i = 0; i < list.getChildCount() && pos < 0; i++) {
                if (findIn(list.getChildAt(i), which) != null) pos = list.getFirstVisiblePosition() + i;
            }
        }
        if (pos < 0 || list.getAdapter() == null || pos >= list.getAdapter().getCount()) {
            throw new AssertionError("no item " + which);
        }
        return pos;
    }

    /** Runs the main looper and the background work for about ms, following started and finished activities. */
    private void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // at least twice ms of the app's clock, also on a busy machine (a pager's scroll, a dialog's timer)
        for (long clock = 0; System.currentTimeMillis() < end || clock < 2 * ms; clock += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            follow();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        follow();
    }

    private void follow() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
            while (next != null) {
                if (isOurs(next.intent)) {
                    callers.put(next.intent, new Object[] {a, next.requestCode});
                } else {
                    host(a, next);
                }
                next = shadowOf(a).getNextStartedActivityForResult();
            }
        }
        // A finished activity is destroyed before the next one comes up, as Android does soon after.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing() || c.get().isDestroyed()) {
                stack.remove(i);
                if (!c.get().isDestroyed()) c.pause().stop().destroy();
                System.out.println("== closed " + c.get().getClass().getSimpleName());
                Object[] caller = callers.remove(c.getIntent());
                if (caller != null && ((Integer) caller[1]) >= 0 && !((Activity) caller[0]).isFinishing()) {
                    shadowOf((Activity) caller[0]).receiveResult(c.getIntent(),
                            shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                }
                if (i == stack.size() && !stack.isEmpty()) {
                    top().start().resume();
                }
            }
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null) {
            if (isOurs(next)) {
                open(next);
            } else if (!callers.containsKey(next) && !answered.remove(next)) {
                System.out.println("== system screen " + next.getAction() + " " + next.getData());
            }
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
    }

    private static boolean isOurs(Intent intent) {
        return intent.getComponent() != null
                && intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName());
    }

    /**
     * What the system does for an intent that leaves the app: its permission screen is answered once,
     * as a user who allows all; all-files access is granted; anything else just returns.
     */
    private void host(Activity from, ShadowActivity.IntentForResult request) {
        System.out.println("== system screen " + request.intent.getAction());
        answered.add(request.intent);
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.intent.getAction())) {
            String[] asked = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
            Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[asked.length]);
            shadowOf(from).receiveResult(request.intent, Activity.RESULT_OK, answer);
            return;
        }
        if (Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION.equals(request.intent.getAction())) {
            ShadowStorageAccess.grant();
        }
        if (request.requestCode >= 0) {
            shadowOf(from).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty()) top().pause().stop();
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            stack.add(c);
            System.out.println("== opened " + cls.getSimpleName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    private View find(String key) {
        Dialog d = shownDialog();
        if (d != null) {
            View v = findIn(d.getWindow().getDecorView(), key);
            if (v != null) return v;
        }
        if (shownPopup() != null) {
            View v = findIn(shownPopup().getContentView(), key);
            if (v != null) return v;
        }
        return findIn(top().get().getWindow().getDecorView(), key);
    }

    private View findIn(View root, String key) {
        int id = root.getResources().getIdentifier(key, "id", RuntimeEnvironment.getApplication().getPackageName());
        View v = id != 0 ? onScreen(root, id, null) : null;
        return v != null ? v : onScreen(root, 0, key);
    }

    /**
     * The first view with that id (or, for id 0, the text view showing that text) that lies in the
     * window's visible area: a pager keeps its other pages shown, outside of it.
     */
    private View onScreen(View v, int id, String text) {
        if (!v.isShown()) return null;
        boolean match = id != 0 ? v.getId() == id : v instanceof TextView && !(v instanceof EditText)
                && text.equalsIgnoreCase(((TextView) v).getText().toString().trim());
        if (match && v.getGlobalVisibleRect(new Rect())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = onScreen(g.getChildAt(i), id, text);
                if (r != null) return r;
            }
        }
        return null;
    }

    private void texts(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString().trim();
            if (!t.isEmpty()) out.add(v instanceof Button ? "[" + t + "]" : t);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), out);
        }
    }

    private void report(String step) throws Exception {
        Activity a = top().get();
        List<String> screen = new ArrayList<>();
        View root = a.getWindow().getDecorView();
        texts(root, screen);
        System.out.println("---- step: " + step);
        System.out.println("activity: " + a.getClass().getSimpleName());
        System.out.println("screen  : " + String.join(" | ", screen));
        Dialog d = shownDialog();
        View shotView = root;
        if (d != null) {
            List<String> dt = new ArrayList<>();
            texts(d.getWindow().getDecorView(), dt);
            System.out.println("dialog  : " + String.join(" | ", dt));
            shotView = d.getWindow().getDecorView();
        }
        if (shownPopup() != null) {
            List<String> pt = new ArrayList<>();
            texts(shownPopup().getContentView(), pt);
            System.out.println("popup   : " + String.join(" | ", pt));
        }
        System.out.println("toast   : " + ShadowToast.getTextOfLatestToast());
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, String.format("%02d.png", shot++));
        save(root, png);
        if (shotView != root) save(shotView, new File(dir, String.format("%02d-dialog.png", shot - 1)));
        System.out.println("screen shot: " + png.getPath());
    }

    private void save(View v, File png) throws Exception {
        if (v.getWidth() == 0 || v.getHeight() == 0) return;
        Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new android.graphics.Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
