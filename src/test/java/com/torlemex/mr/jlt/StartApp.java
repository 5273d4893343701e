package com.torlemex.mr.jlt;

import static com.torlemex.mr.jlt.AppDriver.follow;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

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
    private int shown;

    @Test
    public void start() throws Exception {
        System.out.println("shop server replacement at " + System.getProperty("jlt.server"));
        Activity welcome = show(AppDriver.launch());
        Activity next = show(follow(welcome));
        if (!(next instanceof MainActivity)) {
            ViewPager pages = next.findViewById(R.id.splash_pager);
            pages.setCurrentItem(pages.getAdapter().getCount() - 1);
            AppDriver.click(next, R.id.splash_enter);
            next = show(follow(next));
        }
    }

    private Activity show(Activity activity) throws Exception {
        System.out.println(AppDriver.screen(activity));
        File png = new File("target/screens/" + (++shown) + "-" + activity.getClass().getSimpleName() + ".png");
        AppDriver.savePng(activity, png);
        System.out.println("  saved " + png);
        return activity;
    }
}
