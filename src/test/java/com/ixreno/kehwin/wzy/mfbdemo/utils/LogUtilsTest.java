/*
 * Checks that LogUtils and NunaiLog write a byte array the same way under the KW_NUNAI tag. It
 * also checks that LogUtils writes nothing under either tag used here once debug mode is off.
 */
package com.ixreno.kehwin.wzy.mfbdemo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixreno.kehwin.wzy.nunai.log.NunaiLog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogUtilsTest {

    /**
     * Debug mode is set through a static call, so it is turned back on after each test; otherwise
     * later tests would get no LogUtils output.
     */
    @After
    public void debugOn() {
        LogUtils.setDebugMode(true);
    }

    @Test
    public void bytesAreLoggedAsSpacedHexByBothLoggers() {
        LogUtils.b(new byte[] {0x01, (byte) 0xAB});
        NunaiLog.dumpBytes(new byte[] {0x01, (byte) 0xAB});

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("KW_NUNAI");
        assertEquals(2, logs.size());
        // Each byte becomes a space followed by two uppercase hex digits, so {0x01, 0xAB} gives "
        // 01 AB", with a leading space.
        assertEquals(" 01 AB", logs.get(0).msg);
        assertEquals(" 01 AB", logs.get(1).msg);
    }

    @Test
    public void debugModeOffSilencesLogUtils() {
        LogUtils.setDebugMode(false);
        LogUtils.i("info");
        LogUtils.e("tag", "error");
        LogUtils.w("warning");
        LogUtils.b(new byte[] {0x01});

        assertTrue(ShadowLog.getLogsForTag("KW_NUNAI").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("tag").isEmpty());
    }
}
