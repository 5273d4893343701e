/*
 * isBadJson accepts only a complete JSON object; an HTML warning page, truncated JSON, a top-level
 * array, empty text and null all count as bad.
 */
package com.torlemex.mr.jlt.tool;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class JsonUtilsTest {

    @Test
    public void onlyAJsonObjectIsGood() {
        assertFalse(JsonUtils.isBadJson("{\"product_id\":\"42\",\"name\":\"灯\"}"));
        assertTrue(JsonUtils.isBadJson("<b>Warning</b>: Undefined index"));
        assertTrue(JsonUtils.isBadJson("{\"product_id\":"));
        assertTrue(JsonUtils.isBadJson("[]"));
        assertTrue(JsonUtils.isBadJson(""));
        assertTrue(JsonUtils.isBadJson(null));
    }
}
