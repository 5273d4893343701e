package com.torlemex.mr.jlt;

import static com.torlemex.mr.jlt.AppDriver.follow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start (README): the shop server replacement on a free port, then the app launched through the manifest's
 * launcher intent, on through the first-run pages to MainActivity's home tab. Prints each screen it reaches and
 * saves a PNG of it in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Numbers the PNG files in the order the screens are reached.
     */
    private int shown;

    @Test
    public void start() throws Exception {
        System.out.println("shop server replacement at " + System.getProperty("jlt.server"));
        Activity welcome = show(AppDriver.launch());
        Activity next = show(follow(welcome));
        // The first-run pages may be skipped, and then the screen after the launcher is already
        // MainActivity.
        if (!(next instanceof MainActivity)) {
            ViewPager pages = next.findViewById(R.id.splash_pager);
            // The last page is the one that carries the enter button.
            pages.setCurrentItem(pages.getAdapter().getCount() - 1);
            AppDriver.click(next, R.id.splash_enter);
            next = show(follow(next));
        }
    }

    private Activity show(Activity activity) throws Exception {
        // Fresco decodes on its own threads
        for (int i = 0; i < 30 && !picturesShown(activity.getWindow().getDecorView()); i++) {
            // The real sleep lets Fresco finish decoding, and advance runs the main-looper work
            // that sets the image.
            Thread.sleep(100);
            AppDriver.advance(100);
        }
        System.out.println(AppDriver.screen(activity));
        File png = new File("target/screens/" + (++shown) + "-" + activity.getClass().getSimpleName() + ".png");
        AppDriver.savePng(activity, png); // the first drawing starts Fresco's fade-in; the second is the screen
        // Lets the fade-in run to its end before the second drawing.
        AppDriver.advance(500);
        AppDriver.savePng(activity, png);
        System.out.println("  saved " + png);
        return activity;
    }

    private static boolean picturesShown(View view) {
        // A hidden picture does not hold up the wait.
        if (view instanceof SimpleDraweeView && view.isShown()) return ((SimpleDraweeView) view).getHierarchy().hasImage();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (!picturesShown(((ViewGroup) view).getChildAt(i))) return false;
            }
        }
        return true;
    }
}
