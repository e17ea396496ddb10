/*
 * A base activity for a video feed screen that refreshes the feed through YouTubeService and shows
 * progress in the refresh menu item. On create and resume, refreshFeed records the feed URL as a
 * channel row and starts the service unless the row's last_update lies within five minutes. It
 * also registers a receiver whose completion broadcast stamps last_update and clears the progress
 * view. Loader 1 queries that channel's entries and passes the cursor to swapCursor. onPause
 * unregisters both receivers, stops the progress display and stops the service; onResume registers
 * again and rechecks.
 */
package com.zenvedor.Game;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.Calendar;
import java.util.Date;

public abstract class YouTubeActivityBase
	extends AndromoRecyclerActivity
	implements LoaderManager.LoaderCallbacks
{
	/**
	 * Registered in refreshFeed for the FEED_PROCESSED action; a matching URL with STARTING false
	 * ends the refresh, while STARTING true or a FEED_STARTING action shows progress.
	 */
	public class YouTubeResponseReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String url = intent.getStringExtra("URL");
			boolean starting = intent.getBooleanExtra("STARTING", false);

			if (intent.getAction().equals("com.zenvedor.Game.intent.action.FEED_STARTING"))
			{
				startRefreshing();
			}
			else if (url != null && url.equals(channelUrl))
			{
				if (!starting)
				{
					stopRefreshing();
					// Clearing responseReceiver lets refreshFeed run again, since a non-null
					// receiver marks a refresh in flight.
					unregisterResponseReceiver();
					
					// Store the time of this refresh in the DB
														
					String currentTime = TimeUtils.getCurrentTimestamp();
					
					ContentResolver resolver = getContentResolver();				
					ContentValues values = new ContentValues();
					
					values.put("last_update", currentTime);
					// This timestamp is what the five-minute check in refreshFeed reads on the
					// next call.
					resolver.update(YouTubeFeedContract.ChannelsContract.CONTENT_URI, values, "_id=?", new String[]{"" + channelId});


				}
				else
				{
					startRefreshing();
				}
			}
		}		
	}
	
	public class YouTubeStartReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String url = intent.getStringExtra("URL");

			if (url != null && url.equals(channelUrl))
			{
				startRefreshing();
			}
		}
	}

	protected abstract String getFeedUrl();
	protected abstract void onRefreshStarted();
	protected abstract void onRefreshStopped();
	
	/**
	 * Static, so it is shared by every instance of the class and its subclasses, and each onCreate
	 * overwrites it.
	 */
	private static String channelUrl;
	private MenuItem refreshItem;
	/**
	 * Remembers a progress request made before the menu exists; onCreateOptionsMenu replays it.
	 */
	private boolean refreshPending;
	private YouTubeResponseReceiver responseReceiver;
	private YouTubeStartReceiver startReceiver;
	int themeResId = -1;
	/**
	 * Stays -1 until refreshFeed reads back the channel row; the loader's query uses this value.
	 */
	private long channelId = -1;
	
	private void registerStartReceiver()
	{
		// The guard stops onResume from registering a second receiver after onCreate has
		// registered one.
		if (startReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.zenvedor.Game.intent.action.FEED_STARTING");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
	
			startReceiver = new YouTubeStartReceiver();
			registerReceiver(startReceiver, filter);
		}
	}
	
	public final void refreshFeed(boolean aForceRefresh)
	{
		// Skips overlapping refreshes and feeds without a URL.
		if (responseReceiver != null || channelUrl == null) return;
		if (channelUrl.equals("")) return;
		
		// Check if we've refreshed in the last 5 minutes (and get the ID at the same time)
		
		ContentResolver resolver = getContentResolver();				
		ContentValues values = new ContentValues();
		
		// Save the channel URL with the ID, this ID will be used later to get the items.
		
		values.put("title", channelUrl);
		values.put("link", channelUrl);
		// The returned URI identifies the channel row; its id is parsed below and sent to the
		// service.
		Uri channelUri = resolver.insert(YouTubeFeedContract.ChannelsContract.CONTENT_URI, values);
		
		boolean needsRefresh = true;
							
		String currentTime = TimeUtils.getCurrentTimestamp();
		Cursor c = resolver.query(channelUri, null, null, null, null);

		// If the row can't be read, no refresh happens and channelId keeps its earlier value.
		if (c != null && c.moveToFirst())
		{
			channelId = ContentUris.parseId(channelUri);
			
			if (!aForceRefresh)
			{				
				String lastRefreshStr = c.getString(c.getColumnIndexOrThrow("last_update"));
				
				// An empty value, written while a refresh runs, counts as never refreshed, so the
				// check is skipped.
				if (lastRefreshStr != null && !lastRefreshStr.equals(""))
				{
					Date lastRefresh = TimeUtils.parse(lastRefreshStr);
					
					if (lastRefresh != null)
					{
						Calendar cal = Calendar.getInstance();
						cal.setTime(lastRefresh);
						// Example: last update 10:00 gives next 10:05; at 10:03 compareTo is
						// positive and the refresh is skipped, at exactly 10:05 it is 0 and
						// skipped, at 10:06 it is negative and runs.
						cal.add(Calendar.MINUTE, 5);
						
						Date nextRefresh = cal.getTime();
						Date currentDate = TimeUtils.parse(currentTime);
						
						// If either date fails to parse, the -1 default forces a refresh.
						int timeCompare = -1;						
						if (nextRefresh != null && currentDate != null)
						{
							timeCompare = nextRefresh.compareTo(currentDate);
						}
						
						if (timeCompare >= 0) needsRefresh = false;
					}
				}	
			}
			
			c.close();
		}
		else
		{
			needsRefresh = false;
		}
		
		if (needsRefresh)
		{
			// A forced refresh from the menu does not call onRefreshStarted.
			if (!aForceRefresh)
			{
				onRefreshStarted();
			}
			
			// Listen for the end of the feed processing
			
			IntentFilter filter = new IntentFilter("com.zenvedor.Game.intent.action.FEED_PROCESSED");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
	
			responseReceiver = new YouTubeResponseReceiver();
			registerReceiver(responseReceiver, filter);
			
			// Clear the last update time of the channel while it is being refreshed
			
			values = new ContentValues();		
			// Blanking last_update means a refresh stopped in onPause before completion is not
			// treated as recent.
			values.put("last_update", "");
			
			resolver.update(YouTubeFeedContract.ChannelsContract.CONTENT_URI, values,
					"_id=?", new String[] {channelId + ""});
			
			// Kick off the background service
								
			Intent intent = new Intent(this, YouTubeService.class);
			intent.putExtra("URL", channelUrl);
			intent.putExtra("CHANNEL_ID", channelId);
			intent.putExtra("REMOVE_ITEMS_NOT_IN_FEED", true);
			startService(intent);										
		}
		else
		{
			unregisterResponseReceiver();
		}
	}
	
	protected final void unregisterResponseReceiver()
	{
		if (responseReceiver != null)
		{
			unregisterReceiver(responseReceiver);
			responseReceiver = null;
		}
	}
	
	/**
	 * Replaces the refresh item with a spinning ProgressBar, or defers the change until the menu
	 * is built.
	 */
	protected final void startRefreshing()
	{
		if (refreshItem != null)
		{
			 MenuItemCompat.setActionView(refreshItem, new ProgressBar(this));
			 refreshPending = false;
		}
		else
		{
			// We'll show the refresh later on
			
			refreshPending = true;
		}
	}
	
	protected final void stopRefreshing()
	{
		if (refreshItem != null)
		{
			 MenuItemCompat.setActionView(refreshItem, null);
		}
		
		// Called even when no refresh was shown, for example from onPause.
		onRefreshStopped();
		refreshPending = false;
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		channelUrl = getFeedUrl();

		if (themeResId == -1)
		{
			themeResId = AppSettings.getThemeId(this);
		}
		
		registerStartReceiver();		
		// The later call from onResume is held back by the in-flight guard or the five-minute
		// check.
		refreshFeed(false);

		if (channelUrl != null && !channelUrl.equals(""))
		{
			// The query depends on channelId, which refreshFeed has just set from the channel row.
			getSupportLoaderManager().initLoader(1, null, this);
		}
		
		LinearLayout v = (LinearLayout)findViewById(R.id.contentAdLayout);
		AdBannerLoader.load(this, v);
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle)
	{
		String[] projection = new String[]
				{"_id", "title",
				"video_id", "description",
				"pubdate", "thumb"};

		String where = "channel_id = ?";
		String[] args = new String[]{Long.toString(channelId)};
		
		// Use the last refresh time of that channel to determine whether
		// we should show any items.
		
		SharedPreferences lastRefreshTimePrefs = getSharedPreferences("com.zenvedor.Game.YouTubeRefreshDates",
				Context.MODE_PRIVATE);
		
		String lastRefresh = null;
		if (lastRefreshTimePrefs != null)
		{
			lastRefresh = lastRefreshTimePrefs.getString(args[0], null);
		}
		
		if (lastRefresh != null)
		{
			where += " AND last_update >= ?";
			args = new String[]{args[0], lastRefresh};
		}		
		
		// Now that we have the required filters loaded, query the database
		
		CursorLoader cursorLoader = new CursorLoader(this,
	        YouTubeFeedContract.EntriesContract.CONTENT_URI, projection, where, args,
	        null);
	
	    return cursorLoader;
	}
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
	    // The menu is built after onCreate, so a refresh already under way is shown here.
	    refreshItem = menu.findItem(R.id.refresh);
	    	    
	    if (refreshPending)
	    {
	    	startRefreshing();
	    }
	    
	    return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();
		
		LinearLayout v = (LinearLayout)findViewById(R.id.contentAdLayout);
		AdBannerLoader.load(this, v);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	public void onLoadFinished(Loader loader, Object data)
	{
		Cursor data_c = (Cursor)data;
		
	    // Only loader 1 feeds the list; other ids are ignored.
	    switch (loader.getId())
	    {
	    case 1:
	    	swapCursor(data_c);
	    	break;
		default:
			break;
	    }
	}
	
	@Override
	public void onLoaderReset(Loader loader)
	{
		// Passing null drops the list's reference to the cursor being reset.
		swapCursor(null);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
	    // Handle item selection
	    switch (item.getItemId())
	    {
	    case R.id.refresh:
	    	// Forced, so the five-minute check is bypassed, but a refresh already running still
	    	// blocks it.
	    	refreshFeed(true);
	        return true;
	    default:
	    	break;
	    }
				
	    return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		// Receivers are dropped while paused; onResume registers the start receiver again and
		// rechecks the feed.
		if (startReceiver != null)
		{
			unregisterReceiver(startReceiver);
			startReceiver = null;
		}
		
		unregisterResponseReceiver();
		stopRefreshing();
		// Stopping the service can leave last_update blank, so the next resume refreshes again.
		stopService(new Intent(this, YouTubeService.class));
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		registerStartReceiver();		
		refreshFeed(false);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}	
}
