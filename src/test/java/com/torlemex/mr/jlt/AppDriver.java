package com.torlemex.mr.jlt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.squareup.okhttp.OkHttpClient;
import com.torlemex.mr.jlt.tool.OkHttpClientManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as a user does, under Robolectric, against the shop server replacement (ShopServerListener):
 * the launcher intent, the activities each screen starts, taps and typing, and what each screen shows.
 */
public final class AppDriver {
    private AppDriver() {
    }

    /** The launcher intent of the manifest, as the home screen sends it. */
    public static Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // Takes the first match. The intent must be explicit, because start() loads the activity
        // class by its name.
        main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        return start(main);
    }

    /** From the launcher through the first-run pages to MainActivity, as a user first opens the app. */
    public static MainActivity main() {
        // The launcher screen starts the next one after its own delays, and follow waits for that.
        Activity splash = follow(launch());
        ((androidx.viewpager.widget.ViewPager) splash.findViewById(R.id.splash_pager)).setCurrentItem(3);
        click(splash, R.id.splash_enter);
        return follow(splash);
    }

    /** Signs in from MainActivity's orders tab; MainActivity shows the orders tab after. */
    public static void signIn(MainActivity main, String phone) {
        click(main, R.id.main_classify_rl);
        Activity login = follow(main);
        type(login, R.id.sign_in_account_et, phone);
        type(login, R.id.sign_in_password_et, "123456");
        click(login, R.id.sign_in_tv);
        // The sign-in screen was started for a result, so main gets that result, as Android would
        // deliver it.
        back(login, main);
    }

    /** Creates, starts and resumes the activity the intent names, and lets the network answer. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            // Needs an explicit component, or getComponent() is null here.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start and resume, and makes it visible.
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            settle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next activity the given one started (after its delays ran), started in turn. */
    public static <T extends Activity> T follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Gives up to 50 rounds of 100 ms, which is 5 s of looper time.
        for (int i = 0; next == null && i < 50; i++) {
            advance(100);
            next = shadowOf(from).getNextStartedActivity();
        }
        if (next == null) throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        return start(next);
    }

    /** Closes a screen that was started for a result and hands its result back to the screen that started it. */
    public static void back(Activity from, Activity to) {
        // Peeks first, because the result has to be matched to the intent that started the screen.
        Intent started = shadowOf(to).peekNextStartedActivityForResult().intent;
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        // Consumes that start, so a later back or follow does not see it again.
        shadowOf(to).getNextStartedActivityForResult();
        settle();
    }

    /** Lets the given time pass on the main looper, running what falls due, then lets the network answer. */
    public static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    /** Runs the main looper, frame by frame, until no call is on the network and nothing more is due. */
    public static void settle() {
        long end = System.currentTimeMillis() + 30000;
        int quiet = 0;
        // Three quiet frames in a row are needed, so a call that a callback starts one frame later
        // is still caught.
        while (quiet < 3) {
            if (System.currentTimeMillis() > end) throw new AssertionError("the network did not answer");
            // 16 ms is about one frame at 60 fps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            quiet = runningCalls() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            // A real pause gives OkHttp's own threads time to answer.
            if (quiet == 0) sleep(5);
        }
    }

    private static int runningCalls() {
        try {
            // Reads the private field by name, so renaming mOkHttpClient breaks every test that
            // settles.
            Field client = OkHttpClientManager.class.getDeclaredField("mOkHttpClient");
            client.setAccessible(true);
            // Queued calls count too, since they have not started yet but will.
            return ((OkHttpClient) client.get(OkHttpClientManager.getInstance())).getDispatcher().getRunningCallCount()
                    + ((OkHttpClient) client.get(OkHttpClientManager.getInstance())).getDispatcher().getQueuedCallCount();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits, running the main looper, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // idle() runs only what is already due and never moves the clock on.
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
    }

    /** The item at that position, scrolled to and laid out. */
    public static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // A 20000 px square lays out enough rows for the scrolled-to one to get a view holder,
        // which otherwise is null.
        list.measure(View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 20000, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        settle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The activity's name and the texts of its visible views, as a person reads them. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append(':');
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // A view that is invisible or gone is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Draws the activity's window into a PNG. */
    public static void savePng(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero size, so a window that was never laid out still gives a 1x1
        // image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target/screens on the first save.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Keeps the interrupt visible to the caller.
            Thread.currentThread().interrupt();
        }
    }
}
