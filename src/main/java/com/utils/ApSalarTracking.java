package com.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.apsalar.sdk.Apsalar;

public class ApSalarTracking
{
	private static final String API_KEY = "YOUR_APSALAR_API_KEY";
	private static final String APP_SECRET = "YOUR_APSALAR_APP_SECRET";

	public static final String EVENT_COMMON_START_GAME_24 = "LAUNCH_GAME_24"; // repeat launch at least 24 h after the recorded first launch
	public static final String EVENT_COMMON_START_GAME_48 = "LAUNCH_GAME_48"; // repeat launch at least 48 h after the recorded first launch
	
	public static Activity mActivity = null;
	
	private static boolean debugMode = true;
	
	public static void startSession(Activity activity)
	{
		try
		{
			mActivity = activity;
			Apsalar.startSession(activity.getApplicationContext(), API_KEY, APP_SECRET);
		} catch (Exception e)
		{

		}
	}
	
	public static void startSession(Activity activity, String API_KEY, String APP_SECRET)
	{
		try
		{
			mActivity = activity;
			Apsalar.startSession(activity.getApplicationContext(), API_KEY, APP_SECRET);
		} catch (Exception e)
		{
			Log.i("Game", "ApSalar - startSession - Exception - " + e.toString());
		}
	}
	public static void setFBAppID(String ID)
	{
		try
		{
			Apsalar.setFBAppId(ID);
			Log.i("Game", "ApSalar - setFBAppID");
		} catch (Exception e)
		{
			
		}
	}
	public static void event(String ev)
	{
		try
		{
			// Without a prior startSession there is no context for preferences, so the event is
			// dropped silently.
			if(mActivity != null)
			{
				SharedPreferences prefs = mActivity.getSharedPreferences("apsalar", mActivity.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
	
				if(debugMode)
					Log.i("game","try to send "+ ev);
				
				boolean canSend = true;
				if (ev.equals(EVENT_COMMON_START_GAME_24))
				{
	
					Long date_firstLaunch = prefs.getLong("apsalar_date_first_launch_24", 0);
					int launchCounter = prefs.getInt("apsalar_lch_cc_24", 0);
					
					
					if(date_firstLaunch == 0) // first - save first time
					{
						date_firstLaunch = System.currentTimeMillis();
						launchCounter++;
						if(launchCounter >= 2) // requires at least two launches
						{
							// On the very first call the counter becomes 1, so this branch only
							// runs if a stored counter was left at 1 or more without a saved date;
							// the date is stored only when the network is up.
							if(MiscInterface.getInstance().isActiveNetworkConnection())
							{
								launchCounter = 0;
								editor.putLong("apsalar_date_first_launch_24", date_firstLaunch);
							}
						}
						editor.putInt("apsalar_lch_cc_24", launchCounter);
						editor.commit();
						canSend = false; // recording the date sends nothing: the event waits for the 24-hour window

						// A counter of 1 means the first recorded launch; it is persisted and
						// nothing is sent.
						if(launchCounter == 1)
							return; // no tracking first launch
						
						
						if(!MiscInterface.getInstance().isActiveNetworkConnection())
							return; // if no net - none tracking
						
					}else
					{
						launchCounter++;
						if(launchCounter >= 2) // requires at least two launches
						{
							if(MiscInterface.getInstance().isActiveNetworkConnection())
							{
								// 60*60*24*1000 = 86,400,000 ms; the product fits in int, so no
								// overflow before comparison with the long difference.
								if((System.currentTimeMillis()-date_firstLaunch) >= (60 * 60 * 24 * 1000)) // after 24 hours or more, start counting again
								{
									
									// Resetting the counter and moving the stored date to now
									// means the next send needs another full window plus at least
									// two more launches.
									launchCounter = 0;
									editor.putLong("apsalar_date_first_launch_24", System.currentTimeMillis());
									
									if(debugMode)
										Log.i("game","send EVENT_COMMON_START_GAME_24");
									
								}else
									canSend = false;
							}else
								canSend = false;
						}else
							canSend = false;
						
						// The incremented counter is stored even when sending is refused, so
						// launches without network still count toward the two-launch minimum.
						editor.putInt("apsalar_lch_cc_24", launchCounter);
						editor.commit();
						
					}
					
	
				}else if(ev.equals(EVENT_COMMON_START_GAME_48))
				{
					Long date_firstLaunch = prefs.getLong("apsalar_date_first_launch_48", 0);
					int launchCounter = prefs.getInt("apsalar_lch_cc_48", 0);
					
					
					if(date_firstLaunch == 0) // first - save first time
					{
						date_firstLaunch = System.currentTimeMillis();
						launchCounter++;
						if(launchCounter >= 2) // requires at least two launches
						{
							if(MiscInterface.getInstance().isActiveNetworkConnection())
							{
								launchCounter = 0;
								editor.putLong("apsalar_date_first_launch_48", date_firstLaunch);
							}
						}
						editor.putInt("apsalar_lch_cc_48", launchCounter);
						editor.commit();
						canSend = false; // recording the date sends nothing: the event waits for the 48-hour window

						if(launchCounter == 1)
							return; // no tracking first launch
						
						
						if(!MiscInterface.getInstance().isActiveNetworkConnection())
							return; // if no net - none tracking
						
					}else
					{
						launchCounter++;
						if(launchCounter >= 2) // requires at least two launches
						{
							if(MiscInterface.getInstance().isActiveNetworkConnection())
							{
								// 60*60*48*1000 = 172,800,000 ms, still within int range.
								if((System.currentTimeMillis()-date_firstLaunch) >= (60 * 60 * 48 * 1000)) // after 48 hours or more, start counting again
								{
									
									launchCounter = 0;
									editor.putLong("apsalar_date_first_launch_48", System.currentTimeMillis());
									
									if(debugMode)
										Log.i("game","send EVENT_COMMON_START_GAME_48");
									
								}else
									canSend = false;
							}else
								canSend = false;
						}else
							canSend = false;
						
						editor.putInt("apsalar_lch_cc_48", launchCounter);
						editor.commit();
						
					}
					
					
				}
				// Events other than the two launch events always reach here with canSend true and
				// are sent unconditionally.
				if(canSend)
					Apsalar.event(ev);
			}
				
		} catch (Exception e)
		{
			
		}
		
	}
	
	
}
