// Stands in for the phone around the app: the system's part in activities, services, broadcasts,
// storage, media and time, driven by the one-line commands a user types (see run).
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import org.bytedeco.ffmpeg.global.avutil;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone. In a Robolectric test: {@code Phone phone = new Phone(); phone.boot();} then
 * {@code phone.run("tap btnGallery")}, which returns the screen after the command.
 */
public class Phone {
    public final Application app = RuntimeEnvironment.getApplication();
    /** Intents that no activity of the app handles, oldest first. */
    public final List<Intent> outside = new ArrayList<Intent>();
    private final List<ActivityController<? extends Activity>> stack =
            new ArrayList<ActivityController<? extends Activity>>();
    private final List<Integer> requests = new ArrayList<Integer>();
    private final Map<String, ServiceController<? extends Service>> services =
            new LinkedHashMap<String, ServiceController<? extends Service>>();
    private final StringBuilder log = new StringBuilder();
    private boolean background;
    private int startId, toasts;

    /**
     * The phone's storage and media: external storage reports the host disk's space (StatFs), the
     * media store stand-in answers the authority "media", and MediaPlayer knows each file's length
     * (FFmpeg). FFmpeg's own log, which a phone shows nowhere, is kept to errors.
     */
    public static MediaStoreProvider setUp() {
        File ext = Environment.getExternalStorageDirectory();
        // Block counts are capped at Integer.MAX_VALUE, so a host disk with more blocks than that
        // reports less space than it has.
        int free = (int) Math.min(Integer.MAX_VALUE, ext.getUsableSpace() / ShadowStatFs.BLOCK_SIZE);
        ShadowStatFs.registerStats(ext, (int) Math.min(Integer.MAX_VALUE, ext.getTotalSpace() / ShadowStatFs.BLOCK_SIZE), free, free);
        avutil.av_log_set_level(avutil.AV_LOG_ERROR);
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                String s = ReflectionHelpers.getField(source, "dataSource");
                return new ShadowMediaPlayer.MediaInfo((int) ShadowMediaScanner.durationMs(Uri.parse(s).getPath()), 0);
            }
        });
        return Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** Sets up storage and media, starts the app's MAIN/LAUNCHER activity and returns the screen. */
    public String boot() {
        setUp();
        return run("launch");
    }

    /** The activity on top, or null when the app has none. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The showing dialog (or context menu) of the top activity, or null. */
    public Dialog dialog() {
        List<Dialog> all = ShadowDialog.getShownDialogs();
        for (int i = all.size() - 1; i >= 0; i--) {
            Context c = all.get(i).getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            if (all.get(i).isShowing() && (!(c instanceof Activity) || c == top())) {
                return all.get(i);
            }
        }
        return null;
    }

    /** Runs one command line (see the README) and returns what happened and the screen. */
    public String run(String line) {
        String[] a = line.trim().split(" +");
        String rest = line.trim().substring(a[0].length()).trim();
        try {
            command(a, rest);
        } catch (Throwable e) {
            log.append("error: ").append(e).append('\n');
        }
        try {
            idle();
        } catch (Throwable e) {
            log.append("error: ").append(e).append('\n');
        }
        return screen();
    }

    private void command(String[] a, String rest) throws Exception {
        switch (a[0]) {
        case "screen":
            break;
        case "tap":
            // performClick runs the click listener without checking isEnabled or whether another
            // view covers this one, so a tap reaches views a finger could not.
            find(a[1]).get(a.length > 2 ? Integer.parseInt(a[2]) : 0).performClick();
            break;
        case "item": {
            AdapterView<?> list = (AdapterView<?>) find(a[1]).get(0);
            int n = Integer.parseInt(a[2]);
            View child = list.getChildAt(n - list.getFirstVisiblePosition());
            if (!list.performItemClick(child, n, list.getItemIdAtPosition(n)) && child != null) {
                clickable(child).performClick();
            }
            break;
        }
        case "long": {
            AbsListView list = (AbsListView) find(a[1]).get(0);
            list.showContextMenuForChild(list.getChildAt(Integer.parseInt(a[2]) - list.getFirstVisiblePosition()));
            break;
        }
        case "dialog":
            dialogClick(rest);
            break;
        // The text goes to the first visible EditText, not the focused one, and is set whole with
        // setText, with no key events or input method in between.
        case "type":
            ((EditText) views(shown(), null, EditText.class).get(0)).setText(rest);
            break;
        case "drag":
            drag(find(a[1]).get(0), Float.parseFloat(a[2]), Float.parseFloat(a[3]));
            break;
        case "back":
            if (dialog() != null) {
                dialog().onBackPressed();
            } else if (top() != null && !background) {
                top().onBackPressed();
            }
            break;
        case "home":
            app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
            idle();
            if (top() != null && !background) {
                stack.get(stack.size() - 1).userLeaving().pause().stop();
                background = true;
            }
            break;
        case "launch":
            if (stack.isEmpty()) {
                start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setPackage(app.getPackageName()), -1);
            } else if (background) {
                background = false;
                stack.get(stack.size() - 1).restart().resume();
            }
            break;
        case "open":
            start(new Intent(Intent.ACTION_VIEW).setDataAndType(
                    rest.startsWith("/") ? Uri.fromFile(new File(rest)) : Uri.parse(rest), "video/*"), -1);
            break;
        case "push":
            log.append("pushed ").append(push(new File(a[1]), a.length > 2 ? a[2] : null)).append('\n');
            break;
        case "key":
            key(a[1]);
            break;
        case "send":
            // Any action is sent, including the protected system actions that Android lets only
            // the system send.
            app.sendBroadcast(new Intent(a[1]));
            break;
        case "wait":
            waitMs(Long.parseLong(a[1]));
            break;
        case "shot":
            shot(new File(rest));
            log.append("saved ").append(rest).append('\n');
            break;
        default:
            log.append("unknown command: ").append(a[0]).append('\n');
        }
    }

    /** Copies a file into the phone's Movies folder, or FOLDER on external storage, and scans it. */
    public File push(File file, String folder) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(),
                folder == null ? Environment.DIRECTORY_MOVIES : folder);
        dir.mkdirs();
        File to = new File(dir, file.getName());
        Files.copy(file.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        MediaScannerConnection.scanFile(app, new String[] { to.getPath() }, null, null);
        return to;
    }

    /** A media button press: ACTION_MEDIA_BUTTON with the key going down, then up. */
    public void key(String name) {
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + name);
        if (code == KeyEvent.KEYCODE_UNKNOWN) {
            code = KeyEvent.keyCodeFromString("KEYCODE_MEDIA_" + name);
        }
        for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
            // Sent as a plain broadcast to every matching receiver rather than through a media
            // session, and each KeyEvent has down and event times of 0.
            app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, code)));
        }
    }

    /** Lets real time and the main looper's clock pass together, in steps of 50 ms. */
    public void waitMs(long ms) throws Exception {
        for (long left = ms; left > 0; left -= 50) {
            long step = Math.min(50, left);
            Thread.sleep(step);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            idle();
        }
    }

    /**
     * Runs the main looper and does the system's part until nothing is left: starts the
     * activities and services the app asked for, stops services and ends finished activities.
     */
    public void idle() throws Exception {
        for (boolean changed = true; changed; ) {
            changed = false;
            shadowOf(Looper.getMainLooper()).idle();
            List<ShadowActivity.IntentForResult> started = new ArrayList<ShadowActivity.IntentForResult>();
            for (ShadowActivity.IntentForResult r; (r = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
                started.add(0, r);
            }
            shadowOf(app).clearNextStartedActivities();
            for (ShadowActivity.IntentForResult r : started) {
                start(r.intent, r.requestCode);
                changed = true;
            }
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; changed = true) {
                startService(i);
            }
            for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; changed = true) {
                stopService(i.getComponent().getClassName());
            }
            for (String name : new ArrayList<String>(services.keySet())) {
                if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                    stopService(name);
                    changed = true;
                }
            }
            for (int k = stack.size() - 1; k >= 0; k--) {
                if (stack.get(k).get().isFinishing()) {
                    finish(k);
                    changed = true;
                }
            }
        }
    }

    private void start(Intent intent, int request) throws Exception {
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        ResolveInfo ri = app.getPackageManager().resolveActivity(intent,
                intent.hasCategory(Intent.CATEGORY_LAUNCHER) ? 0 : PackageManager.MATCH_DEFAULT_ONLY);
        if (name == null && ri != null && ri.activityInfo.packageName.equals(app.getPackageName())) {
            name = ri.activityInfo.name;
        }
        if (name == null) {
            outside.add(intent);
            log.append("opened outside the app: ").append(describe(intent)).append('\n');
            return;
        }
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null && !background) {
            below.pause();
        }
        // Launch modes and intent flags such as FLAG_ACTIVITY_CLEAR_TOP are not applied; each
        // start adds a new instance on top of the stack.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                Class.forName(name).asSubclass(Activity.class), new Intent(intent).setClassName(app, name));
        c.setup();
        stack.add(c);
        requests.add(request);
        if (below != null && !background) {
            below.stop();
        }
        background = false;
    }

    // Ends the activity at k; when it was on top, the one below gets its result and comes back.
    private void finish(int k) {
        ActivityController<? extends Activity> c = stack.remove(k);
        int request = requests.remove(k);
        boolean shown = k == stack.size() && !background;
        if (shown) {
            c.pause();
        }
        // Android returns a result to the activity that asked for it, wherever that activity sits;
        // here only a finishing top activity sends one, and always to the activity just below it.
        if (k == stack.size() && k > 0) {
            ActivityController<? extends Activity> below = stack.get(k - 1);
            if (shown) {
                below.restart();
            }
            if (request >= 0) {
                ShadowActivity s = shadowOf(c.get());
                shadowOf(below.get()).callOnActivityResult(request, s.getResultCode(), s.getResultIntent());
            }
            if (shown) {
                below.resume();
            }
        }
        if (shown) {
            c.stop();
        }
        c.destroy();
        if (stack.isEmpty()) {
            background = false;
        }
    }

    private void startService(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> c = services.get(name);
        if (c == null) {
            c = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
            services.put(name, c);
            running();
        }
        // The value onStartCommand returns is not read, and a service is never killed and
        // restarted, so START_STICKY and the like change nothing here.
        c.withIntent(intent).startCommand(0, ++startId);
    }

    private void stopService(String name) {
        ServiceController<? extends Service> c = services.remove(name);
        if (c != null) {
            running();
            c.destroy();
            // the system takes down a stopped service's foreground notification
            ShadowService s = shadowOf(c.get());
            if (s.isLastForegroundNotificationAttached()) {
                ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                        .cancel(s.getLastForegroundNotificationId());
            }
        }
    }

    // What ActivityManager.getRunningServices reports
    private void running() {
        List<ActivityManager.RunningServiceInfo> list = new ArrayList<ActivityManager.RunningServiceInfo>();
        for (String name : services.keySet()) {
            // Only service, process and started are filled in; foreground, pid, activeSince and
            // the other fields keep their defaults, unlike the system's report.
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, name);
            info.process = app.getPackageName();
            info.started = true;
            list.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(list);
    }

    private static String describe(Intent i) {
        StringBuilder s = new StringBuilder(String.valueOf(i.getAction()));
        if (i.getData() != null) {
            s.append(' ').append(i.getData());
        }
        if (i.getType() != null) {
            s.append(" type ").append(i.getType());
        }
        Bundle b = i.getExtras();
        for (String k : b == null ? new ArrayList<String>() : b.keySet()) {
            Object v = b.get(k);
            s.append(' ').append(k).append('=').append(v instanceof Intent ? "[" + describe((Intent) v) + "]" : v);
        }
        return s.toString();
    }

    private List<View> find(String id) {
        // touches go to a showing dialog, else to the top activity's window
        List<View> found = top() == null || background ? new ArrayList<View>()
                : views(dialog() != null ? shown() : top().getWindow().getDecorView(), id, View.class);
        if (found.isEmpty()) {
            throw new IllegalArgumentException("no visible view " + id + (dialog() != null ? " in the dialog" : ""));
        }
        return found;
    }

    // The visible views under v with that id name (any when null) and type, in drawing order.
    private List<View> views(View v, String id, Class<?> type) {
        List<View> found = new ArrayList<View>();
        // Only the visibility flags are tested, so views scrolled out of sight, clipped, of zero
        // size or behind other views still count as visible here.
        if (v.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (type.isInstance(v) && (id == null || id.equals(name(v)))) {
            found.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) v).getChildAt(i), id, type));
        }
        return found;
    }

    private static View clickable(View v) {
        for (int i = 0; !v.hasOnClickListeners() && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View c = clickable(((ViewGroup) v).getChildAt(i));
            if (c.hasOnClickListeners()) {
                return c;
            }
        }
        return v;
    }

    private String name(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return v.getClass().getSimpleName();
        }
    }

    private View shown() {
        if (dialog() == null) {
            throw new IllegalStateException("no dialog is showing");
        }
        return dialog().getWindow().getDecorView();
    }

    // Clicks the list item or the button with that label in the showing dialog or context menu.
    private void dialogClick(String text) {
        View root = shown();
        for (View v : views(root, null, AdapterView.class)) {
            AdapterView<?> list = (AdapterView<?>) v;
            Adapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (String.valueOf(adapter.getItem(i)).equals(text)) {
                    list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, adapter.getItemId(i));
                    return;
                }
            }
        }
        for (View v : views(root, null, TextView.class)) {
            if (((TextView) v).getText().toString().equals(text)) {
                v.performClick();
                return;
            }
        }
        throw new IllegalArgumentException("no \"" + text + "\" in the dialog");
    }

    private void drag(View v, float from, float to) {
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f, w = v.getWidth() - 1;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from * w, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, (from + (to - from) * i / 10) * w, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, to * w, y, 0));
    }

    /** Saves a PNG of what is on screen: the top activity's window and a showing dialog over it. */
    public void shot(File file) throws IOException {
        View screen = top().getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        screen.draw(c);
        if (dialog() != null) {
            View d = dialog().getWindow().getDecorView();
            // The dialog is drawn centred whatever its window gravity or offsets, and with no
            // dimming behind it.
            c.translate((screen.getWidth() - d.getWidth()) / 2f, (screen.getHeight() - d.getHeight()) / 2f);
            d.draw(c);
        }
        FileOutputStream out = new FileOutputStream(file);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /**
     * What the phone shows: the top activity and each visible view that shows text (id: text,
     * [x] when checked, progress/max, list sizes), a showing dialog, new toasts, notifications.
     */
    public String screen() {
        StringBuilder s = new StringBuilder(log);
        log.setLength(0);
        if (top() == null || background) {
            s.append(top() == null ? "== home screen\n" : "== home screen (app in background)\n");
        } else {
            s.append("== ").append(top().getClass().getSimpleName()).append('\n');
            describe(top().getWindow().getDecorView(), "", s);
            if (dialog() != null) {
                s.append("-- dialog\n");
                describe(dialog().getWindow().getDecorView(), "", s);
            }
        }
        List<Toast> shown = shadowOf(app).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            s.append("toast: ").append((Object) ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text")).append('\n');
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            Bundle e = n.extras;
            s.append("notification: ").append(e.getCharSequence(Notification.EXTRA_TITLE));
            if (e.getCharSequence(Notification.EXTRA_TEXT) != null) {
                s.append(" | ").append(e.getCharSequence(Notification.EXTRA_TEXT));
            }
            if (e.getInt(Notification.EXTRA_PROGRESS_MAX) > 0) {
                s.append(" | ").append(e.getInt(Notification.EXTRA_PROGRESS)).append('/')
                        .append(e.getInt(Notification.EXTRA_PROGRESS_MAX));
            }
            s.append('\n');
        }
        return s.toString();
    }

    private void describe(View v, String indent, StringBuilder s) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = null;
        if (v instanceof TextView && (((TextView) v).length() > 0 || v instanceof EditText || v instanceof Checkable)) {
            TextView t = (TextView) v;
            line = t.length() == 0 && t.getHint() != null ? "(" + t.getHint() + ")" : t.getText().toString();
        }
        if (v instanceof Checkable) {
            line = (line == null ? "" : line + " ") + (((Checkable) v).isChecked() ? "[x]" : "[ ]");
        }
        if (v instanceof ProgressBar) {
            ProgressBar p = (ProgressBar) v;
            line = p.isIndeterminate() ? "busy" : p.getProgress() + "/" + p.getMax();
        }
        if (v instanceof VideoView && ((VideoView) v).getDuration() > 0) {
            VideoView video = (VideoView) v;
            line = (video.isPlaying() ? "playing " : "paused ") + video.getCurrentPosition() + "/" + video.getDuration() + " ms";
        }
        if (v instanceof AdapterView) {
            line = ((AdapterView<?>) v).getCount() + " items";
        } else if (line == null && v.getId() != View.NO_ID && v.hasOnClickListeners()) {
            line = "(tap)";
        }
        if (line != null) {
            s.append(indent).append(name(v)).append(": ").append(line).append('\n');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            describe(((ViewGroup) v).getChildAt(i), v instanceof AdapterView ? indent + "  " : indent, s);
        }
    }
}
