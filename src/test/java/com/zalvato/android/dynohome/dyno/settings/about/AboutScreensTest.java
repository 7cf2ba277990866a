/*
 * Tests the About screen and the HTTP timeout screen behind it in Robolectric. The About test
 * picks a server type before the screen is built, so its URL label shows that choice. The timeout
 * tests drag the digit pickers with synthetic touch events, or tap outside the box. They then
 * check three things: what is stored under KEY_HTTP_TIMEOUT, the activity's result code, and the
 * read timeout of the rebuilt Retrofit client. They reach that client through reflection. After
 * each test, the stored timeout and the server type go back to their defaults, because the API
 * clients live in static state.
 */
package com.zalvato.android.dynohome.dyno.settings.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.model.network.dynocloud.api.DynoCloudUtils;
import com.zalvato.android.dynohome.model.network.dynocloud.api.ServerOperation;
import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiService;
import com.zalvato.android.dynohome.model.network.dynocloud.apiservice.DynoCloudApiServiceUser;
import com.zalvato.android.dynohome.utils.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/** The About screen and the two settings screens behind it: debug switches and HTTP timeout. */
@RunWith(RobolectricTestRunner.class)
public class AboutScreensTest {

    @After
    public void restoreClients() {
        // The clients are static: leave them as built for the default server and timeout.
        SPUtils.put("KEY_HTTP_TIMEOUT", null);
        // The stored timeout is cleared before the server type is reset, so clients rebuilt by
        // this call do not pick up a timeout left by a test.
        ServerOperation.setServerType(DynoCloudUtils.ServerType.US_PRODUCTION);
    }

    @Test
    public void aboutShowsTheVersionAndTheChosenServer() {
        ServerOperation.setServerType(DynoCloudUtils.ServerType.CN_PRODUCTION);
        // setup() runs create, start and resume, so the views are laid out and filled before they
        // are read.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        assertEquals("2.1.4", ((TextView) about.findViewById(R.id.app_version)).getText().toString());
        // The URL label follows the server type set just above, not the default one.
        assertEquals("https://auth.cn.cloud.example",
                ((TextView) about.findViewById(R.id.server_url)).getText().toString());
        // The title bar's left icon acts as back: it finishes the screen without starting another.
        about.findViewById(R.id.icon_left_button).performClick();
        assertTrue(about.isFinishing());
    }

    /** Drags a picker by whole rows; a negative count moves to higher digits. */
    private static void drag(View picker, int rows) {
        // One fifth of the picker's height is taken as one row. For a 500 px picker, a row is 100
        // px.
        float row = picker.getHeight() / 5f;
        // The drag starts at the vertical middle. With height 500, y is 250, and rows = -5 ends at
        // 250 - 500 = -250.
        float y = picker.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // The move and up events share the same end point, so there is no fling beyond the whole
        // rows asked for.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y + rows * row, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, y + rows * row, 0));
    }

    /**
     * Retrofit services are dynamic proxies. The Retrofit instance is read from whatever field of
     * the proxy's invocation handler has that type, and its call factory is cast to OkHttpClient
     * to get the read timeout in milliseconds.
     */
    private static long readTimeoutOf(Object api) throws Exception {
        InvocationHandler handler = Proxy.getInvocationHandler(api);
        for (Field field : handler.getClass().getDeclaredFields()) {
            if (field.getType() == Retrofit.class) {
                field.setAccessible(true);
                return ((OkHttpClient) ((Retrofit) field.get(handler)).callFactory()).readTimeoutMillis();
            }
        }
        // Reached only when the handler has no field of type Retrofit.
        throw new AssertionError("no Retrofit behind " + api);
    }

    @Test
    public void timeoutSaveStoresThePickedDigitsAndRebuildsTheClients() throws Exception {
        // Kept so that assertNotSame can show that saving replaced the client rather than changing
        // it.
        DynoCloudApiServiceUser before = DynoCloudApiService.getDynoCloudApiServiceUser();
        AboutSettingTimeoutActivity timeout =
                Robolectric.buildActivity(AboutSettingTimeoutActivity.class).setup().get();
        // Runs the posted main-thread work, so the pickers have real heights before drag divides
        // them.
        shadowOf(Looper.getMainLooper()).idle();

        // The stored default 10 starts as 0, 1, 0; pick 0, 2, 5.
        drag(timeout.findViewById(R.id.ten_picker), -1);
        // Five rows up takes the ones digit from 0 to 5. The tens drag above took it from 1 to 2,
        // giving 0, 2, 5, which is 25.
        drag(timeout.findViewById(R.id.one_picker), -5);
        timeout.findViewById(R.id.save_button).performClick();

        // The value is stored as whole seconds; 10 is only the fallback when the key is missing.
        assertEquals(25, SPUtils.get("KEY_HTTP_TIMEOUT", 10));
        assertTrue(timeout.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(timeout).getResultCode());
        DynoCloudApiServiceUser after = DynoCloudApiService.getDynoCloudApiServiceUser();
        // Only a newly built client carries the new timeout.
        assertNotSame(before, after);
        // 25 seconds times 1000 gives the OkHttp read timeout of 25,000 ms.
        assertEquals(25_000, readTimeoutOf(after));
    }

    @Test
    public void tapOutsideTheTimeoutBoxCancelsWithoutSaving() {
        AboutSettingTimeoutActivity timeout =
                Robolectric.buildActivity(AboutSettingTimeoutActivity.class).setup().get();
        // The box's right edge comes from a dimension resource; one pixel past it, at y = 1, is
        // outside the box.
        float right = timeout.getResources().getDimension(R.dimen.setting_profile_edit_window_x_right);
        long t = SystemClock.uptimeMillis();
        timeout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, right + 1, 1, 0));

        assertTrue(timeout.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(timeout).getResultCode());
        // A cancel must leave no timeout key behind. The restore step already cleared it, so any
        // key here came from this test.
        assertFalse(android.preference.PreferenceManager.getDefaultSharedPreferences(timeout)
                .contains("KEY_HTTP_TIMEOUT"));
    }
}
