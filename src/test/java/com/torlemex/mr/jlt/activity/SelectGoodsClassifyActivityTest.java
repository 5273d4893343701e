package com.torlemex.mr.jlt.activity;

import static com.torlemex.mr.jlt.AppDriver.item;
import static com.torlemex.mr.jlt.AppDriver.click;
import static com.torlemex.mr.jlt.AppDriver.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.torlemex.mr.jlt.AppDriver;
import com.torlemex.mr.jlt.MainActivity;
import com.torlemex.mr.jlt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectGoodsClassifyActivityTest {

    /** 家居 on the shop tab: its second and third levels and banners; 床品 lists its goods, sorted by the chips. */
    @Test
    public void categoryLevelsLeadToTheSortedGoodsOfAThirdLevel() {
        MainActivity main = AppDriver.main();
        click(main, R.id.main_shop_rl);
        RecyclerView top = main.findViewById(R.id.id_recyclerview_horizontal);
        item(top, 0).performClick();
        SelectGoodsClassifyActivity classes = follow(main);
        RecyclerView second = classes.findViewById(R.id.second_recycleview), third = classes.findViewById(R.id.three_recycleview);
        assertEquals(Arrays.asList("家具", "家纺"), texts(second, R.id.classify_second_item_tv));
        // The third list mixes section headers and category rows, so each item's text comes from
        // whichever of the two views it has. "推荐分类" is the header.
        assertEquals(Arrays.asList("推荐分类", "沙发", "餐桌"), texts(third, R.id.section_id, R.id.three_classify_name));
        // The banner view holds its ViewPager as its first child. Only the page count and the
        // first page are read.
        ViewPager banner = (ViewPager) ((ViewGroup) classes.findViewById(R.id.banner_select)).getChildAt(0);
        assertEquals(1, banner.getAdapter().getCount());
        banner.getChildAt(0).performClick();
        // 家具's only banner image opens the goods detail of product 102.
        assertEquals("102", nextStarted(classes, GoodsDetailsActivity.class).getStringExtra("product_id"));

        item(second, 1).performClick();
        // The categories of 家纺 arrive late, so they must be let through before the third list is
        // read again.
        AppDriver.settle();
        assertEquals(Arrays.asList("推荐分类", "床品"), texts(third, R.id.section_id, R.id.three_classify_name));
        // The pager is read afresh rather than reused, so the count is that of the banner after 家纺
        // loaded.
        banner = (ViewPager) ((ViewGroup) classes.findViewById(R.id.banner_select)).getChildAt(0);
        assertEquals(4, banner.getAdapter().getCount()); // 家纺 has no banner: the four built in

        item(third, 1).performClick();
        SeizeSeatGoodsActivity goods = follow(classes);
        assertEquals("床品", ((TextView) goods.findViewById(R.id.top_navigation_text)).getText().toString());
        RecyclerView list = goods.findViewById(R.id.category_classify_recycleview);
        assertEquals(Arrays.asList("天然乳胶枕", "纯棉四件套"), texts(list, R.id.main_goods_name));
        // The sales chip reverses the default order, so item 0 is now 纯棉四件套, product 103.
        click(goods, R.id.sales_volume);
        assertEquals(Arrays.asList("纯棉四件套", "天然乳胶枕"), texts(list, R.id.main_goods_name));
        item(list, 0).performClick();
        assertEquals("103", nextStarted(goods, GoodsDetailsActivity.class).getStringExtra("product_id"));

        click(goods, R.id.top_navigation_search);
        // The menu is the latest popup, so the search icon is tapped again before each of its
        // items.
        menu().findViewById(R.id.serach_id).performClick();
        nextStarted(goods, SerachActivity.class);
        click(goods, R.id.top_navigation_search);
        // Signed out, the collection item leads to LoginActivity instead.
        menu().findViewById(R.id.action_collection).performClick(); // logged out
        nextStarted(goods, LoginActivity.class);
    }

    /** 家居's categories, 家纺 tapped. */
    private static SelectGoodsClassifyActivity textiles() {
        MainActivity main = AppDriver.main();
        click(main, R.id.main_shop_rl);
        item(main.<RecyclerView>findViewById(R.id.id_recyclerview_horizontal), 0).performClick();
        SelectGoodsClassifyActivity classes = follow(main);
        item(classes.<RecyclerView>findViewById(R.id.second_recycleview), 1).performClick();
        return classes;
    }

    /** 家纺 has no banner: a tap on one of the four built-in images opens nothing. */
    @Test
    public void builtInBannerOpensNothing() {
        SelectGoodsClassifyActivity classes = textiles();
        AppDriver.settle();
        ((ViewPager) ((ViewGroup) classes.findViewById(R.id.banner_select)).getChildAt(0)).getChildAt(0).performClick();
        // Nothing at all was started by the tap.
        assertNull(shadowOf(classes).getNextStartedActivity());
    }

    /** The screen left at once after 家纺 was tapped takes the late answer of its categories without harm. */
    @Test
    public void leftWhileTheCategoriesLoad() {
        SelectGoodsClassifyActivity classes = textiles();
        // A second screen is built from the first one's intent, and only this second one is left.
        // Its own categories come in at the settle below, before 家纺 is tapped.
        ActivityController<SelectGoodsClassifyActivity> left = Robolectric.buildActivity(SelectGoodsClassifyActivity.class, classes.getIntent()).setup();
        AppDriver.settle();
        item(left.get().<RecyclerView>findViewById(R.id.second_recycleview), 1).performClick();
        // The screen is destroyed before the next settle, so 家纺's answer reaches a destroyed
        // activity. The test holds as long as nothing throws.
        left.pause().stop().destroy();
        AppDriver.settle();
    }

    private static View menu() {
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return menu.getContentView();
    }

    /**
     * getNextStartedActivity takes the intent out of the queue, so each call reads the following
     * start. With nothing started, next is null and the check throws.
     */
    private static Intent nextStarted(Activity from, Class<?> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Each item's text, from the first of the given views it has. */
    private static List<String> texts(RecyclerView list, int... ids) {
        List<String> out = new ArrayList<>();
        // Every position is bound through item(). An item with none of the ids adds nothing, so
        // the result may be shorter than the item count.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            for (int id : ids) {
                TextView text = item(list, i).findViewById(id);
                if (text != null) {
                    out.add(text.getText().toString());
                    break;
                }
            }
        }
        return out;
    }
}
