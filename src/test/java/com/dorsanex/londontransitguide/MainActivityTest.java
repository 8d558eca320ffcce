/*
 * Starts the launcher under Robolectric, checks its picture and button labels by their place in
 * the layout, and checks which activity each click starts.
 */
package com.dorsanex.londontransitguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	@Test
	public void opensWithPictureAndTwoButtonsThatStartTheirActivities()
	{
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The content frame's first child is the activity_main root, whose children must stay in
		// the order image, routes button, schedules button for the casts below to hold.
		ViewGroup layout = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		assertNotNull(((ImageView) layout.getChildAt(0)).getDrawable());

		Button routes = (Button) layout.getChildAt(1);
		Button schedules = (Button) layout.getChildAt(2);
		assertEquals("Next buses", routes.getText().toString());
		assertEquals("Schedules", schedules.getText().toString());

		routes.performClick();
		// getNextStartedActivity takes the intent off Robolectric's record, so each check sees
		// only the click just made.
		assertEquals(RoutesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		schedules.performClick();
		assertEquals(SchedulesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
