/*
 * Runs the real weather module inside DataService against a local WeatherServer and checks the
 * WeatherEntity and category it pushes. The server is started and loaded with one city's weather
 * before each test and closed after the service is destroyed. startDataService puts the app in
 * normal mode, starts the service and joins the weather feed. The retry test uses awaitQueries to
 * wait, in real time, for the module's query thread to finish before it advances the simulated
 * main-looper clock.
 */
package com.zalvato.android.dynohome.model.datamodule.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalvato.android.dynohome.MainApplication;
import com.zalvato.android.dynohome.model.datamodule.DataResource;
import com.zalvato.android.dynohome.model.datamodule.ModuleFeed;
import com.zalvato.android.dynohome.model.datamodule.ModuleManager;
import com.zalvato.android.dynohome.model.datamodule.datacategory.WeatherDataCategory;
import com.zalvato.android.dynohome.model.datamodule.datacategory.WeatherDataCategoryEntity;
import com.zalvato.android.dynohome.model.datamodule.service.DataService;
import com.zalvato.android.dynohome.stub.weather.WeatherServer;
import com.zalvato.android.dynohome.stub.weather.WeatherServer.Forecast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

/**
 * The real weather module in the running DataService: it asks the weather service for the stored
 * city (default San Jose, USA) and pushes the weather in degrees C and mmHg with its category; a
 * failed query is asked again 10 s later.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherModuleTest {

    /**
     * A new server is made before each test, so the request counts and failure settings start
     * fresh every time.
     */
    private WeatherServer server;
    private ServiceController<DataService> service;

    @Before
    public void startWeatherServer() {
        server = WeatherServer.start();
        // The second and third forecasts come back as the entity's forecast 2 and forecast 3
        // fields, so their dates, highs and lows can be checked directly.
        server.setWeather("San Jose", 28, 68, 55, 14.7f,
                new Forecast("05 Jun 2017", 30, 72, 54),
                new Forecast("06 Jun 2017", 32, 79, 56),
                new Forecast("07 Jun 2017", 11, 64, 51));
    }

    /**
     * The service is destroyed before the server is closed, so the module is stopped before its
     * server goes away.
     */
    @After
    public void stop() {
        if (service != null) {
            service.destroy();
        }
        server.close();
    }

    /**
     * Mode 0 selects the real weather module, which queries this server instead of replaying
     * stored data.
     */
    private ModuleFeed startDataService() {
        MainApplication.getInstance().setMode(0);
        service = Robolectric.buildService(DataService.class).create().startCommand(0, 1);
        return ModuleFeed.join(ModuleManager.WEATHER_MODULE);
    }

    @Test
    public void startedServiceGetsTheWeatherOfTheStoredCity() throws Exception {
        // The first push comes from the query made at service start for the stored default city.
        DataResource data = startDataService().next();
        WeatherEntity weather = (WeatherEntity) data.getData();
        assertEquals("San Jose", weather.getCity());
        assertEquals("Cloudy", weather.getCondition());
        assertEquals(20, weather.getTemperature());
        assertEquals(55, weather.getAtomsphereHumidity());
        assertEquals(760, weather.getAtmospherePressure());
        // The date and high of forecast 2 match the second Forecast given to the server.
        assertEquals("06 Jun 2017", weather.getForecastDate2());
        assertEquals("Sunny", weather.getForecastCondition2());
        assertEquals(79, weather.getForecastTemperatureHigh2());
        assertEquals("Rain", weather.getForecastCondition3());
        assertEquals(51, weather.getForecastTemperatureLow3());
        WeatherDataCategoryEntity category = (WeatherDataCategoryEntity) data.getDataCategory();
        assertEquals(WeatherDataCategory.TEMP_MODERATE, category.getTemperatureCategory());
        assertEquals(WeatherDataCategory.HUMIDITY_MODERATE, category.getHumidityCategory());
        assertEquals(WeatherUtils.CLOUDY, category.getConditionCategory());
    }

    @Test
    public void failedQueryIsAskedAgainTenSecondsLater() throws Exception {
        // Every query now gets an HTTP 503, so the first query made at start fails.
        server.setFailure(503);
        ModuleFeed feed = startDataService();
        // The test waits until the failed query is answered and its thread has ended, so the 10 s
        // retry is already scheduled before simulated time moves.
        awaitQueries(1);
        // A failed query pushes nothing.
        assertNull(feed.poll(200));

        server.setFailure(0);
        // After 9 of the 10 s, no retry has run yet: there is no push and the server has seen a
        // single request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertNull(feed.poll(200));
        assertEquals(1, server.requestCount());
        // The last second reaches the 10 s mark, so the retry runs, now succeeds, and raises the
        // count to 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("San Jose", ((WeatherEntity) feed.next().getData()).getCity());
        assertEquals(2, server.requestCount());
    }

    /** Waits until n queries were answered and the query thread has handed its result over. */
    private void awaitQueries(int n) throws InterruptedException {
        // The 10 s deadline uses System.nanoTime, which measures real time and is not moved by the
        // simulated looper clock.
        long end = System.nanoTime() + 10_000_000_000L;
        // The loop continues until n requests have arrived and no query thread is still alive, so
        // a thread that is still handing over its result also counts as busy.
        while (server.requestCount() < n || queryThreadAlive()) {
            assertTrue("no weather query", System.nanoTime() < end);
            Thread.sleep(20);
        }
    }

    /**
     * The query thread is found by the name it runs under, among all live threads.
     */
    private static boolean queryThreadAlive() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("YahooWeather".equals(t.getName()) && t.isAlive()) {
                return true;
            }
        }
        return false;
    }
}
