/*
 * Calls the bridge methods that Unity calls on UnityMainActivity and reads the replies the stubbed
 * UnityPlayer records. Each reply is found by method name through sent(), which returns the last
 * argument sent to GameManager for that method. Replies that wait on the server need settle(), and
 * file downloads need waitUntil(). The first test walks the calls that answer with data or open
 * other screens; the second covers a missing product id and a missing picture.
 */
package com.torlemex.mr.jlt.activity.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torlemex.mr.jlt.AppDriver;
import com.torlemex.mr.jlt.MainActivity;
import com.torlemex.mr.jlt.activity.GoodsDetailsActivity;
import com.torlemex.mr.jlt.activity.ShopActivity;
import com.torlemex.mr.jlt.tool.Constants;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UnityMainActivityTest {

    /** Unity asks by name; each answer goes back through UnitySendMessage with what the server sent. */
    @Test
    public void unityCallsAreAnsweredWithTheServersData() throws Exception {
        MainActivity main = AppDriver.main();
        // as GoodsDetailsActivity opens a store's virtual shop
        UnityMainActivity unity = AppDriver.start(new Intent(main, UnityMainActivity.class)
                .putExtra("storeid", "2").putExtra("sceneName", "VirtualStore").putExtra("business_card_id", "1"));
        // Cleared after start, so sent() matches only replies to the calls below.
        UnityPlayer.sentMessages.clear();

        unity.RequestSceneName();
        // The scene name comes straight from the start intent, so it is answered without a wait.
        assertEquals("VirtualStore", sent("RequestSceneNameCallBack"));

        unity.RequestPanoramaInfo();
        // Server answers arrive on posted work; settle() runs it before the reply is read.
        AppDriver.settle();
        JSONObject pano = new JSONObject(sent("RequestPanoramaInfoCallback"));
        assertEquals("客厅样板间", pano.getJSONArray("data").getJSONObject(0).getString("name"));

        unity.RequestProductDetailInfo("106");
        AppDriver.settle();
        assertTrue(sent("RequestProductDetailInfoCallBack"), sent("RequestProductDetailInfoCallBack").contains("橡木复合地板"));

        unity.RequestARCardInfo();
        AppDriver.settle();
        // The card comes from business_card_id 1 in the start intent.
        assertEquals("小桃", new JSONObject(sent("RequestARCardInfoCallback")).getString("firstname"));

        unity.RequestTextures("floor"); // category 142: its goods, each thumbnail downloaded to a local file
        // The thumbnails download in the background, so this polls until the reply has been
        // recorded.
        AppDriver.waitUntil(() -> sent("RequestTexturesCallback") != null);
        JSONObject floor = new JSONObject(sent("RequestTexturesCallback")).getJSONArray("products").getJSONObject(0);
        assertEquals("橡木复合地板", floor.getString("name"));
        // The thumbnail is rewritten to a local path under FRESCOPATH, and that file must exist.
        assertTrue(floor.getString("thumb"), floor.getString("thumb").startsWith(Constants.FRESCOPATH) && new File(floor.getString("thumb")).isFile());

        String picture = Constants.IMAGE + "catalog/card/card_1.png";
        unity.RequestPicture(picture);
        AppDriver.waitUntil(() -> sent("RequestPicCallback") != null);
        JSONObject pic = new JSONObject(sent("RequestPicCallback"));
        // key_url repeats the requested URL, so Unity can match the answer; result_url is the
        // downloaded file.
        assertEquals(picture, pic.getString("key_url"));
        assertTrue(new File(pic.getString("result_url")).isFile());

        unity.PlayVideo("catalog/card/intro.mp4");
        Intent video = shadowOf(unity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        // The video path is relative, and the activity prefixes it with the image host before
        // starting the player.
        assertEquals(Constants.IMAGE + "catalog/card/intro.mp4", video.getStringExtra("videoPath"));

        unity.ShowNativeGoodsDetailInfo("101");
        Intent goods = shadowOf(unity).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("101", goods.getStringExtra("product_id"));
        // Opening native goods detail also finishes the Unity screen, so the next calls use a new
        // instance.
        assertTrue(unity.isFinishing());

        UnityMainActivity store = AppDriver.start(new Intent(main, UnityMainActivity.class)
                .putExtra("storeid", "2").putExtra("sceneName", "VirtualStore"));
        store.RequestStoreInfo("2");
        Intent shop = shadowOf(store).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("2", shop.getStringExtra("Store_id"));

        UnityMainActivity back = AppDriver.start(new Intent(main, UnityMainActivity.class)
                .putExtra("storeid", "2").putExtra("sceneName", "VirtualStore"));
        // settle() runs the posted work before the finishing check.
        back.BackFromUnity();
        AppDriver.settle();
        assertTrue(back.isFinishing());
    }

    /** A product without an id is refused on the phone; a picture the server lacks is answered "false". */
    @Test
    public void missingProductIdAndMissingPicture() {
        MainActivity main = AppDriver.main();
        UnityMainActivity unity = AppDriver.start(new Intent(main, UnityMainActivity.class)
                .putExtra("storeid", "2").putExtra("sceneName", "VirtualStore"));
        UnityPlayer.sentMessages.clear();

        // An empty id is refused before any server request, so no callback is recorded.
        unity.RequestProductDetailInfo("");
        AppDriver.settle();
        assertEquals("商品信息不全", ShadowToast.getTextOfLatestToast());
        assertEquals(null, sent("RequestProductDetailInfoCallBack"));

        unity.RequestPicture(Constants.IMAGE + "catalog/none/missing.png");
        AppDriver.waitUntil(() -> sent("RequestPicCallback") != null);
        // A picture the server does not have still gets a reply, with result_url set to the string
        // false.
        assertTrue(sent("RequestPicCallback"), sent("RequestPicCallback").contains("\"result_url\":\"false\""));
        // The failure leaves the Unity screen open.
        assertFalse(unity.isFinishing());
    }

    // the last argument Unity's GameManager got for the method
    private static String sent(String method) {
        // Locked because replies are added from download threads. The scan runs from the newest
        // entry, so a repeated call returns its latest answer; each entry is object, method,
        // argument.
        synchronized (UnityPlayer.sentMessages) {
            for (int i = UnityPlayer.sentMessages.size() - 1; i >= 0; i--) {
                String[] m = UnityPlayer.sentMessages.get(i);
                if (m[0].equals("GameManager") && m[1].equals(method)) return m[2];
            }
        }
        return null;
    }
}
