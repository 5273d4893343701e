/*
 * Places and moves orders on the shop server over HTTP, so app tests start from a known server
 * state. The constructor takes an API token and binds the customer, and every later call() sends
 * that token with form fields. order() chains the server routes that take a new order to the
 * wanted status: placing it, paying it, writing status history and opening a return. Every answer
 * is parsed as a JSON object, and any failure is rethrown with the route as its message.
 */
package com.torlemex.mr.jlt.activity.order;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Orders made through the shop server's own routes (placed, paid, received, after-sales, the store's answers). */
public final class ShopOrders {
    /**
     * Set once by the constructor and sent with every call(); only the token request itself goes
     * out without it.
     */
    private final String token;

    public ShopOrders(String customerId, String phone) {
        // The token route is called without a token; the checkout/customer call then attaches this
        // customer and phone to the session.
        token = post(null, "token").get("api_token").getAsString();
        call("checkout/customer", "customer_id", customerId, "telephone", phone);
    }

    public String address(String name, String street) {
        // The phone and the area ids are fixed, so every address is in the same district and only
        // the name and street vary.
        return call("address/add", "firstname", name, "telephone", "13800138000", "address_1", street, "city", "北京",
                "country_id", "44", "zone_id", "685", "county_id", "110105").get("address_id").getAsString();
    }

    /** A new order of the product in the given status, picked up at the store, or delivered to the street given; its id. */
    public String order(String productId, int status) {
        return order(productId, status, "");
    }

    /**
     * The status decides which routes run. 1 stops after placing the order and 16 after writing
     * history 16, both unpaid. Any other status is paid through payment/notify; 19 adds history
     * 19, 25 or more opens a return, and above 25 history is set to the status itself. Example: 30
     * runs add, notify, return/add and history 30, while 17 or 21 only add and pay.
     */
    public String order(String productId, int status, String street) {
        // An empty street chooses shipping method 0 (pickup); status 21 marks the order as a group
        // buy.
        JsonObject added = call("order/add", "product_id", productId, "quantity", "1", "payment_method", "alipay",
                "shippings_method", street.isEmpty() ? "0" : "1", "payment_address", street, "group_buy", status == 21 ? "1" : "0");
        String id = added.get("order_id").getAsString();
        if (status == 16) call("order/history", "order_id", id, "order_status_id", "16");
        if (status == 1 || status == 16) return id;
        post(null, "payment/notify", "out_trade_no", added.get("out_trade_no").getAsString());
        if (status == 19) call("order/history", "order_id", id, "order_status_id", "19");
        if (status >= 25) call("return/add", "order_id", id, "return_type_id", "2", "return_reason_id", "3", "comment", "屏幕有划痕，要求退款");
        if (status > 25) call("order/history", "order_id", id, "order_status_id", String.valueOf(status));
        return id;
    }

    public JsonObject info(String orderId) {
        return call("order/info", "order_id", orderId).getAsJsonObject("data");
    }

    public JsonObject call(String route, String... params) {
        return post(token, route, params);
    }

    private static JsonObject post(String token, String route, String... params) {
        try {
            // Params are read in key/value pairs and only the values are URL-encoded. An odd count
            // fails on params[i + 1] and is reported as an IllegalStateException.
            StringBuilder query = new StringBuilder("route=api/" + route + (token == null ? "" : "&api_token=" + token));
            for (int i = 0; i < params.length; i += 2) {
                query.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            // The jlt.server system property is used as a prefix to index.php, so it must end with
            // a slash.
            HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty("jlt.server") + "index.php").openConnection();
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = http.getOutputStream()) {
                out.write(query.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = http.getInputStream()) {
                byte[] b = new byte[8192];
                // Reads until read() returns -1; the whole body is buffered before parsing.
                for (int n; (n = in.read(b)) > 0; ) body.write(b, 0, n);
            }
            return JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
        } catch (Exception e) {
            // Network errors, non-2xx responses that throw on getInputStream, and non-object JSON
            // all end here.
            throw new IllegalStateException(route, e);
        }
    }
}
