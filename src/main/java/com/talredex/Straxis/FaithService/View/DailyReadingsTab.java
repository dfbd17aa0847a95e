/*
 * Shows the daily readings feed as a list and opens a details screen for the tapped reading.
 * onResume calls retreiveFeed, which downloads the feed through DownloadOrRetreiveTask or reuses
 * the list already held. onGsonReceived then builds ReadingsAdapter through setListView or shows a
 * dialog, and OK on that dialog retries the fetch. Each row shows the title and the prayer text
 * rendered from HTML. onCreate must run first because retreiveFeed uses the list view and progress
 * bar it inflates.
 */
package com.talredex.Straxis.FaithService.View;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseTabContentView;
import com.talredex.Straxis.FaithService.Activity.DailyReadingsDetails;
import com.talredex.Straxis.FaithService.Model.Reading;
import com.talredex.Straxis.FaithService.Model.Readings;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.util.List;

public class DailyReadingsTab extends BaseTabContentView implements OnGsonRetreivedListener
{
	private ListView listView;
	private ProgressBar progressBar;
	private Context context;
	private Readings readings;
	private DownloadOrRetreiveTask task;

	public DailyReadingsTab( Context context )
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

		Utils.enableFocusToList( context, listView );
		// Moving focus down from the list goes to the contact icon or the chant icon in the
		// coverflow UI, chosen by useContact being exactly "true", and to the main app icon in any
		// other UI.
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
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		retreiveFeed();
	}

	@Override
	public void onGsonReceived( Object modelData, int statusCode )
	{
		// Success needs status 200 and a non-empty list; a 200 with nothing in it shows dialog 0,
		// and any other status shows dialog 1.
		if ( statusCode == 200 )
		{
			readings = ( Readings ) modelData;
			if ( readings != null && !readings.getReadings().isEmpty() )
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

	private class ReadingsAdapter extends ArrayAdapter<Reading>
	{
		int resourceID;

		public ReadingsAdapter( Context context, int resourceID, List<Reading> objects )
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

			// bottomBarType is the inherited field. With any bar but the wheel, the last row gets
			// 40 density-scaled pixels of bottom padding, e.g. 80 px at density 2.0, and other
			// rows are reset to zero since recycled views may keep that padding.
			if ( bottomBarType != R.layout.ui_bottombar_wheel )
			{
				if ( position == getCount() - 1 )
				{
					int bottomPadding = ( int ) ( 40 * ApplicationController.density );
					row.setPadding( 0, 0, 0, bottomPadding );
				}
				else
				{
					row.setPadding( 0, 0, 0, 0 );
				}
			}

			// The row layout has a date view that this list never fills, so it is hidden on every
			// bind.
			View tvDate = row.findViewById( R.id.faithservice_saint_date );
			tvDate.setVisibility( View.GONE );

			TextView label = ( TextView ) row.findViewById( R.id.faithservice_saint_title );
			label.setText( getItem( position ).getTitle() );

			TextView desc = ( TextView ) row.findViewById( R.id.faithservice_saint_desc );
			// The prayer text is parsed as HTML, so its markup shows as styled text rather than as
			// raw tags.
			desc.setText( Html.fromHtml( getItem( position ).getPrayerText() ) );

			return row;
		}
	}

	private void retreiveFeed()
	{
		listView.setVisibility( View.GONE );
		progressBar.setVisibility( View.VISIBLE );
		// A non-empty list already held is replayed as a 200 without a new download.
		if ( readings == null || readings.getReadings().isEmpty() )
		{
			task = new DownloadOrRetreiveTask( context, "readings", null, "readings",
					Utils.buildFeedUrl( context, R.string.faithreadings ), readings,
					Readings.class, false, this );
			task.execute();
		}
		else
			onGsonReceived( readings, 200 );
	}

	private void setListView()
	{
		// A new adapter is built on each call over the list held in readings, and the progress bar
		// gives way to the list only after it is attached.
		listView.setAdapter( new ReadingsAdapter( context, R.layout.faithservice_saint_row,
				readings.getReadings() ) );

		progressBar.setVisibility( View.GONE );
		listView.setVisibility( View.VISIBLE );
		listView.setOnItemClickListener( new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id )
			{
				Intent readingsIntent = new Intent( context, DailyReadingsDetails.class );
				// The reading travels as a Parcelable extra under the key "reading", so Reading
				// must implement Parcelable or this cast throws. The context must also be an
				// Activity for startActivityForResult, called here with request code 0.
				readingsIntent.putExtra( "reading", ( Parcelable ) readings.getReadings().get( position ) );
				( ( Activity ) context ).startActivityForResult( readingsIntent, 0 );
			}
		} );
	}

	@Override
	protected void onNoDataDialogOKClicked()
	{
		retreiveFeed();
	}
}
