package com.norrebex.stub.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.appyvet.rangebar.RangeBar;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The device stand-in (the phone), not part of the app. Runs inside Robolectric: starts the app
 * from its launcher entry, keeps the task's activities as Android would (start, finish, results,
 * back), and reads commands from standard input, printing the screen after each one.
 */
final class Device {
    /** Device time that passes with each command, so animations and short delays complete. */
    private static final long COMMAND_MILLIS = 1000;
    private static final String HELP = String.join("\n",
            "commands:",
            "  show                          print the screen",
            "  tap <id name or text>         click a visible view (dialog first)",
            "  type <id> <text>              set the text of a field (id name or hint)",
            "  enter <id>                    the keyboard's action key (Done/Next/Go) on a field",
            "  set <id> <value>              move a rating bar, seek bar or number picker (a range bar: <left>-<right>)",
            "  row <list-id> <n> [<id|text>] click row n of a list (or a view in that row)",
            "  swipe <pager-id> left|right   swipe a ViewPager to its next (left) or previous (right) page",
            "  swipe <list-id> <n> left|right  swipe row n of a RecyclerView (its ItemTouchHelper decides)",
            "  marker <n or title>           tap a marker of the map on the screen",
            "  menu [<id or title>]          list the options menu, or choose an item",
            "  dialog <button or item text>  click a button or list item of the open dialog",
            "  back                          the back key",
            "  wait <seconds>                let background work finish and time pass",
            "  start <activity> [-a action] [-d uri] [key=value|key:int=1|key:long=|key:bool=|key:double=]",
            "  notification <n>              tap a posted notification",
            "  location <lat> <lng>          set the device location",
            "  grant <permission> / deny <permission>",
            "  result ok|cancel [-d uri] [key=value ...]  answer the last request for a result that left the app",
            "  shop <args>                   a line for the backend stand-in (shop help, shop users, shop accept 5001)",
            "  log                           the app's log lines since the last `log`",
            "  help, quit",
            "Each command lets " + COMMAND_MILLIS / 1000.0 + " s of device time pass (delays, animations);",
            "wait also lets real time pass for background threads (AsyncTask, HTTPS calls).");

    private static final String PERMISSION_REQUEST = "android.content.pm.action.REQUEST_PERMISSIONS";
    /** Framework log tags left out of `log`. */
    private static final List<String> LOG_NOISE = Arrays.asList(
            "LifecycleMonitor", "WindowOnBackDispatcher", "OverlayConfig", "AppCompatDelegate");

    private final PrintStream out;
    private final InputStream in;
    private final Object backend;
    private final Application app;
    private final String pkg;
    private final PackageManager pm;
    private final List<Entry> stack = new ArrayList<>();
    private final StringBuilder events = new StringBuilder();
    private Toast lastToast;
    private int logSeen;
    private final Map<Object, Boolean> seenRequests = new IdentityHashMap<>();
    private final List<Service> services = new ArrayList<>();
    /** The next activity starts come from outside the app (a notification): no result goes back. */
    private boolean externalStart;
    /** Requests for a result that went to another app: {Entry caller, Integer requestCode}. */
    private final List<Object[]> outsideRequests = new ArrayList<>();

    /** An activity of the task, bottom to top. */
    private static final class Entry {
        ActivityController<? extends Activity> controller;
        Activity activity;
        int requestCode = -1;
        Entry caller;
        boolean resumed;
        boolean stopped;
        final List<Object[]> pendingResults = new ArrayList<>();
        ShadowActivity.PermissionsRequest permissionRequest;
    }

    Device(InputStream in, PrintStream out, Object backend) {
        this.in = in;
        this.out = out;
        this.backend = backend;
        this.app = RuntimeEnvironment.getApplication();
        this.pkg = app.getPackageName();
        this.pm = app.getPackageManager();
    }

    void run() throws IOException {
        out.println("device: Robolectric phone (sdk " + android.os.Build.VERSION.SDK_INT + "), app " + pkg
                + " (" + app.getClass().getName() + ")");
        out.println(backend == null
                ? "device: no backend stand-in (" + DeviceRunner.BACKEND_CLASS + " not found)"
                : "device: backend stand-in running: " + backend);
        ShadowLog.setCaptureLogsEnabled(true);
        guard(this::installPushSink);
        guard(this::installProviders);
        guard(this::launch);
        settleAndPrint();
        BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        for (String line; (line = r.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            out.println();
            out.println("> " + line);
            if (line.equals("quit") || line.equals("exit")) {
                break;
            }
            String cmd = line;
            guard(() -> command(cmd));
            settle();
            // Device time moves only in these steps, a fixed second after each command plus what
            // wait adds. On a phone, time runs on continuously, so here a delayed post longer than
            // a second waits for the commands that follow.
            advance(COMMAND_MILLIS);
            settleAndPrint();
        }
        out.println();
        out.println("device: end of input");
        out.flush();
    }

    private interface Step {
        void run() throws Exception;
    }

    /** Runs one step; an exception from the app is printed, and the console goes on. */
    private void guard(Step s) {
        // On a phone, an uncaught exception on the main thread ends the app's process. Here it is
        // only printed, and the activities, services and fields stay as the failure left them, so
        // later commands run against that state.
        try {
            s.run();
        } catch (Throwable t) {
            crash(t);
        }
    }

    private void crash(Throwable t) {
        Throwable c = t;
        while (c.getCause() != null && c.getCause() != c
                && (c instanceof java.lang.reflect.InvocationTargetException
                        || String.valueOf(c.getCause()).equals(c.getMessage()))) {
            c = c.getCause(); // wrappers that add nothing
        }
        event("APP ERROR: " + c);
        Throwable root = c;
        for (int depth = 0; root.getCause() != null && root.getCause() != root && depth < 10; depth++) {
            root = root.getCause();
            event("  caused by: " + root);
        }
        int shown = 0;
        for (StackTraceElement e : root.getStackTrace()) {
            if (e.getClassName().startsWith(getClass().getPackage().getName() + ".")
                    || e.getClassName().startsWith("org.robolectric.")) {
                break; // the device's own frames
            }
            if (shown++ >= 15) {
                event("    ...");
                break;
            }
            event("    at " + e);
        }
    }

    private void event(String line) {
        events.append(line).append('\n');
    }

    // ---------------------------------------------------------------- commands

    private void command(String line) throws Exception {
        String[] w = line.split("\\s+", 2);
        String cmd = w[0].toLowerCase(Locale.ROOT);
        String rest = w.length > 1 ? w[1].trim() : "";
        switch (cmd) {
            case "show":
                break;
            case "help":
                event(HELP);
                break;
            case "tap":
                tap(rest);
                break;
            case "type":
                type(rest);
                break;
            case "set":
                set(rest);
                break;
            case "enter":
                enter(rest);
                break;
            case "row":
                row(rest);
                break;
            case "swipe":
                swipe(rest);
                break;
            case "marker":
                marker(rest);
                break;
            case "menu":
                menu(rest);
                break;
            case "dialog":
                dialog(rest);
                break;
            case "back":
                back();
                break;
            case "wait":
                waitFor(rest.isEmpty() ? 1 : Double.parseDouble(rest));
                break;
            case "start":
                start(rest);
                break;
            case "notification":
                notification(rest);
                break;
            case "location":
                location(rest);
                break;
            case "grant":
            case "deny":
                permission(cmd.equals("grant"), rest);
                break;
            case "shop":
                shop(rest);
                break;
            case "log":
                log();
                break;
            case "result":
                result(rest);
                break;
            default:
                event("unknown command: " + cmd + " (try help)");
        }
    }

    private void tap(String key) {
        Dialog d = topDialog();
        View v = Views.find(key, d == null ? null : d.getWindow().getDecorView(), decor());
        if (v != null) {
            event(Views.tap(v));
            return;
        }
        MenuItem item = menuItem(key);
        if (item != null) {
            chooseMenuItem(item);
            return;
        }
        event("no visible view with id or text \"" + key + "\"");
    }

    private void type(String rest) {
        String[] w = rest.split(" ", 2);
        String text = w.length > 1 ? w[1] : "";
        View v = field(w[0]);
        if (v == null) {
            return;
        }
        EditText e = (EditText) v;
        e.requestFocus();
        e.setError(null); // typed keys clear a field's error, as on a phone
        // setText hands the whole text to any TextWatcher as one change, and no input method takes
        // part. On a phone, keys arrive one character at a time.
        e.setText(text);
        e.setSelection(e.getText().length());
    }

    /**
     * Moves a rating bar, seek bar, number picker or the pins of a range bar as a finger would, so
     * its listener hears it.
     */
    private void set(String rest) {
        String[] w = rest.split("\\s+", 2);
        Dialog d = topDialog();
        View v = w.length < 2 ? null : Views.find(w[0], d == null ? null : d.getWindow().getDecorView(), decor());
        // setRating makes an OnRatingBarChangeListener see fromUser false, where a finger on a
        // real rating bar reports true.
        if (v instanceof android.widget.RatingBar) {
            ((android.widget.RatingBar) v).setRating(Float.parseFloat(w[1]));
        } else if (v instanceof android.widget.SeekBar) {
            android.widget.SeekBar bar = (android.widget.SeekBar) v;
            android.widget.SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
            if (l != null) {
                l.onStartTrackingTouch(bar);
            }
            // setProgress makes onProgressChanged report fromUser false, where a real drag reports
            // true. The start and stop tracking calls around it are the only parts of a finger's
            // drag imitated here.
            bar.setProgress(Integer.parseInt(w[1]));
            if (l != null) {
                l.onStopTrackingTouch(bar);
            }
        } else if (v instanceof android.widget.NumberPicker) {
            android.widget.NumberPicker picker = (android.widget.NumberPicker) v;
            int old = picker.getValue();
            picker.setValue(Integer.parseInt(w[1]));
            android.widget.NumberPicker.OnValueChangeListener l = shadowOf(picker).getOnValueChangeListener();
            if (l != null && old != picker.getValue()) {
                l.onValueChange(picker, old, picker.getValue());
            }
        } else if (v instanceof RangeBar && ((RangeBar) v).isRangeBar() == w[1].contains("-")) {
            RangeBar bar = (RangeBar) v;
            String[] pins = w[1].split("-", 2);
            if (bar.isRangeBar()) {
                bar.setRangePinsByValue(Float.parseFloat(pins[0]), Float.parseFloat(pins[1]));
            } else {
                bar.setSeekPinByValue(Float.parseFloat(pins[0]));
            }
        } else {
            event("usage: set <rating bar, seek bar or number picker id> <value>, set <range bar id> <left>-<right>"
                    + " (one value for a range bar with one pin)");
        }
    }

    private void enter(String key) {
        View v = field(key);
        if (v == null) {
            return;
        }
        EditText e = (EditText) v;
        int action = e.getImeOptions() & EditorInfo.IME_MASK_ACTION;
        e.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
    }

    private View field(String key) {
        Dialog d = topDialog();
        View v = Views.find(key, d == null ? null : d.getWindow().getDecorView(), decor());
        if (v instanceof EditText) {
            return v;
        }
        if (v != null) {
            for (View c : Views.visible(v)) {
                if (c instanceof EditText) {
                    return c;
                }
            }
        }
        event("no visible text field \"" + key + "\"");
        return null;
    }

    /**
     * A finger swipe across a ViewPager (left shows the next page, right the previous one), or
     * across row n of a RecyclerView: its ItemTouchHelper decides whether the row goes.
     */
    private void swipe(String rest) {
        String[] w = rest.split("\\s+");
        View v = w.length < 2 ? null : Views.find(w[0], decor());
        String dir = w[w.length - 1];
        if (v instanceof RecyclerView && w.length == 3 && (dir.equalsIgnoreCase("left") || dir.equalsIgnoreCase("right"))) {
            swipeRow((RecyclerView) v, Integer.parseInt(w[1]), dir.equalsIgnoreCase("left") ? -1 : 1);
            return;
        }
        if (!(v instanceof ViewPager) || !(w[1].equalsIgnoreCase("left") || w[1].equalsIgnoreCase("right"))) {
            event("usage: swipe <pager-id> left|right (a visible ViewPager) or swipe <list-id> <n> left|right (a RecyclerView row)");
            return;
        }
        ViewPager pager = (ViewPager) v;
        pager.setCurrentItem(pager.getCurrentItem() + (w[1].equalsIgnoreCase("left") ? 1 : -1), true);
        event("page " + (pager.getCurrentItem() + 1) + " of " + pager.getAdapter().getCount() + " in " + Views.label(pager));
    }

    /** A finger's swipe across a row: down in its middle, moves across the list's width, up. */
    private void swipeRow(RecyclerView list, int n, int sign) {
        View row = n < 0 || n >= Views.itemCount(list) ? null : rowView(list, n);
        if (row == null) {
            event("list " + Views.label(list) + " has " + Views.itemCount(list) + " rows; no row " + n);
            return;
        }
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x + sign * i * row.getWidth() / 10f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x + sign * row.getWidth(), y, 0));
        event("swiped row " + n + " " + (sign < 0 ? "left" : "right") + ": " + Views.rowText(row));
    }

    private void row(String rest) {
        String[] w = rest.split("\\s+", 3);
        if (w.length < 2) {
            event("usage: row <list-id> <n> [<id or text in the row>]");
            return;
        }
        Dialog d = topDialog();
        View v = Views.find(w[0], d == null ? null : d.getWindow().getDecorView(), decor());
        View list = v == null ? null : Views.isList(v) ? v : Views.listIn(v);
        if (list == null) {
            event("no visible list \"" + w[0] + "\"");
            return;
        }
        int n = Integer.parseInt(w[1]);
        int count = Views.itemCount(list);
        if (n < 0 || n >= count) {
            event("list " + Views.label(list) + " has " + count + " rows; no row " + n);
            return;
        }
        if (list instanceof AbsSpinner) {
            ((AbsSpinner) list).setSelection(n);
            event("selected option " + n + " of " + Views.label(list));
            return;
        }
        View rowView = rowView(list, n);
        if (rowView == null) {
            event("row " + n + " of " + Views.label(list) + " could not be laid out");
            return;
        }
        if (w.length > 2) {
            View inner = Views.find(w[2], rowView);
            if (inner == null) {
                event("no view \"" + w[2] + "\" in row " + n + ": " + Views.rowText(rowView));
                return;
            }
            event(Views.tap(inner));
            return;
        }
        // a row that isn't selectable (a list header or footer) takes the touch itself, if anything
        boolean selectable = !(list instanceof AdapterView) || ((AdapterView<?>) list).getAdapter() == null
                || !(((AdapterView<?>) list).getAdapter() instanceof android.widget.ListAdapter)
                || ((android.widget.ListAdapter) ((AdapterView<?>) list).getAdapter()).isEnabled(n);
        if (list instanceof AdapterView && selectable) {
            Views.clickRow((AdapterView<?>) list, rowView, n);
            event("clicked row " + n + ": " + Views.rowText(rowView));
            return;
        }
        View target = rowView.hasOnClickListeners() ? rowView : null;
        if (target == null) {
            for (View c : Views.visible(rowView)) {
                if (c.hasOnClickListeners()) {
                    target = c;
                    break;
                }
            }
        }
        if (target == null) {
            event("row " + n + " takes no clicks: " + Views.rowText(rowView));
            return;
        }
        target.performClick();
        event("clicked row " + n + ": " + Views.rowText(rowView));
    }

    private View rowView(View list, int n) {
        Views.fillList(list);
        if (list instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) list;
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(n);
            if (h == null) {
                rv.scrollToPosition(n);
                rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
                rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
                h = rv.findViewHolderForAdapterPosition(n);
            }
            return h == null ? null : h.itemView;
        }
        AdapterView<?> av = (AdapterView<?>) list;
        int first = av.getFirstVisiblePosition();
        if (n >= first && n - first < av.getChildCount()) {
            return av.getChildAt(n - first);
        }
        if (av instanceof android.widget.AbsListView) {
            ((android.widget.AbsListView) av).setSelection(n);
            Views.fillList(list);
            av.layout(av.getLeft(), av.getTop(), av.getRight(), av.getBottom());
            first = av.getFirstVisiblePosition();
            if (n >= first && n - first < av.getChildCount()) {
                return av.getChildAt(n - first);
            }
        }
        return ((android.widget.Adapter) av.getAdapter()).getView(n, null, av);
    }

    /** The map of the screen's visible map fragment, or null. */
    private GoogleMap map() {
        Entry t = top();
        for (android.app.Fragment f : t == null ? Collections.<android.app.Fragment>emptyList() : t.activity.getFragmentManager().getFragments()) {
            if (f instanceof MapFragment && f.isVisible()) {
                return ((MapFragment) f).getStandInMap();
            }
        }
        return null;
    }

    private static String markerName(Marker m) {
        return m.getTitle() != null ? "\"" + m.getTitle() + "\"" : "(" + m.getPosition().latitude + ", " + m.getPosition().longitude + ")";
    }

    private List<Marker> markers() {
        GoogleMap map = map();
        return map == null ? Collections.<Marker>emptyList() : map.getMarkers();
    }

    /** A finger's tap on a marker of the map on the screen, by its number or title. */
    private void marker(String key) {
        List<Marker> markers = markers();
        for (int i = 0; i < markers.size(); i++) {
            if (key.equals(String.valueOf(i)) || key.equalsIgnoreCase(markers.get(i).getTitle())) {
                event("tapped marker " + i + " " + markerName(markers.get(i)));
                map().tapMarker(markers.get(i));
                return;
            }
        }
        event("no marker \"" + key + "\" on the screen (" + markers.size() + " markers)");
    }

    private void menu(String key) {
        Menu m = menuOf(top());
        if (key.isEmpty()) {
            event(m == null ? "no options menu" : "menu: " + describeMenu(m));
            return;
        }
        MenuItem item = menuItem(key);
        if (item == null) {
            event("no menu item \"" + key + "\"" + (m == null ? "" : "; menu: " + describeMenu(m)));
            return;
        }
        chooseMenuItem(item);
    }

    private void dialog(String key) {
        Dialog d = topDialog();
        if (d == null) {
            event("no dialog is open");
            return;
        }
        View root = d.getWindow().getDecorView();
        View hit = null;
        for (View v : Views.visible(root)) {
            if (v instanceof Button && Views.text(v).equalsIgnoreCase(key.trim())) {
                hit = v;
                break;
            }
        }
        if (hit == null) {
            hit = Views.find(key, root);
        }
        if (hit == null && key.trim().matches("\\d+")) {
            View list = Views.listIn(root);
            if (list != null) {
                row(Views.idName(list) + " " + key.trim());
                return;
            }
        }
        if (hit == null) {
            event("the dialog has no button or item \"" + key + "\"");
            return;
        }
        event(Views.tap(hit));
    }

    private void back() {
        Dialog d = topDialog();
        if (d != null) {
            d.onBackPressed();
            event("back: dialog");
            return;
        }
        Entry t = top();
        if (t == null) {
            event("back: nothing is open");
            return;
        }
        t.activity.onBackPressed();
        idle();
        if (!t.activity.isFinishing() && shadowOf(t.activity).isTaskMovedToBack()) {
            event("back: the app went to the background");
        }
    }

    private void waitFor(double seconds) throws InterruptedException {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (true) {
            settle();
            long left = (end - System.nanoTime()) / 1_000_000;
            if (left <= 0) {
                break;
            }
            long step = Math.min(50, left);
            Thread.sleep(step);
            advance(step);
        }
    }

    private void start(String rest) throws Exception {
        List<String> args = new ArrayList<>(Arrays.asList(rest.split("\\s+")));
        args.removeIf(String::isEmpty);
        Intent intent = new Intent();
        String cls = null;
        for (int i = 0; i < args.size(); i++) {
            String a = args.get(i);
            if ((a.equals("-a") || a.equals("-d") || a.equals("-t")) && i + 1 < args.size()) {
                String v = args.get(++i);
                if (a.equals("-a")) {
                    intent.setAction(v);
                } else if (a.equals("-d")) {
                    intent.setDataAndType(Uri.parse(v), intent.getType());
                } else {
                    intent.setDataAndType(intent.getData(), v);
                }
            } else if (a.contains("=")) {
                putExtra(intent, a);
            } else if (cls == null) {
                cls = a;
            } else {
                event("start: unexpected argument " + a);
                return;
            }
        }
        if (cls != null) {
            String name = activityName(cls);
            if (name == null) {
                event("start: no activity " + cls + " in the app");
                return;
            }
            intent.setComponent(new ComponentName(pkg, name));
            if (intent.getAction() == null && intent.getData() == null) {
                intent.setAction(Intent.ACTION_MAIN);
            }
        } else if (intent.getAction() == null) {
            intent.setAction(Intent.ACTION_VIEW);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (inApp(intent) == null) {
            event("start: no activity of the app handles " + describe(intent));
            return;
        }
        launchIntent(intent, -1, null);
    }

    private static void putExtra(Intent intent, String a) {
        int eq = a.indexOf('=');
        String key = a.substring(0, eq);
        String value = a.substring(eq + 1);
        int colon = key.lastIndexOf(':');
        String type = colon > 0 ? key.substring(colon + 1) : "string";
        key = colon > 0 ? key.substring(0, colon) : key;
        switch (type) {
            case "int":
                intent.putExtra(key, Integer.parseInt(value));
                break;
            case "long":
                intent.putExtra(key, Long.parseLong(value));
                break;
            case "bool":
            case "boolean":
                intent.putExtra(key, Boolean.parseBoolean(value));
                break;
            case "double":
                intent.putExtra(key, Double.parseDouble(value));
                break;
            case "float":
                intent.putExtra(key, Float.parseFloat(value));
                break;
            default:
                intent.putExtra(key, value);
        }
    }

    /** An activity of the manifest by full name, ".relative" name or simple class name. */
    private String activityName(String s) throws PackageManager.NameNotFoundException {
        String want = s.startsWith(".") ? pkg + s : s;
        PackageInfo info = pm.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
        if (info.activities != null) {
            for (ActivityInfo a : info.activities) {
                if (a.name.equals(want) || a.name.endsWith("." + s)) {
                    return a.name;
                }
            }
        }
        try {
            Class.forName(want, false, getClass().getClassLoader());
            event("warning: " + want + " is not declared in the manifest");
            return want;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private void notification(String rest) throws Exception {
        List<StatusBarNotification> list = notifications();
        int n = rest.isEmpty() ? 0 : Integer.parseInt(rest.trim());
        if (n < 0 || n >= list.size()) {
            event("no notification " + n + " (" + list.size() + " posted)");
            return;
        }
        StatusBarNotification sbn = list.get(n);
        Notification notif = sbn.getNotification();
        if (notif.contentIntent == null) {
            event("notification " + n + " has no content intent");
        } else {
            externalStart = true;
            notif.contentIntent.send();
            event("tapped notification " + n);
        }
        if ((notif.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            notificationManager().cancel(sbn.getTag(), sbn.getId());
        }
    }

    private void location(String rest) {
        String[] w = rest.split("[\\s,]+");
        double lat = Double.parseDouble(w[0]);
        double lng = Double.parseDouble(w[1]);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager slm = shadowOf(lm);
        if (!lm.isLocationEnabled()) {
            slm.setLocationEnabled(true);
        }
        // Both providers get the same fix with 5 m accuracy at the same moment, where a phone's
        // GPS and network providers each report their own fixes and accuracy.
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!lm.isProviderEnabled(provider)) {
                slm.setProviderEnabled(provider, true);
            }
            Location l = new Location(provider);
            l.setLatitude(lat);
            l.setLongitude(lng);
            l.setAccuracy(5f);
            l.setTime(System.currentTimeMillis());
            l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            slm.simulateLocation(l);
        }
        event("location set to " + lat + ", " + lng);
    }

    private void permission(boolean grant, String name) {
        String p = name.contains(".") ? name : "android.permission." + name.toUpperCase(Locale.ROOT);
        if (grant) {
            shadowOf(app).grantPermissions(p);
        } else {
            shadowOf(app).denyPermissions(p);
        }
        event((grant ? "granted " : "denied ") + p);
        Entry t = top();
        // One grant or deny answers the whole pending request, with the current state of every
        // permission in it, but only if the named permission is one of those requested. On
        // Android, the user answers each permission of the request in turn before
        // onRequestPermissionsResult is called once.
        if (t != null && t.permissionRequest != null && Arrays.asList(t.permissionRequest.requestedPermissions).contains(p)) {
            ShadowActivity.PermissionsRequest r = t.permissionRequest;
            t.permissionRequest = null;
            int[] results = new int[r.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                results[i] = app.checkSelfPermission(r.requestedPermissions[i]);
            }
            t.activity.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
            event("answered permission request " + r.requestCode);
        }
    }

    /** The other app's answer to the latest startActivityForResult that left this app. */
    private void result(String rest) {
        outsideRequests.removeIf(r -> !stack.contains((Entry) r[0]));
        if (outsideRequests.isEmpty()) {
            event("no request for a result is waiting for another app");
            return;
        }
        Object[] req = outsideRequests.remove(outsideRequests.size() - 1);
        Entry caller = (Entry) req[0];
        List<String> args = new ArrayList<>(Arrays.asList(rest.split("\\s+")));
        args.removeIf(String::isEmpty);
        int code = !args.isEmpty() && args.get(0).startsWith("cancel") ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
        Intent data = null;
        for (int i = 1; i < args.size(); i++) {
            data = data == null ? new Intent() : data;
            if (args.get(i).equals("-d") && i + 1 < args.size()) {
                data.setData(Uri.parse(args.get(++i)));
            } else if (args.get(i).contains("=")) {
                putExtra(data, args.get(i));
            }
        }
        boolean wasResumed = caller.resumed && caller == top();
        if (wasResumed) {
            caller.controller.pause();
            caller.resumed = false;
        }
        shadowOf(caller.activity).internalCallDispatchActivityResult(null, (Integer) req[1], code, data);
        event("result " + (code == Activity.RESULT_OK ? "RESULT_OK" : "RESULT_CANCELED") + " for request " + req[1]
                + " to " + caller.activity.getClass().getSimpleName());
        ensureTopResumed();
    }

    private void shop(String rest) throws Exception {
        if (backend == null) {
            event("no backend stand-in");
            return;
        }
        Method m = backend.getClass().getMethod("command", String.class);
        Object answer = m.invoke(backend, rest);
        if (answer != null && answer.toString().startsWith("unknown command") && !rest.startsWith("shop ")) {
            // the backend's shop-side commands are "shop accept ...": "shop accept ..." here too
            answer = m.invoke(backend, "shop " + rest);
        }
        event("shop: " + (answer == null ? "(no answer)" : answer.toString().replace("\n", "\nshop: ")));
    }

    private void log() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        int printed = 0;
        for (int i = logSeen; i < logs.size(); i++) {
            ShadowLog.LogItem l = logs.get(i);
            if (LOG_NOISE.contains(l.tag)) {
                continue;
            }
            event("log " + "??VDIWEA".charAt(Math.min(l.type, 7)) + "/" + l.tag + ": " + l.msg
                    + (l.throwable == null ? "" : " " + l.throwable));
            printed++;
        }
        if (printed == 0) {
            event("(no new log lines)");
        }
        logSeen = logs.size();
    }

    // ---------------------------------------------------------------- pushes

    private static final String MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    private Service messagingService;

    /**
     * Pushes from the backend stand-in reach the app as the messaging service would bring them:
     * the app's service for MESSAGING_EVENT gets onMessageReceived(RemoteMessage), on the main
     * looper's next turn.
     */
    private void installPushSink() throws Exception {
        if (backend == null) {
            return;
        }
        Class<?> sinkType;
        try {
            sinkType = Class.forName(backend.getClass().getName() + "$PushSink", false, backend.getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            return;
        }
        android.os.Handler main = new android.os.Handler(Looper.getMainLooper());
        Object sink = java.lang.reflect.Proxy.newProxyInstance(sinkType.getClassLoader(), new Class<?>[] {sinkType},
                (proxy, method, args) -> {
                    if (method.getName().equals("push") && args != null && args.length == 2) {
                        @SuppressWarnings("unchecked")
                        Map<String, String> data = (Map<String, String>) args[1];
                        // The push is handed to onMessageReceived on the main looper. The Firebase
                        // messaging service calls onMessageReceived on a background thread, so app
                        // code that touches views there behaves differently here.
                        main.post(() -> guard(() -> deliverPush((String) args[0], data)));
                        return null;
                    }
                    if (method.getName().equals("toString")) {
                        return "device push sink";
                    }
                    return method.getName().equals("hashCode") ? System.identityHashCode(proxy)
                            : method.getName().equals("equals") ? proxy == args[0] : null;
                });
        backend.getClass().getMethod("setPushSink", sinkType).invoke(null, sink);
    }

    @SuppressWarnings("unchecked")
    private void deliverPush(String token, Map<String, String> data) throws Exception {
        event("push received" + (token == null ? "" : " for token " + token) + ": " + data.keySet());
        if (messagingService == null) {
            List<ResolveInfo> found = pm.queryIntentServices(new Intent(MESSAGING_EVENT).setPackage(pkg), 0);
            if (found.isEmpty()) {
                event("push dropped: no service for " + MESSAGING_EVENT + " in the manifest");
                return;
            }
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(
                    found.get(0).serviceInfo.name, true, getClass().getClassLoader());
            messagingService = Robolectric.buildService(cls).create().get();
        }
        Class<?> msgType = Class.forName("com.google.firebase.messaging.RemoteMessage", true, getClass().getClassLoader());
        Object msg;
        try {
            msg = msgType.getConstructor(String.class, Map.class, String.class, String.class)
                    .newInstance(data.get("google.message_id"), data, null, null);
        } catch (NoSuchMethodException e) {
            msg = msgType.getConstructor(Map.class).newInstance(data);
        }
        Method m = messagingService.getClass().getMethod("onMessageReceived", msgType);
        m.invoke(messagingService, msg);
    }

    // ---------------------------------------------------------------- the task's activities

    private Entry top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    private View decor() {
        Entry t = top();
        return t == null ? null : t.activity.getWindow().getDecorView();
    }

    /** The manifest's content providers, which Android creates when the app's process starts (Robolectric does not). */
    @SuppressWarnings("unchecked")
    private void installProviders() throws Exception {
        PackageInfo info = pm.getPackageInfo(pkg, PackageManager.GET_PROVIDERS);
        for (ProviderInfo p : info.providers == null ? new ProviderInfo[0] : info.providers) {
            Robolectric.setupContentProvider((Class<? extends ContentProvider>) Class.forName(p.name), p.authority);
        }
    }

    private void launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        ResolveInfo ri = pm.resolveActivity(launcher, 0);
        if (ri == null || ri.activityInfo == null) {
            event("device: the manifest has no MAIN/LAUNCHER activity");
            return;
        }
        launcher.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
        launcher.setPackage(null);
        launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        launchIntent(launcher, -1, null);
    }

    /** The activity of this app that the intent starts, or null if it leaves the app. */
    private ComponentName inApp(Intent intent) {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            ResolveInfo ri = pm.resolveActivity(intent, 0);
            if (ri != null && ri.activityInfo != null) {
                cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
            }
        }
        return cn != null && pkg.equals(cn.getPackageName()) ? cn : null;
    }

    @SuppressWarnings("unchecked")
    private void launchIntent(Intent intent, int requestCode, Entry caller) throws Exception {
        ComponentName cn = inApp(intent);
        if (cn == null) {
            event("leaves the app: " + describe(intent)
                    + (requestCode >= 0 && caller != null ? " (for result " + requestCode + ": answer with result ok|cancel ...)" : ""));
            if (requestCode >= 0 && caller != null) {
                outsideRequests.add(new Object[] {caller, requestCode});
            }
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(cn.getClassName(), true, getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            event("cannot start " + cn.getClassName() + ": no such class");
            return;
        }
        int flags = intent.getFlags();
        try {
            int mode = pm.getActivityInfo(cn, 0).launchMode;
            if (mode == ActivityInfo.LAUNCH_SINGLE_TOP) {
                flags |= Intent.FLAG_ACTIVITY_SINGLE_TOP;
            } else if (mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE) {
                // Both singleTask and singleInstance reuse an instance already in this single
                // stack by clearing what lies above it. On Android, a singleInstance activity
                // lives alone in its own task, and a singleTask activity that is not yet running
                // may open a new task. This stack has no tasks besides the one it models.
                for (Entry e : stack) {
                    if (e.activity.getClass() == cls) {
                        flags |= Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            event("warning: " + cn.getClassName() + " is not declared in the manifest");
        }
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            while (!stack.isEmpty()) {
                remove(top(), false);
            }
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            int i = stack.size() - 1;
            while (i >= 0 && stack.get(i).activity.getClass() != cls) {
                i--;
            }
            if (i >= 0) {
                while (stack.size() > i + 1) {
                    remove(top(), false);
                }
                if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                    newIntent(top(), intent);
                    return;
                }
                remove(top(), false);
            }
        } else if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && top() != null
                && top().activity.getClass() == cls) {
            newIntent(top(), intent);
            return;
        } else if (requestCode < 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0
                && (flags & Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED) != 0 && !stack.isEmpty()) {
            return; // the launcher brings the running task to the front
        }
        Entry below = top();
        if (below != null && below.resumed) {
            below.controller.pause();
            below.resumed = false;
        }
        Entry e = new Entry();
        e.requestCode = requestCode;
        e.caller = caller;
        e.controller = Robolectric.buildActivity(cls, intent);
        e.activity = e.controller.get();
        stack.add(e);
        try {
            e.controller.setup();
            e.resumed = true;
        } catch (RuntimeException | Error ex) {
            // If creating the activity throws, the entry is dropped and the activities below keep
            // running. On Android, the same failure would end the app's process.
            stack.remove(e);
            throw ex;
        }
        if (below != null && !below.stopped && stack.contains(below)) {
            below.controller.stop();
            below.stopped = true;
        }
    }

    private void newIntent(Entry t, Intent intent) {
        if (t.resumed) {
            t.controller.pause();
            t.resumed = false;
        }
        t.controller.newIntent(intent);
    }

    /**
     * Takes an activity off the task: pause, stop, destroy. When it finished by itself
     * (finished = true) its result goes to its caller and the activity below comes back; when a
     * flag clears it, the activity below stays as it is.
     */
    private void remove(Entry e, boolean finished) {
        if (e.resumed) {
            e.controller.pause();
            e.resumed = false;
        }
        stack.remove(e);
        if (finished && e.requestCode >= 0 && e.caller != null && stack.contains(e.caller)) {
            ShadowActivity s = shadowOf(e.activity);
            e.caller.pendingResults.add(new Object[] {e.requestCode, s.getResultCode(), s.getResultIntent()});
        }
        if (finished) {
            ensureTopResumed();
        }
        if (!e.stopped) {
            e.controller.stop();
            e.stopped = true;
        }
        if (!e.activity.isDestroyed()) {
            e.controller.destroy();
        }
    }

    private void ensureTopResumed() {
        Entry t = top();
        if (t == null || t.resumed) {
            return;
        }
        if (t.stopped) {
            t.controller.restart();
            t.stopped = false;
        }
        for (Object[] r : t.pendingResults) {
            shadowOf(t.activity).internalCallDispatchActivityResult(null, (Integer) r[0], (Integer) r[1], (Intent) r[2]);
        }
        t.pendingResults.clear();
        t.controller.resume();
        t.resumed = true;
    }

    /** Lets device time pass on the main looper (delayed tasks, animation frames). */
    private void advance(long millis) {
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
            // Robolectric draws nothing, and drawing is what runs scroll animations (a drawer
            // opening, a ScrollView or ViewPager settling): run their computeScroll() instead
            for (int i = 0; i < 3; i++) {
                Entry t = top();
                if (t != null) {
                    computeScroll(t.activity.getWindow().getDecorView());
                }
                for (Dialog d : openDialogs()) {
                    computeScroll(d.getWindow().getDecorView());
                }
                idle();
            }
        } catch (Throwable t) {
            crash(t);
        }
    }

    private static void computeScroll(View v) {
        v.computeScroll();
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                computeScroll(g.getChildAt(i));
            }
        }
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, then does what the system would with what the app asked for:
     * activities started or finished, services started. Repeats until nothing changes.
     */
    private void settle() {
        for (int round = 0; round < 50; round++) {
            boolean changed = false;
            try {
                idle();
            } catch (Throwable t) {
                crash(t);
            }
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            for (ShadowActivity.IntentForResult r; (r = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
                started.add(r);
            }
            shadowOf(app).clearNextStartedActivities();
            Collections.reverse(started);
            Entry from = externalStart ? null : top();
            externalStart = false;
            for (ShadowActivity.IntentForResult r : started) {
                changed = true;
                if (PERMISSION_REQUEST.equals(r.intent.getAction())) {
                    continue; // the permission dialog: see printScreen and grant/deny
                }
                int code = from == null ? -1 : r.requestCode;
                guard(() -> launchIntent(r.intent, code, code >= 0 ? from : null));
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (i >= stack.size()) {
                    continue;
                }
                Entry e = stack.get(i);
                if (e.activity.isFinishing() || e.activity.isDestroyed()) {
                    changed = true;
                    guard(() -> remove(e, true));
                }
            }
            for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
                changed = true;
                Intent si = s;
                guard(() -> startService(si));
            }
            List<String> jobs = new ArrayList<>();
            guard(() -> jobs.addAll(JobWork.run()));
            for (String job : jobs) {
                changed = true;
                event("job started: " + job);
            }
            guard(this::ensureTopResumed);
            if (!changed) {
                break;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) throws Exception {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            ResolveInfo ri = pm.resolveService(intent, 0);
            cn = ri == null || ri.serviceInfo == null ? null : new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name);
        }
        if (cn == null || !pkg.equals(cn.getPackageName())) {
            event("service outside the app not run: " + describe(intent));
            return;
        }
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(cn.getClassName(), true, getClass().getClassLoader());
        for (Service s : services) {
            if (s.getClass() == cls) {
                // On Android, start ids count up per service from 1 with each start request. Here
                // a repeat start gets the number of running services plus one, and every start
                // passes flags 0.
                s.onStartCommand(intent, 0, services.size() + 1);
                return;
            }
        }
        Service s = Robolectric.buildService(cls, intent).create().get();
        services.add(s);
        s.onStartCommand(intent, 0, 1);
        event("service started: " + cls.getSimpleName());
    }

    // ---------------------------------------------------------------- menu and dialogs

    /** The options menu as shown: the action bar's (or a toolbar's) menu, else one built now. */
    private Menu menuOf(Entry t) {
        if (t == null) {
            return null;
        }
        for (View v : Views.visible(t.activity.getWindow().getDecorView())) {
            if (v instanceof Toolbar && ((Toolbar) v).getMenu().size() > 0) {
                return ((Toolbar) v).getMenu();
            }
            if (v instanceof android.widget.Toolbar && ((android.widget.Toolbar) v).getMenu().size() > 0) {
                return ((android.widget.Toolbar) v).getMenu();
            }
        }
        Menu m = shadowOf(t.activity).getOptionsMenu();
        if (m != null && m.size() > 0) {
            return m;
        }
        RoboMenu robo = new RoboMenu(t.activity);
        if (t.activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, robo)) {
            t.activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, robo);
        }
        return robo.size() > 0 ? robo : null;
    }

    private MenuItem menuItem(String key) {
        Menu m = menuOf(top());
        if (m == null) {
            return null;
        }
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < m.size(); i++) {
                MenuItem item = m.getItem(i);
                if (!item.isVisible()) {
                    continue;
                }
                String s = pass == 0 ? menuIdName(item) : Views.oneLine(item.getTitle());
                if (key.trim().equalsIgnoreCase(s)) {
                    return item;
                }
            }
        }
        return null;
    }

    private String menuIdName(MenuItem item) {
        try {
            return item.getItemId() == 0 ? "" : app.getResources().getResourceEntryName(item.getItemId());
        } catch (RuntimeException e) {
            return String.valueOf(item.getItemId());
        }
    }

    private void chooseMenuItem(MenuItem item) {
        Entry t = top();
        if (!item.isEnabled()) {
            event("menu item " + item.getTitle() + " is disabled");
            return;
        }
        Menu m = menuOf(t);
        // a real menu dispatches the item to the activity once, whatever the handler returns
        if (m != null && !(m instanceof RoboMenu)) {
            m.performIdentifierAction(item.getItemId(), 0);
        } else {
            t.activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        }
        event("chose menu item " + menuIdName(item) + " \"" + item.getTitle() + "\"");
    }

    private String describeMenu(Menu m) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m.size(); i++) {
            MenuItem item = m.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            sb.append(sb.length() == 0 ? "" : ", ").append(menuIdName(item)).append(" \"")
                    .append(Views.oneLine(item.getTitle())).append('"');
            if (!item.isEnabled()) {
                sb.append(" enabled=false");
            }
            if (item.isCheckable()) {
                sb.append(item.isChecked() ? " [x]" : " [ ]");
            }
        }
        return sb.toString();
    }

    private List<Dialog> openDialogs() {
        List<Dialog> open = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && !open.contains(d)) {
                open.add(d);
            }
        }
        return open;
    }

    private Dialog topDialog() {
        List<Dialog> open = openDialogs();
        return open.isEmpty() ? null : open.get(open.size() - 1);
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private List<StatusBarNotification> notifications() {
        List<StatusBarNotification> list = new ArrayList<>(Arrays.asList(notificationManager().getActiveNotifications()));
        list.sort((a, b) -> Long.compare(a.getPostTime(), b.getPostTime()));
        return list;
    }

    // ---------------------------------------------------------------- printing

    static String describe(Intent intent) {
        StringBuilder sb = new StringBuilder();
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            CharSequence title = intent.getCharSequenceExtra(Intent.EXTRA_TITLE);
            sb.append("chooser").append(title == null ? "" : " \"" + title + "\"").append(" for ");
            return sb.append(inner == null ? "(nothing)" : describe(inner)).toString();
        }
        sb.append(intent.getAction() == null ? "(no action)" : intent.getAction());
        if (intent.getData() != null) {
            sb.append(' ').append(intent.getData());
        }
        if (intent.getType() != null) {
            sb.append(" type=").append(intent.getType());
        }
        if (intent.getComponent() != null) {
            sb.append(" component=").append(intent.getComponent().flattenToShortString());
        }
        if (intent.getPackage() != null) {
            sb.append(" package=").append(intent.getPackage());
        }
        Bundle extras = intent.getExtras();
        if (extras != null && !extras.isEmpty()) {
            sb.append(" extras={");
            boolean first = true;
            for (String k : new java.util.TreeSet<>(extras.keySet())) {
                Object v = extras.get(k);
                sb.append(first ? "" : ", ").append(k).append('=')
                        .append(v instanceof Object[] ? Arrays.toString((Object[]) v) : v);
                first = false;
            }
            sb.append('}');
        }
        return sb.toString();
    }

    private void settleAndPrint() {
        settle();
        StringBuilder sb = new StringBuilder();
        sb.append(events);
        events.setLength(0);
        try {
            printScreen(sb);
        } catch (Throwable t) {
            sb.append("device: could not read the screen: ").append(t).append('\n');
        }
        out.print(sb);
        out.flush();
    }

    private void printScreen(StringBuilder sb) {
        Entry t = top();
        if (t == null) {
            sb.append("=== no activity: the app is closed (start <activity> opens it) ===\n");
        } else {
            sb.append("=== ").append(t.activity.getClass().getSimpleName()).append(" ===");
            if (stack.size() > 1) {
                sb.append(" (below:");
                for (int i = stack.size() - 2; i >= 0; i--) {
                    sb.append(' ').append(stack.get(i).activity.getClass().getSimpleName());
                }
                sb.append(')');
            }
            sb.append('\n');
            Views.print(t.activity.getWindow().getDecorView(), sb, "  ");
            List<Marker> markers = markers();
            for (int i = 0; i < markers.size(); i++) {
                sb.append("  marker [").append(i).append("] ").append(markerName(markers.get(i))).append('\n');
            }
            Menu m = menuOf(t);
            if (m != null) {
                String items = describeMenu(m);
                if (!items.isEmpty()) {
                    sb.append("  menu: ").append(items).append('\n');
                }
            }
            ShadowActivity.PermissionsRequest r = shadowOf(t.activity).getLastRequestedPermission();
            if (r != null && !seenRequests.containsKey(r)) {
                seenRequests.put(r, true);
                t.permissionRequest = r;
            }
            if (t.permissionRequest != null) {
                sb.append("  permission request ").append(t.permissionRequest.requestCode).append(": ")
                        .append(String.join(", ", t.permissionRequest.requestedPermissions))
                        .append(" (answer: grant|deny <permission>)\n");
            }
        }
        for (Dialog d : openDialogs()) {
            sb.append("  --- dialog (").append(d.getClass().getSimpleName()).append(") ---\n");
            Views.print(d.getWindow().getDecorView(), sb, "    ");
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            sb.append("  toast: \"").append(Views.oneLine(ShadowToast.getTextOfLatestToast())).append("\"\n");
        }
        List<StatusBarNotification> list = notifications();
        for (int i = 0; i < list.size(); i++) {
            Bundle x = list.get(i).getNotification().extras;
            sb.append("  notification ").append(i).append(": \"")
                    .append(Views.oneLine(x.getCharSequence(Notification.EXTRA_TITLE))).append("\" ")
                    .append(Views.oneLine(x.getCharSequence(Notification.EXTRA_TEXT))).append('\n');
        }
    }
}
