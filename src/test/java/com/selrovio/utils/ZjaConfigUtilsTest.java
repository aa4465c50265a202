/*
 * Expects getDeviceCenterPort to return 9000, so the test configuration must supply that value.
 */
package com.selrovio.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ZjaConfigUtilsTest {

    @Test
    public void getDeviceCenterPortReadsSysConfig() {
        assertEquals(9000, ZjaConfigUtils.getDeviceCenterPort());
    }
}
