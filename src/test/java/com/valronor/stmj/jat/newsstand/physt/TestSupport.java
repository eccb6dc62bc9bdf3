package com.valronor.stmj.jat.newsstand.physt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valronor.stmj.jat.newsstand.physt.database.DBHelper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** What the tests share: a fresh database for each test, and waiting for background work. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * DBHelper's single instance outlives a Robolectric test, whose application and data folder
     * are new each time; dropping it after each test lets the next one start with an empty database.
     */
    public static void resetDatabase() throws ReflectiveOperationException {
        Field instance = DBHelper.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((DBHelper) instance.get(null)).close();
            instance.set(null, null);
        }
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
