/*
 * Checks that LogUtil and MiguLog write every message under the tag APlugin, with the caller's tag
 * moved into the message text. LogUtil adds the prefix "TYGAME: ", and its i, e and d methods map
 * to INFO, ERROR and DEBUG. MiguLog.a logs at ERROR. The extra boolean argument is expected not to
 * change the output.
 */
package com.calbetra.agileplugin.redirect;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogTest {

    @Test
    public void eachLevelLogsUnderAPluginWithTheCallersTag() {
        LogUtil.i("Game", "start");
        LogUtil.i("Game", "cross", true);
        LogUtil.e("Game", "crash");
        LogUtil.d("Game", "frame");
        MiguLog.a("Pay", "refused");
        MiguLog.a("Pay", "kept", false);

        List<String> logs = new ArrayList<String>();
        // Only entries logged under APlugin are collected, so matching the expected list also
        // proves that the caller's tag ends up inside the message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("APlugin")) {
            logs.add(item.type + " " + item.msg);
        }
        assertEquals(Arrays.asList(
                Log.INFO + " TYGAME: Game : start", Log.INFO + " TYGAME: Game : cross",
                Log.ERROR + " TYGAME: Game : crash", Log.DEBUG + " TYGAME: Game : frame",
                Log.ERROR + " Pay : refused", Log.ERROR + " Pay : kept"), logs);
    }
}
