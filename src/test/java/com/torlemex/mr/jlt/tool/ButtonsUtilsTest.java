/*
 * Checks the debounce in ButtonsUtils.isFastClick: the first call returns true and an immediate
 * second call returns false, which relies on static state kept between calls.
 */
package com.torlemex.mr.jlt.tool;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ButtonsUtilsTest {

    @Test
    public void aSecondClickWithinASecondIsRefused() {
        assertTrue(ButtonsUtils.isFastClick());
        assertFalse(ButtonsUtils.isFastClick());
    }
}
