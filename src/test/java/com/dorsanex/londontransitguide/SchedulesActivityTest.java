/*
 * Starts the schedule list from the launcher and checks the URL each tapped row sends to
 * ScheduleViewActivity, including rows on both sides of the route numbers the list skips.
 */
package com.dorsanex.londontransitguide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SchedulesActivityTest
{
	static final String PAGES = "http://www.ltconline.ca/htmlscheds/";

	SchedulesActivity schedules;
	ListView list;

	void startFromLauncher()
	{
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.openSchedules(null);
		schedules = Robolectric.buildActivity(SchedulesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		list = (ListView) schedules.findViewById(R.id.listView);
	}

	/** Taps the list row at the position and returns the intent it started. */
	Intent tap(int position)
	{
		// performItemClick needs a row view, so the adapter builds a fresh one, and the position
		// doubles as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return shadowOf(schedules).getNextStartedActivity();
	}

	@Test
	public void listsAllRoutesAndATapOpensThatRoutesSchedule()
	{
		startFromLauncher();
		assertEquals(37, list.getAdapter().getCount());
		Intent opened = tap(4);
		assertEquals(ScheduleViewActivity.class.getName(), opened.getComponent().getClassName());
		// The expected file name pads the route number to two digits, so position 4 maps to
		// 05ltc.htm.
		assertEquals(PAGES + "05ltc.htm", opened.getDataString());
	}

	@Test
	public void routeRuleSkipsTheMissingRoutesAcrossItsBounds()
	{
		startFromLauncher();
		// Each skipped number shifts the mapping: positions 16 and 17 give routes 17 and 19, and
		// positions 26 and 27 give 28 and 30.
		int[] positions = {0, 16, 17, 26, 27, 36};
		String[] routes = {"01", "17", "19", "28", "30", "39"};
		for (int i = 0; i < positions.length; i++)
			assertEquals(PAGES + routes[i] + "ltc.htm", tap(positions[i]).getDataString());
	}

	@Test
	public void scheduleViewLoadsTheUrlItWasStartedWith()
	{
		startFromLauncher();
		// The intent from tapping position 16 starts the view directly, so this checks the
		// hand-off from end to end.
		ScheduleViewActivity view = Robolectric.buildActivity(ScheduleViewActivity.class, tap(16)).setup().get();
		WebView webView = (WebView) view.findViewById(R.id.webView1);
		assertEquals(PAGES + "17ltc.htm", shadowOf(webView).getLastLoadedUrl());
	}
}
