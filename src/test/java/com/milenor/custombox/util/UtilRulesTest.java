/*
 * Covers small utility rules: how UrlBuilder ends a URL, how DateUtil formats epoch seconds, and
 * two timing helpers. Timing runs on Robolectric's main looper clock: idleFor moves it forward and
 * runs whatever falls due, so ClickThrottle and DelayedRunner are checked at exact millisecond
 * boundaries.
 */
package com.milenor.custombox.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void streamUrlEndsReadyForTheCode() {
        // With NO_SIZE the result ends in ? or & so a parameter can be appended directly: ? when
        // the URL had no query, & when it already had one.
        assertEquals("http://h/live/1.ts?code=9",
                UrlBuilder.build("http://h/live/1.ts", Constants.NO_SIZE, Constants.NO_SIZE) + "code=9");
        assertEquals("http://h/play?id=1&code=9",
                UrlBuilder.build("http://h/play?id=1", Constants.NO_SIZE, Constants.NO_SIZE) + "code=9");
    }

    @Test
    public void logoUrlAsksForItsSize() {
        // LOGO_SIZE adds width and height of 200 each and still leaves a trailing &.
        assertEquals("http://h/logo/5?width=200&height=200&",
                UrlBuilder.build("http://h/logo/5", Constants.LOGO_SIZE, Constants.LOGO_SIZE));
    }

    @Test
    public void expirySecondsShowAsDay() {
        // 2026-03-15 12:00 UTC: the same day in every zone within 11 hours of UTC
        assertEquals("2026-03-15", DateUtil.formatDate("1773576000"));
        // Null gives an empty string.
        assertEquals("", DateUtil.formatDate(null));
    }

    @Test
    public void clickWithinTheIntervalIsRapidUntilReset() {
        ClickThrottle throttle = new ClickThrottle();
        // The first click is not rapid; 300 ms later it is within 500 ms; after another 600 ms it
        // is not. After reset, the next call is not rapid either.
        assertFalse(throttle.isRapidClick(500));
        idle(300);
        assertTrue(throttle.isRapidClick(500));
        idle(600);
        assertFalse(throttle.isRapidClick(500));
        throttle.reset();
        assertFalse(throttle.isRapidClick(500));
    }

    @Test
    public void delayedRunnerRunsOnlyTheLastPostedTask() {
        final List<String> ran = new ArrayList<>();
        DelayedRunner runner = new DelayedRunner();
        // The second post at 1000 ms replaces the first. At 3000 ms the first would have been due,
        // yet nothing has run. The second falls due at 1000 + 2001 = 3001 ms, so one more
        // millisecond runs it alone.
        runner.postDelayed(task(ran, "first"), 2001);
        idle(1000);
        runner.postDelayed(task(ran, "second"), 2001);
        idle(2000);
        assertTrue(ran.isEmpty());
        idle(1);
        assertEquals("[second]", ran.toString());

        runner.postDelayed(task(ran, "third"), 550);
        // cancel drops the pending third task, so only the second has run a full second later.
        runner.cancel();
        idle(1000);
        assertEquals(1, ran.size());
    }

    private static Runnable task(final List<String> ran, final String name) {
        return new Runnable() {
            @Override
            public void run() {
                ran.add(name);
            }
        };
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
