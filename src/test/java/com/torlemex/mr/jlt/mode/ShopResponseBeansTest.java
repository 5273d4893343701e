/*
 * Parses product detail, cart and update-check replies with Gson, as the shop screens receive
 * them, and pins the fields those screens read. The cart bean is also pushed through Java object
 * serialisation, so it and the product and total entries it holds have to stay Serializable.
 */
package com.torlemex.mr.jlt.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torlemex.mr.jlt.activity.goods.AddSuccessMode;
import com.torlemex.mr.jlt.activity.goods.GoodsDetailMode;
import com.torlemex.mr.jlt.push.MessageReceivedMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The response shapes the shop's jobs rest on, parsed with Gson as the app parses them. */
public class ShopResponseBeansTest {
    private final Gson gson = new Gson();

    @Test
    public void productDetailIsTheTopLevelObjectWithOptionsAndStore() {
        // The product is the top-level object with no code/data wrapper; special is the string
        // "false", and each option nests its values in a product_option_value array.
        GoodsDetailMode detail = gson.fromJson("{\"product_id\":\"42\",\"name\":\"Lamp\",\"price\":\"99.00\","
                + "\"special\":\"false\",\"image\":\"catalog/a.jpg\",\"images\":[{\"image\":\"catalog/b.jpg\"}],"
                + "\"options\":[{\"product_option_id\":\"7\",\"name\":\"Colour\",\"product_option_value\":"
                + "[{\"product_option_value_id\":\"70\",\"name\":\"Red\"},{\"product_option_value_id\":\"71\",\"name\":\"Blue\"}]}],"
                + "\"store\":{\"store_id\":\"3\",\"panorama\":true}}", GoodsDetailMode.class);

        assertEquals("42", detail.getProduct_id());
        assertEquals("catalog/b.jpg", detail.getImages().get(0).getImage());
        GoodsDetailMode.OptionsBean option = detail.getOptions().get(0);
        // GoodsDetailsActivity posts option[<product_option_id>] = <product_option_value_id>
        assertEquals("7", option.getProduct_option_id());
        // Index 1 is the second value in the array, so array order is kept.
        assertEquals("71", option.getProduct_option_value().get(1).getProduct_option_value_id());
        assertEquals("3", detail.getStore().getStore_id());
        // panorama arrives as a JSON boolean and is read through isPanorama.
        assertTrue(detail.getStore().isPanorama());
    }

    @Test
    public void cartParsesAndSurvivesTheBundle() throws Exception {
        // Totals are display text with a currency sign and a thousands separator, kept as strings;
        // the second entry is the one asserted.
        AddSuccessMode cart = gson.fromJson("{\"products\":[{\"cart_id\":\"5\",\"product_id\":\"42\",\"name\":\"Lamp\","
                + "\"price\":\"99.00\",\"quantity\":\"2\"}],"
                + "\"totals\":[{\"text\":\"¥198.00\"},{\"text\":\"¥1,198.00\"}]}", AddSuccessMode.class);
        assertEquals("5", cart.getProducts().get(0).getCart_id());
        assertEquals("¥1,198.00", cart.getTotals().get(1).getText());

        // GoodsDetailsActivity puts the cart in a Bundle with putSerializable
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Writing and reading back through object streams mirrors the Java serialisation used for
        // putSerializable values when a Bundle is parcelled; a nested bean that is not
        // Serializable would throw NotSerializableException here.
        new ObjectOutputStream(bytes).writeObject(cart);
        AddSuccessMode copy = (AddSuccessMode) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("2", copy.getProducts().get(0).getQuantity());
        assertEquals("¥1,198.00", copy.getTotals().get(1).getText());
    }

    @Test
    public void updateCheckCodeIsAString() {
        // code and version are both strings here; parsing version gives 12.
        UpAPP up = gson.fromJson("{\"code\":\"0\",\"data\":{\"version\":\"12\",\"is_force\":\"1\","
                + "\"url\":\"http://h/app.apk\",\"show_version\":\"1.2\",\"description\":\"fixes\"}}", UpAPP.class);
        assertEquals("0", up.getCode());
        assertEquals(12, Integer.parseInt(up.getData().getVersion()));
        assertEquals("1", up.getData().getIs_force());
    }
}
