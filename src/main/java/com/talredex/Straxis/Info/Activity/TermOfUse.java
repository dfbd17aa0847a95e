package com.talredex.Straxis.Info.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.Info.Parser.TermofUseHandeler;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;

/**
 * Shows the terms of use text downloaded from the terms feed. The parsed result stays in
 * termsParser for the life of the activity.
 */
public class TermOfUse extends BaseFrameActivity implements OnFeedRetreivedListener
{
    private TextView term; 
	ArrayList<ArrayList<String>> list = new ArrayList<ArrayList<String>>();

	// Parser for the terms of use feed.
	TermofUseHandeler termsParser = new TermofUseHandeler();
	String data;
	private DownloadOrRetreiveTask downloadTask;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Set content for layout.
		setContentPane(R.layout.info_termsofuse_main);

		// Set title for activity. Value is obtained from string.xml.
		setActivityTitle(R.string.currentterms);

		// Retrieve various objects inside layout from XML file.
		term = (TextView) findViewById(R.id.info_termsofuse_text);

        if (ApplicationController.isAccessibilityEnabled())
        {
            Utils.enableFocus(this, term);
            findViewById(R.id.common_topbar_leftarrow).setNextFocusRightId(R.id.info_termsofuse_text);
            term.setNextFocusLeftId(R.id.common_topbar_leftarrow);
            setFocusFlowRightToBB(term, R.id.info_termsofuse_text);
        }
	}
	
    @Override
    protected void onResume()
    {
        super.onResume();
        
        // This runs on every resume. Coming back to the screen reuses the parsed text, or retries
        // the download if nothing was parsed.
        retreiveFeed();
    }

    /**
     * Shows the progress bar, then either reports the data already parsed as a 200 result or
     * starts a download. A null or empty parsed list counts as not loaded, so it triggers a new
     * download.
     */
    private void retreiveFeed()
    {
        // Show progress bar layout, since this activity needs to retrieve
        // data from the server.
        progressBar.setVisibility(View.VISIBLE);
        
        // Data has been parsed earlier --- re-use the parsed data; otherwise
        // retrieve the data from the server and parse it.
        if(termsParser.getParsedData() != null && termsParser.getParsedData().size() != 0)
        {
            // Data is already present in memory --- use it directly.
            onFeedRetrevied(200);
        }
        else
        {
            // If data is not present in memory, the following method downloads
            // and parses the data from the server.
            downloadTask = new DownloadOrRetreiveTask(this, 
                                                          "terms", 
                                                          null, 
                                                          Utils.
                                                          buildFeedUrl(this, 
                                                                       R.string.termsOfUseFeed),
                                                          termsParser, 
                                                          true, 
                                                          this);
            
            downloadTask.setCacheMode(false);
            downloadTask.execute();
        }
    }

	private void setData()
	{
		// Get parsed data of the feed from the parser objects.
		list = termsParser.getParsedData();


		// Flattens the parsed lists into one string and converts Windows line breaks to "\n".
		String text = list.toString().trim().replace("\r\n", "\n");

		// Set the parsed data to the text view.
		data = text.substring(16, text.length() - 5);
		term.setText(data.toString().trim());

		// The progress bar is hidden only after the text has been set.
		progressBar.setVisibility(View.GONE);
	}

	// Called once the feed has been retrieved.
	@Override
	public void onFeedRetrevied(int statusCode)
	{
		// When HTTP request completes. If we don't get any data we should show 
		//an error message
		if(statusCode == 200)
		{
			// Dialog 0 means the request succeeded but returned no entries. Any status other than
			// 200 shows dialog 1 instead.
			if(termsParser.getParsedData().size() == 0)
			{
				// Data was empty --- show a message to user.
				progressBar.setVisibility(View.GONE);
				showDialog(0);
			}
			else
			{
			    setData();
			}
		}
		else
		{
		    progressBar.setVisibility(View.GONE);
		    showDialog(1);
		}
	}

	@Override
	protected void onNoDataDialogOKClicked()
	{
	    // Pressing OK on the no-data dialog retries the whole fetch, and the progress bar shows
	    // again.
	    retreiveFeed();
	}

	@Override
	protected void onBackButtonPressed(View v)
	{
        finish();
	}

	@Override
	protected void onForwardButtonPressed(View v)
	{
		// do nothing
	}
}
