package com.talredex.Straxis.Info.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.Common.ShareAppData;
import com.talredex.Straxis.GlobalShare.ShareDialog;
import com.talredex.Straxis.R;
import com.talredex.Straxis.WebView.Activity.URLWebView;

import java.util.Calendar;

/**
 * Info screen with rows to share the app, open the About / Terms of Use
 * screen, and send an email for this application.
 *
 */

public class Info extends BaseFrameActivity
{
	/** The About row. */
	private TableRow aboutrow,
	/** The email row. */
	emailrow,
	/** The share row. */
	sharerow;

	/** This member variable is used to store subject of Email which is fetched
	 *  from String.xml file. */
	private String subject,
	/** This member variable is used to store body of Email which is fetched
	 *  from String.xml file. */
	body;

	/** This member variable is used to display info_info_main.xml file's 
	 * Background Image. */
	private ImageView background;

	/** This member variable is used to display info_info_main.xml file's 
	 * Copyright text. */
	private TextView copyline,

	/** This member variable is used to display info_info_main.xml file's 
	 * about row text. */
	abouttext,

	/** This member variable is used to display info_info_main.xml file's 
	 * email row text. */	
	emailtext,

	/** This member variable is used to display info_info_main.xml file's 
	 * share row text. */	
	sharetext,

	/** This member variable is used to display info_info_main.xml file's 
	 * Email of text. */	
	emailof,

	/** This member variable is used to display info_info_main.xml file's 
	 * Web of text. */	
	webof;

	/** This member variable is used to get context of current activity. */
	private Activity context;
	
	/** This member variable is used to get share app dialog. */
	private ShareDialog shareAppDialog;

	/** The show listener. listens for on click events for the 
	 * rows in this activity: share, about and email.*/
	private View.OnClickListener showListener = new View.OnClickListener()
	{
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v)
		{
		    // One listener serves all three rows and picks the action by view id, so these ids
		    // must match the rows it is attached to in onCreate.
		    if (v.getId() == R.id.info_main_sharerow)
		    {
		        // shareAppDialog is only assigned at the end of onCreate, but clicks cannot arrive
		        // before onCreate returns, so it is set by the time this runs.
		        shareAppDialog.showDialog();
	            addTrackEvent("Info", "Selected Item", "Share", 0);
		    }
		    // On clicking About, start the terms of use activity.
		    else if (v.getId() == R.id.info_main_aboutrow)
			{
			    Intent termofuse = new Intent(Info.this, TermOfUse.class);
				startActivityForResult(termofuse, 0);
				addTrackEvent("Info", "Selected Item", "About App", 0);
			}
			// On clicking email row, Email window should open.
			else if(v.getId() == R.id.info_main_emailrow)
			{
				Intent i=new Intent(android.content.Intent.ACTION_SEND); 
				i.putExtra(android.content.Intent.EXTRA_EMAIL,  new String[] { 
						getResources().getString(R.string.email_address)});
				// The rfc822 MIME type narrows the chooser to mail-capable apps. The chooser makes
				// the user pick an app each time instead of using a default.
				i.setType("message/rfc822"); 
				startActivity(Intent.createChooser(i, getResources().getString(R.string.email)));
				addTrackEvent("Info", "Selected Item", "Email", 0);
			}
		}
	};

	/** Oncreate method of Info activity.
	 * This method sets the view to the contents of 
	 * info_info_main.xml file.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		// Set content for layout.
		setContentPane(R.layout.info_info_main);

		// Keep a reference to this activity for the listeners and share dialog.
		context = this;
		
		setActivityTitle(R.string.information);
		// Retrieving various objects inside layout from XML file.
		background = (ImageView) findViewById(R.id.info_main_bgimage);
		sharerow = (TableRow) findViewById(R.id.info_main_sharerow);
		aboutrow = (TableRow) findViewById(R.id.info_main_aboutrow);
		emailrow = (TableRow) findViewById(R.id.info_main_emailrow);
		abouttext = (TextView) findViewById(R.id.info_main_about);
		sharetext = (TextView) findViewById(R.id.info_main_shareinfo);
		emailtext = (TextView) findViewById(R.id.info_main_email);

		// Set listeners for various buttons in layout.
		sharerow.setOnClickListener(showListener);
		aboutrow.setOnClickListener(showListener);
		emailrow.setOnClickListener(showListener);

		// Get values from strings.xml file.
		subject = getResources().getString(R.string.subject);
		body = getResources().getString(R.string.body);

		// Get instance of text view having objects we want to set.
		copyline = (TextView) findViewById(R.id.info_main_copyright);

		// Use calendar object to get current year.
		Calendar cal = Calendar.getInstance();
		String currentYear = Integer.toString(cal.get(Calendar.YEAR));

		// Form a string and set it to copyright text view.
		copyline.setText(getResources().getString(R.string.copysym) + currentYear + " " +
				getResources().getString(R.string.copyright));

		// If the co-brand flag is set, we hide Email and Web addresses.
		emailof = (TextView) findViewById(R.id.info_main_emailof);
		webof = (TextView) findViewById(R.id.info_main_webof);

		// This string resource works as a build flag. Only the value "1", compared ignoring case,
		// hides the hosting email and web links and swaps the background. Any other value,
		// including empty, keeps the links clickable.
		if(getResources().getString(R.string.hobsons).equalsIgnoreCase("1"))
		{
			emailof.setVisibility(View.GONE);
			webof.setVisibility(View.GONE);

			// Set the co-branded background image.
			background.setBackgroundDrawable(getResources().getDrawable(R.drawable.about_cobrand_hobsons));
		}
		else
		{
			// Set listener for hostedby email, when clicked email should pop.
			emailof.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// This builds the same intent as the email row but records no tracking event.
					Intent i=new Intent(android.content.Intent.ACTION_SEND); 
					i.putExtra(android.content.Intent.EXTRA_EMAIL,  new String[] { 
							getResources().getString(R.string.email_address)});
					i.setType("message/rfc822"); 
					startActivity(Intent.createChooser(i, getResources().getString(R.string.email)));
				}
			});

			// Set listener for hostedby, when clicked URL view should come.
			webof.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent i = new Intent(Info.this, URLWebView.class);
					// Extra keys are case-sensitive strings and must match the names URLWebView
					// reads.
					i.putExtra("Link", getResources().getString(R.string.weblink));
					i.putExtra("Callingfrom", "Info");
					i.putExtra("Title", "Details");
					startActivity(i);
				}
			});
		}

       // Focus chaining is set up only when accessibility is enabled. The ids are passed in this
       // order, starting from the top bar's left arrow.
       if (ApplicationController.isAccessibilityEnabled())
        {
            int[] rightIds = {R.id.common_topbar_leftarrow, R.id.info_main_webof, R.id.info_main_emailof,
                              R.id.info_main_sharerow, R.id.info_main_aboutrow, R.id.info_main_emailrow};
            getFocusFlowToContent(rightIds);
            // Moving right from the email row goes to the bottom bar.
            setFocusFlowRightToBB(emailrow, R.id.info_main_emailrow);
        }

		// When a row gains focus, its label turns red, and it goes back to black when focus
		// leaves. This is the only highlight a row gets during directional navigation.
		aboutrow.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if(hasFocus)abouttext.setTextColor(context.getResources().
						getColor(R.color.solid_red));
				else abouttext.setTextColor(context.getResources().
						getColor(R.color.black));
			}});
		sharerow.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{		
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)sharetext.setTextColor(context.getResources().
						getColor(R.color.solid_red));
				else sharetext.setTextColor(context.getResources().
						getColor(R.color.black));			
			}});
		emailrow.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)emailtext.setTextColor(context.getResources().
						getColor(R.color.solid_red));
				else emailtext.setTextColor(context.getResources().
						getColor(R.color.black));		
			}});
		
        // This is created last because it needs the bottom bar's share data, which is ready once
        // the content pane is set.
        shareAppDialog = new ShareDialog(context, new ShareAppData(context, getBottomBar().getShareData()));
	}


	@Override
	protected void onBackButtonPressed(View v)
	{
        // Back closes this screen.
        finish();
	}

	/**
	 * This screen has no forward target.
	 */
	@Override
	protected void onForwardButtonPressed(View v)
	{
		// do nothing
	}
}
