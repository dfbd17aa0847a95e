/*
 * Lists podcast episodes and plays their audio in place. onResume fetches the feed through
 * DownloadOrRetreiveTask, or reuses the list already held, and onGsonReceived builds
 * PodCastAdapter from it. Each row's play button calls playAudio with the row position stored in
 * its tag. playAudio starts, pauses or resumes AudioPlayer and posts a state code to handler,
 * which records that code in the adapter for selItemPos and redraws the rows. onCreate must run
 * before onResume because retreiveFeed uses the views it inflates, and playAudio needs the adapter
 * and list that setListView creates.
 */
package com.talredex.Straxis.FaithService.View;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseTabContentView;
import com.talredex.Straxis.FaithService.Model.Podcast;
import com.talredex.Straxis.FaithService.Model.Podcasts;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.AudioPlayer;
import com.talredex.Straxis.Utils.Utils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class DailyPodcastsTab extends BaseTabContentView implements OnGsonRetreivedListener
{
	private PodCastAdapter podcastAdapter;
	private ListView listView;
	private ProgressBar progressBar;
	private Context context;
	/**
	 * Bottom bar layout resource picked from the UI choice in onCreate; the adapter compares it
	 * with the wheel layout to decide on last-row padding.
	 */
	protected int bottomBarType;
	/**
	 * Row whose audio was last requested; handler applies each state code to this row, and -1
	 * means no row yet.
	 */
	private int selItemPos = -1;
	private DownloadOrRetreiveTask task;
	private AudioPlayer audioPlayer;
	private Podcasts podcasts;
	private boolean isAudioServiceConnected;

	public DailyPodcastsTab( Context context )
	{
		super();

		this.context = context;
	}

	@Override
	public void onCreate( Context context, Bundle saveInstance )
	{
		super.onCreate( context, saveInstance );

		LayoutInflater inflater = ( ( LayoutInflater ) context
				.getSystemService( Context.LAYOUT_INFLATER_SERVICE ) );

		View inflatedView = inflater.inflate( R.layout.common_listview_main, null );

		listView = ( ListView ) inflatedView.findViewById( R.id.common_listview_listView );
		progressBar = ( ProgressBar ) inflatedView.findViewById( R.id.common_listview_progressBar );

		progressBar.setVisibility( View.VISIBLE );

		setContentView( inflatedView );

		// The player receives handler, the same one that turns state codes into row updates.
		audioPlayer = new AudioPlayer( context, handler );

		bottomBarType = ApplicationController.getBottomBarLayout( Utils.getUIChoice( context ) );

		Utils.enableFocusToList( context, listView );
		// Moving focus down from the list goes to the contact icon or the chant icon in the
		// coverflow UI, depending on useContact being exactly "true"; in any other UI it goes to
		// the main app icon.
		if ( context.getResources().getString( R.string.primary_ui ).equalsIgnoreCase( "coverflow" ) )
		{
			if ( context.getResources().getString( R.string.useContact ).equals( "true" ) )
			{
				listView.setNextFocusDownId( R.id.bottombar_contact_icon );
			}
			else
			{
				listView.setNextFocusDownId( R.id.bottombar_chant_icon );
			}
		}
		else
		{
			listView.setNextFocusDownId( R.id.bottombar_mainapp_icon );
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// Pauses playback whenever the tab is paused; a playing row shows play again.
		if ( audioPlayer != null )
		{
			if ( audioPlayer.isPlaying() )
				handler.sendEmptyMessage( 1 );
			audioPlayer.pause();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		retreiveFeed();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// audioPlayer is null here only if onCreate never ran.
		if ( audioPlayer != null )
		{
			audioPlayer.stop();
			audioPlayer.cleanUp();
		}
	}

	// Player state messages: 0 playing, 1 paused, 2 loading
	Handler handler = new Handler( new Handler.Callback()
	{
		@Override
		public boolean handleMessage( Message msg )
		{
			boolean result = true;
			// Each known code is stored as the mode for selItemPos before the list redraws; an
			// unknown code returns false so the message counts as unhandled.
			switch ( msg.what )
			{
				case 0 :
					podcastAdapter.setCurrentPlayingMode( selItemPos, 0 );
					podcastAdapter.notifyDataSetChanged();
					break;

				case 1 :
					podcastAdapter.setCurrentPlayingMode( selItemPos, 1 );
					podcastAdapter.notifyDataSetChanged();
					break;

				case 2 :
					podcastAdapter.setCurrentPlayingMode( selItemPos, 2 );
					podcastAdapter.notifyDataSetChanged();
					break;

				default :
					result = false;
					break;
			}
			return result;
		}
	} );

	@Override
	public void onGsonReceived( Object modelData, int statusCode )
	{
		// Success needs status 200 and a non-empty list. A 200 with nothing in it shows dialog 0,
		// any other status shows dialog 1, and OK on the dialog retries the fetch.
		if ( statusCode == 200 )
		{
			podcasts = ( Podcasts ) modelData;
			if ( podcasts != null && !podcasts.getReadings().isEmpty() )
			{
				setListView();
			}
			else
			{
				showDialog( 0 );
			}
		}
		else
		{
			showDialog( 1 );
		}
	}

	private class PodCastAdapter extends ArrayAdapter<Podcast>
	{
		int resourceID;
		/**
		 * currentPlayingPos and mode together mark one row: mode 0 shows the pause button, 2 shows
		 * the loader, and anything else (1 or the initial -1) shows the plain play button.
		 */
		private int currentPlayingPos = -1;
		private int mode = -1;
		/**
		 * These formats use the device default locale, so day and month names follow it. For a
		 * parsed pubDate, EEEE gives the full day name, d the day of month without a leading zero,
		 * and MMM the short month name, which is upper-cased below.
		 */
		SimpleDateFormat dayFormat = new SimpleDateFormat( "EEEE" );
		SimpleDateFormat monthFormat = new SimpleDateFormat( "MMM" );
		SimpleDateFormat dateFormat = new SimpleDateFormat( "d" );
		/**
		 * pubDate must match this pattern. A value that fails to parse leaves that text view
		 * empty.
		 */
		SimpleDateFormat simpleDate = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );

		public PodCastAdapter( Context context, int resourceID, List<Podcast> objects )
		{
			super( context, resourceID, objects );
			this.resourceID = resourceID;
		}

		public View getView( final int position, View convertView, final ViewGroup parent )
		{
			View row = convertView;

			if ( row == null )
			{
				LayoutInflater inflater = ( ( LayoutInflater ) getContext()
						.getApplicationContext().getSystemService(
								Context.LAYOUT_INFLATER_SERVICE ) );
				row = inflater.inflate( resourceID, null );
			}

			// Unless the wheel bottom bar is used, the last row gets 40dp of bottom padding; every
			// other row is reset to zero because a recycled view may still carry that padding.
			if ( bottomBarType != R.layout.ui_bottombar_wheel )
			{
				if ( position == getCount() - 1 )
				{
					int bottomPadding = Utils.dipConverter( context, 40 );
					row.setPadding( 0, 0, 0, bottomPadding );
				}
				else
				{
					row.setPadding( 0, 0, 0, 0 );
				}
			}

			TextView reading = ( TextView ) row.findViewById( R.id.faithservice_podcast_desc );
			TextView dayName = ( TextView ) row.findViewById( R.id.faithservice_podcast_title );
			TextView month = ( TextView ) row.findViewById( R.id.faithservice_podcast_month );
			TextView dayNum = ( TextView ) row.findViewById( R.id.faithservice_podcast_day );
			// Cleared first so a pubDate that fails to parse leaves the fields empty instead of
			// showing text left over from a recycled row.
			dayName.setText( "" );
			dayNum.setText( "" );
			month.setText( "" );

			try
			{
				dayName.setText( dayFormat.format( simpleDate.parse( getItem( position ).getPubDate() ) ) );
			}
			catch ( ParseException e )
			{
				e.printStackTrace();
			}
			try
			{
				dayNum.setText( dateFormat.format( simpleDate.parse( getItem( position ).getPubDate() ) ) );
			}
			catch ( ParseException e )
			{
				e.printStackTrace();
			}
			try
			{
				month.setText( monthFormat.format( simpleDate.parse( getItem( position ).getPubDate() ) ).toUpperCase() );
			}
			catch ( ParseException e )
			{
				e.printStackTrace();
			}

			reading.setText( getItem( position ).getTitle() );

			ImageView play = ( ImageView ) row.findViewById( R.id.faithservice_podcast_play );

			// Every bind resets the button to play and hides the loader, since the view may be
			// recycled from the row that was playing; the tag carries the position the click
			// listener reads back.
			play.setBackgroundDrawable( context.getResources()
					.getDrawable( R.drawable.faithservice_playbutton ) );
			play.setOnClickListener( playButtonListener );
			play.setTag( position );
			play.setVisibility( View.VISIBLE );

			ProgressBar loader = ( ProgressBar ) row
					.findViewById( R.id.faithservice_podcast_loadingplayer );
			loader.setVisibility( View.GONE );

			if ( position == currentPlayingPos )
			{
				switch ( mode )
				{
					// playing
					case 0 :
						play.setBackgroundDrawable( context.getResources().getDrawable(
								R.drawable.faithservice_pausebutton ) );
						break;

					// loading
					case 2 :
						loader = ( ProgressBar ) row
								.findViewById( R.id.faithservice_podcast_loadingplayer );
						loader.setVisibility( View.VISIBLE );
						play.setVisibility( View.INVISIBLE );
						break;

					default :
						break;
				}
			}

			return row;
		}

		/**
		 * Used by handler to move the row marker and the state code together.
		 */
		public void setCurrentPlayingMode( int currentPlayingPos, int mode )
		{
			this.currentPlayingPos = currentPlayingPos;
			this.mode = mode;
		}

		/**
		 * Changes only the row; mode keeps its last value until the next state message.
		 */
		public void setCurrentPlayingPos( int currentPlayingPos )
		{
			this.currentPlayingPos = currentPlayingPos;
		}

		public int getCurrentPlayingPos()
		{
			return currentPlayingPos;
		}
	}

	private void retreiveFeed()
	{
		listView.setVisibility( View.GONE );
		progressBar.setVisibility( View.VISIBLE );
		// A non-empty list already held is replayed as a 200 without downloading. onGsonReceived
		// then builds a fresh adapter whose row position and mode start at -1, and setListView
		// hides the progress bar again.
		if ( podcasts == null || podcasts.getReadings().isEmpty() )
		{
			task = new DownloadOrRetreiveTask( context, "podcasts", null, "podcasts",
					Utils.buildFeedUrl( context, R.string.faithpodcasts ), podcasts, Podcasts.class,
					false, this );
			task.execute();
		}
		else
			onGsonReceived( podcasts, 200 );
	}

	private void setListView()
	{
		podcastAdapter = new PodCastAdapter( context, R.layout.faithservice_podcast_row,
				podcasts.getReadings() );
		listView.setAdapter( podcastAdapter );

		// Row clicks play audio only when accessibility is enabled; otherwise only each row's play
		// button does.
		if ( ApplicationController.isAccessibilityEnabled() )
		{
			listView.setOnItemClickListener( new AdapterView.OnItemClickListener()
			{

				@Override
				public void onItemClick( AdapterView<?> parent, View view, int pos, long id )
				{
					playAudio( pos );
				}
			} );
		}

		progressBar.setVisibility( View.GONE );
		listView.setVisibility( View.VISIBLE );
	}

	private View.OnClickListener playButtonListener = new View.OnClickListener()
	{
		@Override
		public void onClick( View v )
		{
			// getView stores the position as an Integer tag; here it is read back through its
			// string form.
			selItemPos = Integer.parseInt( v.getTag().toString() );
			playAudio( selItemPos );
		}
	};

	public void playAudio( int position )
	{
		selItemPos = position;
		podcastAdapter.setCurrentPlayingPos( selItemPos );
		// Needs setListView to have run, since both podcasts and podcastAdapter are used, and the
		// position must fall within the readings list.
		Podcast podcast = podcasts.getReadings().get( selItemPos );

		String extension = Utils.getFileExtension( podcast.getAudioUrl() );
		// Only URLs whose extension is mp4, mp3 or m4a, in any case, are handled; any other
		// podcast is ignored.
		if ( extension.equalsIgnoreCase( "mp4" ) || extension.equalsIgnoreCase( "mp3" )
				|| extension.equalsIgnoreCase( "m4a" ) )
		{
			// For the URL the player already holds, playing toggles to paused (code 1) and paused
			// toggles to playing (code 0); in any other player state nothing happens.
			if ( audioPlayer.getUrl() != null
					&& audioPlayer.getUrl().equals( podcast.getAudioUrl() ) )
			{
				if ( audioPlayer.isPlaying() )
				{
					audioPlayer.pause();
					handler.sendEmptyMessage( 1 );
				}
				else if ( audioPlayer.isPaused() )
				{
					audioPlayer.play( audioPlayer.getUrl() );
					handler.sendEmptyMessage( 0 );
				}
			}
			else
			{
				// A different URL goes to prepare. This branch posts no state code itself, and a
				// failed prepare only prints its stack trace.
				try
				{
					audioPlayer.prepare( podcast.getAudioUrl() );
				}
				catch ( IllegalArgumentException e )
				{
					e.printStackTrace();
				}
				catch ( IllegalStateException e )
				{
					e.printStackTrace();
				}
				catch ( IOException e )
				{
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onNoDataDialogOKClicked()
	{
		retreiveFeed();
	}
}
