/*
 * Drives RoutesActivity through the launcher against a local TransitSite serving routes.txt. Each
 * test changes one spinner of the route, direction and stop chain, then waits in await for the
 * fetches and the main looper to settle and the watched text to match.
 */
package com.dorsanex.londontransitguide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.widget.Spinner;

import java.nio.file.Paths;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import transit.TransitSite;

/**
 * Runs the next-bus chain against the stand-in for the transit site (stubs/transit), whose clock
 * is held at 11:30 PM.
 */
@RunWith(RobolectricTestRunner.class)
public class RoutesActivityTest
{
	/**
	 * A new site is built for each test and stopped in stopSite, so no server state carries over
	 * between tests.
	 */
	TransitSite site;
	RoutesActivity routes;

	@Before
	public void startFromLauncher() throws Exception
	{
		site = new TransitSite(Paths.get("stubs/transit/routes.txt"), Clock.fixed(Instant.parse("2026-01-01T23:30:00Z"), ZoneOffset.UTC));
		System.setProperty("http.proxyHost", "127.0.0.1");
		// These JVM-wide proxy properties send plain-HTTP requests made through Java's URL
		// connections to the local site, which start(0) put on a free port.
		System.setProperty("http.proxyPort", "" + site.start(0));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.openRoutes(null);
		routes = Robolectric.buildActivity(RoutesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// The first route, direction and stop load by themselves.
		await("11:40 PM to Argyle Mall", () -> routes.nextStopText1.getText());
	}

	@After
	public void stopSite()
	{
		site.stop();
	}

	/**
	 * Lets the fetches and the main looper run until none is left and the value is the expected
	 * one: a spinner can fire twice, and a late fetch would undo the next pick.
	 */
	static void await(String expected, Supplier<Object> actual) throws InterruptedException
	{
		ThreadPoolExecutor fetches = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Up to 200 rounds of 50 ms, about ten seconds; the loop ends early only once no fetch
		// thread is active, the looper is idle and the value matches, and the assertion after it
		// reports whatever is left at timeout.
		for (int tries = 0; tries < 200 && (fetches.getActiveCount() > 0 || !shadowOf(Looper.getMainLooper()).isIdle() || !expected.equals(String.valueOf(actual.get()))); tries++)
		{
			Thread.sleep(50);
			// Runs the main-looper tasks queued so far, such as results posted back by finished
			// fetches.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(expected, String.valueOf(actual.get()));
	}

	/**
	 * Joins the spinner's items with List.toString, e.g. "[Eastbound, Westbound]", so a whole list
	 * compares as one string in await.
	 */
	static String items(Spinner spinner)
	{
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; i < spinner.getCount(); i++)
			items.add(spinner.getItemAtPosition(i));
		return items.toString();
	}

	@Test
	public void pickedRouteLoadsItsOwnDirectionsAcrossTheRuleBounds() throws Exception
	{
		// Positions and route numbers part ways because the list skips numbers: position 16 is
		// route 17 but 17 is route 19, and position 27 is route 30.
		int[] positions = {16, 17, 27, 36};
		String[] numbers = {"17", "19", "30", "39"};
		String[] directions = {"[Eastbound, Westbound]", "[Northbound, Southbound]", "[Northbound, Southbound]", "[Eastbound, Westbound]"};
		for (int i = 0; i < positions.length; i++)
		{
			routes.routeSpinner.setSelection(positions[i]);
			await(directions[i], () -> items(routes.dirSpinner));
			assertEquals(numbers[i], routes.currentRoute);
		}
	}

	@Test
	public void pickedDirectionLoadsItsOwnStops() throws Exception
	{
		await("[Eastbound, Westbound]", () -> items(routes.dirSpinner));
		routes.dirSpinner.setSelection(1);
		await("[Argyle Mall, Dundas at Egerton]", () -> items(routes.stopSpinner));
		routes.dirSpinner.setSelection(0);
		await("[Kipps Lane at Thompson Rd, Dundas at Highbury, Dundas at Clarke]", () -> items(routes.stopSpinner));
	}

	@Test
	public void pickedStopShowsItsNextThreeDeparturesPastMidnightAndOneDepartureClearsTheOtherTwo() throws Exception
	{
		// With the clock at 23:30 the site finds one time left today, 11:46 PM, then restarts at
		// the stop's first time tomorrow for 5:46 and 6:06 AM, three in all.
		routes.stopSpinner.setSelection(1);
		await("11:46 PM to Argyle Mall", () -> routes.nextStopText1.getText());
		assertEquals("5:46 AM to Argyle Mall", routes.nextStopText2.getText().toString());
		assertEquals("6:06 AM to Argyle Mall", routes.nextStopText3.getText().toString());
		routes.stopSpinner.setSelection(2);
		// This stop yields a single departure, so lines two and three must be blanked rather than
		// keep the previous stop's times.
		await("6:00 AM to Argyle Mall", () -> routes.nextStopText1.getText());
		assertEquals("", routes.nextStopText2.getText().toString());
		assertEquals("", routes.nextStopText3.getText().toString());
	}

	@Test
	public void routeWithoutDataCannotLoad() throws Exception
	{
		routes.routeSpinner.setSelection(1);
		await("Unable to load.", () -> routes.dirSpinner.getItemAtPosition(0));
	}

	@Test
	public void stopWithoutDeparturesClearsTheTimes() throws Exception
	{
		routes.routeSpinner.setSelection(17);
		await("[Northbound, Southbound]", () -> items(routes.dirSpinner));
		routes.dirSpinner.setSelection(1);
		await("7:00 AM to White Oaks Mall", () -> routes.nextStopText1.getText());
		// Clears toasts from earlier picks, so the latest toast checked below can only come from
		// this stop.
		ShadowToast.reset();
		routes.stopSpinner.setSelection(1);
		await("", () -> routes.nextStopText1.getText());
		assertEquals("", routes.nextStopText3.getText().toString());
		assertEquals("Stop times currently unavailable.", ShadowToast.getTextOfLatestToast());
	}
}
