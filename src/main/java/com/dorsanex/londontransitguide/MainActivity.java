/*
 * Shows the launcher layout and starts one of two activities with an explicit intent from each
 * button handler.
 */
package com.dorsanex.londontransitguide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The launcher: its two buttons open the next-bus chain and the schedule list.
 */
public class MainActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}

	//Called by the "Next buses" button
	public void openRoutes(View view)
	{
		// The clicked view is ignored here, so callers such as the tests may pass null.
		startActivity(new Intent(this, RoutesActivity.class));
	}//end openRoutes

	//Called by the "Schedules" button
	public void openSchedules(View view)
	{
		startActivity(new Intent(this, SchedulesActivity.class));
	}//end openSchedules
}//end MainActivity
