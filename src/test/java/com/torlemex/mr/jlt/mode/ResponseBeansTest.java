/*
 * Parses sample server replies with a plain Gson into the app's response beans and pins the field
 * types each bean expects. Some beans carry code as a string while BaseBean holds it as an int,
 * and numeric strings such as order_status_id land in int fields. Address beans are round-tripped
 * through Gson JSON, which the comments say is the form kept in a preference. A PayResult is also
 * built from a raw result map.
 */
package com.torlemex.mr.jlt.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ResponseBeansTest {
    private final Gson gson = new Gson();

    @Test
    public void orderListParsesStringCodeAndNestedOrders() {
        // order_status_id arrives as the string "17" and shippings_method as a bare 0; Gson
        // converts the numeric string into an int field, so both read as ints below.
        OrderListMode ok = gson.fromJson("{\"code\":\"0\",\"msg\":\"ok\",\"orders\":[{\"order_id\":\"12\","
                + "\"order_status_id\":\"17\",\"status\":\"待付款\",\"total\":\"99.00\",\"shippings_method\":0,"
                + "\"group_buy\":1,\"product\":{\"product_id\":\"50\",\"special\":\"80.00\",\"store_id\":\"3\"}}]}",
                OrderListMode.class);
        assertTrue(ok.getCode().equals("0"));
        OrderListMode.OrdersBean order = ok.getOrders().get(0);
        assertEquals(17, order.getOrder_status_id());
        assertEquals(0, order.getShippings_method());
        assertEquals("80.00", order.getProduct().getSpecial());

        // A reply without an orders key leaves the list null rather than empty, so calling get(0)
        // on it would throw.
        OrderListMode empty = gson.fromJson("{\"code\":\"1\",\"msg\":\"暂无订单\"}", OrderListMode.class);
        assertTrue(empty.getCode().equals("1"));
        assertNull(empty.getOrders());
    }

    @Test
    public void baseBeanParsesIntCode() {
        // Here code is the number 1, not a string, so BaseBean's code field is numeric.
        BaseBean failed = gson.fromJson("{\"code\":1,\"msg\":\"未登录\"}", BaseBean.class);
        assertEquals(1, failed.getCode());
        assertEquals("未登录", failed.getMsg());
    }

    @Test
    public void loginAddressSurvivesTheIsAddressPref() {
        MessaeData login = gson.fromJson("{\"code\":\"0\",\"msg\":\"ok\",\"user_info\":{\"user_id\":\"7\","
                + "\"address_data\":{\"address_id\":\"5\",\"firstname\":\"Li\",\"address_1\":\"Road 1\","
                + "\"city\":\"beijing\",\"country_id\":\"44\",\"zone_id\":\"685\"}}}", MessaeData.class);
        // The login code is a string that callers parse to an int before comparing.
        assertEquals(0, Integer.parseInt(login.getCode()));
        // LoginActivity writes the pref; PlaceOrderActivity reads it back for goods_receipt_address
        String pref = gson.toJson(login.getUser_info().getAddress_data());
        MessaeData.UserInfoBean.AddressDataBean back = gson.fromJson(pref, MessaeData.UserInfoBean.AddressDataBean.class);
        assertEquals("5", back.getAddress_id());
        assertEquals("685", back.getZone_id());

        // an address picked from the list is written to the same pref and must still carry city/country/zone
        AddressListMode list = gson.fromJson("{\"code\":0,\"addresses\":[{\"address_id\":\"6\",\"address_default\":true,"
                + "\"city\":\"beijing\",\"country_id\":\"44\",\"zone_id\":\"685\"}]}", AddressListMode.class);
        // The list entry is serialised and read back as an AddressDataBean, so only fields whose
        // JSON names match in both beans carry over; the asserts pin city and country_id.
        MessaeData.UserInfoBean.AddressDataBean picked = gson.fromJson(gson.toJson(list.getAddresses().get(0)),
                MessaeData.UserInfoBean.AddressDataBean.class);
        assertEquals("44", picked.getCountry_id());
        assertEquals("beijing", picked.getCity());
    }

    @Test
    public void payMethodsAndAlipayResult() {
        // The JSON key "package" is read through getPackageX, and the numeric timestamp comes back
        // as the string "1530000000", so that field is a String.
        PayMethods pay = gson.fromJson("{\"code\":\"0\",\"data\":{\"package\":\"Sign=WXPay\",\"timestamp\":1530000000}}",
                PayMethods.class);
        assertEquals("Sign=WXPay", pay.getData().getPackageX());
        assertEquals("1530000000", pay.getData().getTimestamp());

        Map<String, String> raw = new HashMap<>();
        raw.put("resultStatus", "9000");
        raw.put("result", "{\"alipay_trade_app_pay_response\":{}}");
        raw.put("memo", "");
        // PayResult reads its fields from the given map; a null map does not throw and leaves the
        // status null.
        PayResult result = new PayResult(raw);
        assertEquals("9000", result.getResultStatus());
        assertEquals("{\"alipay_trade_app_pay_response\":{}}", result.getResult());
        assertNull(new PayResult(null).getResultStatus());
    }
}
