package com.youth.banner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.youth.banner.loader.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BannerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Map<Object, ImageView> shown = new LinkedHashMap<>();
    private final ImageLoader loader = new ImageLoader() {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            shown.put(path, imageView);
        }
    };

    @Test
    public void showsEachImageAndReportsTheClickedPosition() {
        List<Integer> clicks = new ArrayList<>();
        Banner banner = new Banner(context, null);
        banner.setImageLoader(loader).setImages(Arrays.asList("a", "b", "c")).isAutoPlay(false).start();
        banner.setOnBannerListener(clicks::add);

        assertEquals(Arrays.asList("a", "b", "c"), new ArrayList<>(shown.keySet()));
        shown.get("b").performClick();
        shown.get("c").performClick();
        assertEquals(Arrays.asList(1, 2), clicks);
    }

    @Test
    public void autoPlayTurnsThePagesAtTheDelayAndWrapsAround() {
        List<Integer> selected = new ArrayList<>();
        Banner banner = new Banner(context, null);
        banner.setImageLoader(loader).setImages(Arrays.asList("a", "b", "c")).isAutoPlay(true).setDelayTime(2500).start();
        banner.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(Arrays.asList(), selected);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5600));
        assertEquals(Arrays.asList(1, 2, 0), selected);
    }
}
