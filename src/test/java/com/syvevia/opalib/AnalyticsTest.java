/*
 * Checks that Analytics sends user properties to Firebase only and each event to both Firebase and
 * Facebook app events, by reading what each logs under its own tag. Each test resets static state,
 * starts the activity and initializes Analytics first.
 */
package com.syvevia.opalib;

import static org.junit.Assert.assertEquals;

import com.syvevia.opalib.analytics.Analytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Before
    public void startAndInitialize() throws Exception {
        NativeGame.reset();
        NativeGame.start();
        Analytics.initialize();
    }

    private static List<String> logs(String tag) {
        // Messages only, in order, so whole log sequences compare with equals.
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void userPropertiesAndScreensReachFirebaseAndEventsBoth() {
        Analytics.setUserProperty("tier", "gold");
        // A screen_view event reaches Firebase as a current-screen call naming the activity, not
        // as an event, while Facebook gets it as an ordinary event.
        Analytics.getInstance().sendEvent("screen_view", Collections.singletonMap("screen_name", "Shop"));

        assertEquals(Arrays.asList("User property tier=gold", "Current screen Shop in activity.OpalibActivity"), logs("FirebaseAnalytics"));
        assertEquals(Collections.singletonList("Event screen_view screen_name=Shop"), logs("FacebookAppEvents"));
    }

    @Test
    public void eventValuesKeepTheirTypeForFirebaseAndBecomeWholeNumbersForFacebook() {
        Map<String, Object> values = new HashMap<>();
        values.put("won", true);
        values.put("score", 12);
        values.put("time", 1.5f);
        values.put("ratio", 0.25);
        values.put("name", "forest");
        Analytics.getInstance().sendEvent("level_end", values);

        // Keys come out alphabetically whatever order the HashMap gives; Firebase keeps each
        // value's type, while Facebook gets 0.25 as 250, 1.5f as 1500, 12 as 12 and true as 1.
        assertEquals(Collections.singletonList("Event level_end name=forest ratio=0.25 score=12 time=1.5 won=true"), logs("FirebaseAnalytics"));
        assertEquals(Collections.singletonList("Event level_end name=forest ratio=250 score=12 time=1500 won=1"), logs("FacebookAppEvents"));
    }
}
