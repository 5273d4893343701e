/*
 * Robolectric tests of the business-card flow reached from the QR screen. A user without a card
 * opens NameCardActivity, fills it in, answers the gallery and panorama pickers, and commits. The
 * test then checks that the QR code drawn on QRCodeActivity decodes to the card's server URL. The
 * panorama group a card needs is posted straight to the server with OkHttpClientManager, the same
 * way the create screen posts it. Refusal cases are checked one after another, each fixed before
 * the next commit.
 */
package com.torlemex.mr.jlt.activity;

import static com.torlemex.mr.jlt.AppDriver.click;
import static com.torlemex.mr.jlt.AppDriver.follow;
import static com.torlemex.mr.jlt.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.squareup.okhttp.Request;
import com.torlemex.mr.jlt.AppDriver;
import com.torlemex.mr.jlt.MainActivity;
import com.torlemex.mr.jlt.R;
import com.torlemex.mr.jlt.XLHApplication;
import com.torlemex.mr.jlt.activity.cardTool.NameCardActivity;
import com.torlemex.mr.jlt.activity.cardTool.NameCardPanoramaSelectActivty;
import com.torlemex.mr.jlt.tool.Constants;
import com.torlemex.mr.jlt.tool.OkHttpClientManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class QRCodeActivityTest {

    /** Me tab, QR row, then the upload button a user without a card sees. */
    private static NameCardActivity cardForm(MainActivity main) {
        click(main, R.id.main_my_rl);
        click(main, R.id.my_qr_code_rl);
        QRCodeActivity qr = follow(main);
        // The upload button is expected to be visible only for a user who has no card yet.
        assertEquals(View.VISIBLE, qr.findViewById(R.id.upload_tv).getVisibility());
        click(qr, R.id.upload_tv);
        return follow(qr);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static File picture(String name) throws Exception {
        // Pictures are real 64x40 JPEGs at quality 90, written under the app's files directory so
        // their paths can be handed back as gallery results.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The gallery (Matisse) answers with the files chosen. */
    private static void choose(Activity from, File... files) {
        // This takes the startActivityForResult the app just made and answers it with RESULT_OK
        // and the chosen paths, under the extra key the gallery's result uses.
        ShadowActivity.IntentForResult pick = shadowOf(from).getNextStartedActivityForResult();
        ArrayList<String> paths = new ArrayList<>();
        for (File f : files) paths.add(f.getPath());
        shadowOf(from).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("extra_result_selection_path", paths));
    }

    /** The signed-in user makes a panorama group as CreatePanoramaGroupActivity sends it (panorama_json and one picture). */
    private static void panoramaGroup(String title) throws Exception {
        // The title is URI-encoded before it goes into the JSON, so a space, for example, becomes
        // %20.
        String json = "{\"panoramaTItle\":\"" + android.net.Uri.encode(title) + "\",\"panoramaNoun\":\"客厅\",\"panoramaAdress\":\"北京\",\"panoramaDetaile\":\"\","
                + "\"panoramaImageArry\":[{\"imageName0\":\"pano.jpg\",\"imageUrl0\":\"\"}]}";
        // Both callbacks are empty. Success is checked later, when the select screen lists the
        // group.
        OkHttpClientManager.getInstance().postAsyn(XLHApplication.getInstance().SETURL(Constants.PANORAMA), new OkHttpClientManager.ResultCallback<String>() {
            public void onError(Request request, Exception e) {
            }

            public void onResponse(String response) {
            }
        }, new File[]{picture("pano.jpg")}, new String[]{"customer_panorama0"}, new OkHttpClientManager.Param("panorama_json", json));
        AppDriver.settle();
    }

    /**
     * The QR image's ARGB pixels are read into ZXing's RGBLuminanceSource and binarized, and
     * QRCodeReader decodes the text. decode throws if no code is found, which fails the test.
     */
    private static String decodeQr(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    /** Upload a card (logo, two pictures, a panorama group) from the QR screen; the QR screen then shows the card's QR code. */
    @Test
    public void uploadedCardGivesTheQrCode() throws Exception {
        MainActivity main = AppDriver.main();
        AppDriver.signIn(main, "13800138000");
        panoramaGroup("我的客厅");
        NameCardActivity card = cardForm(main);
        assertEquals("小桃", ((TextView) card.findViewById(R.id.et_card_name)).getText().toString());
        assertEquals("13800138000", ((TextView) card.findViewById(R.id.et_card_phone)).getText().toString());
        type(card, R.id.et_card_address, "北京市朝阳区建国路88号");
        click(card, R.id.iv_card_logo);
        choose(card, picture("logo.jpg"));
        click(card, R.id.tv_card_images);
        choose(card, picture("card1.jpg"), picture("card2.jpg"));

        click(card, R.id.tv_card_panorama);
        NameCardPanoramaSelectActivty select = follow(card);
        RecyclerView groups = select.findViewById(R.id.rv_select);
        // measure(0, 0) is an UNSPECIFIED spec. The layout that follows gives the list a size, so
        // the holder at position 0 exists.
        groups.measure(0, 0);
        groups.layout(0, 0, 1080, 2000);
        groups.findViewHolderForAdapterPosition(0).itemView.performClick();
        click(select, R.id.tv_namecard_pan_ok);
        AppDriver.back(select, card);
        // The picked group's title appears on the form decoded, even though it was posted encoded.
        assertEquals("我的客厅", ((TextView) card.findViewById(R.id.tv_card_panorama)).getText().toString());

        click(card, R.id.tv_card_commit);
        assertEquals("名片上传成功", toast());
        QRCodeActivity qr = follow(card);
        assertEquals("小桃", ((TextView) qr.findViewById(R.id.name_qr)).getText().toString());
        String url = decodeQr(qr.findViewById(R.id.qr_code_image));
        // The QR text must be the server's card page with a business_card_id query.
        assertTrue(url, url.startsWith(XLHApplication.SERVER + "index.php?route=businesscard/info&business_card_id="));

        // The id is everything after the last '='. The delimiter \A makes Scanner return the whole
        // response as one token.
        String info = new Scanner(new URL(XLHApplication.SERVER + "index.php?route=api/businesscard/info&business_card_id="
                + url.substring(url.lastIndexOf('=') + 1)).openStream(), "UTF-8").useDelimiter("\\A").next(); // what the scanner's card scene reads
        // card_images2 present and card_images3 absent fit the two pictures chosen, and the logo
        // path shows the logo was uploaded.
        assertTrue(info, info.contains("建国路88号") && info.contains("card_images2") && !info.contains("card_images3")
                && info.contains("\"logo\":\"upload/card/") && info.contains("customer_panoramas_id"));
    }

    /** The card form: no panorama group to choose, no name, a wrong phone, no card pictures. */
    @Test
    public void cardFormRefusals() {
        MainActivity main = AppDriver.main();
        AppDriver.signIn(main, "13800138001");
        NameCardActivity card = cardForm(main);
        click(card, R.id.tv_card_panorama);
        // This user has made no panorama group, so the picker refuses to open.
        assertEquals("还没有全景组", toast());
        // The name is prefilled from the account, so it is cleared to reach the name check.
        type(card, R.id.et_card_name, "");
        click(card, R.id.tv_card_commit);
        assertEquals("请输入姓名", toast());
        type(card, R.id.et_card_name, "阿乐");
        // A five-digit number fails the phone check, which comes after the name check.
        type(card, R.id.et_card_phone, "12345");
        click(card, R.id.tv_card_commit);
        assertEquals("手机输入有误", toast());
        type(card, R.id.et_card_phone, "13800138001");
        // With name and phone valid, the missing card pictures are the next refusal.
        click(card, R.id.tv_card_commit);
        assertEquals("请添加名片图片", toast());
    }
}
