package com.talredex.Straxis.Polls.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.Polls.Model.Option;
import com.talredex.Straxis.Polls.Model.Result;
import com.talredex.Straxis.Polls.Parser.ResultParser;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * This class displays the poll results after the user answers the poll.
 * 
 */

public class AnswerWindow extends BaseFrameActivity implements OnFeedRetreivedListener{
	
	private ResultParser resultParser;
	private TextView tvVotes;
	private TextView tvPollNumber;
	private TextView tvPollQuestion;
	private String iservID;
	private String[] seq = {"A","B","C","D","E","F"};
	private int maxVoteCount;
	private int totalVotes;
	private LinearLayout optionsLayout;
	private View optionLayout;
	private boolean isShowResults;
	private int questionNumber;
	private DownloadOrRetreiveTask downloadTask;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.polls_resultwindow_main);	
		
		resultParser = new ResultParser();

		setActivityTitle(R.string.poll);	
		progressBar.setVisibility(View.VISIBLE);
		forwardButton.setVisibility(View.VISIBLE);

		forwardTextView.setText(R.string.next);
		forwardTextView.setVisibility(View.VISIBLE);
		
		Bundle extra = getIntent().getExtras();	
		questionNumber = extra.getInt("question");
		iservID = extra.getString("iserve");
		isShowResults = extra.getBoolean("results");
	    
        tvPollNumber = (TextView) findViewById(R.id.polls_result_question);
        tvPollNumber.setTextColor(Color.GRAY);
        
        tvPollQuestion = (TextView) findViewById(R.id.polls_result_ques1);
        tvPollQuestion.setTextColor(Color.WHITE);
        
        tvVotes = (TextView) findViewById(R.id.polls_result_votes);
	    tvVotes.setTextSize(16);
	    tvVotes.setTextColor(Color.GRAY);
        
    	// Setting focus
    	int[] flowIds = { R.id.common_topbar_righttext, R.id.polls_result_question, R.id.polls_result_votes, R.id.polls_result_ques1 };
    	getFocusFlowToContent(flowIds);
		
		optionsLayout = (LinearLayout)findViewById(R.id.polls_result_optionsLayout);
	}
	
	/** 
	 * onresume of the activity
	 * when comingback from any other screen, 
	 * check for the existance of parser, if exists, then setup the view, 
	 * or else, download the poll results from server
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Results already in the parser are redrawn without a new request; only a missing or empty
		// result set triggers a download.
		if(resultParser.getResultPoll() != null && !resultParser.getResultPoll().getResults().isEmpty()){
			onFeedRetrevied(200);
		} else {
			retreiveFeed();
		}
	}
	
	/** 
	 * onDestroy of the activity
	 * 
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(downloadTask != null){
			// Stops a results download that is still running when the screen is destroyed.
			downloadTask.cancel(true);
		}
	}

	/** 
	 * Downloads the poll results from the poll results feed
	 */
	public void retreiveFeed(){
		progressBar.setVisibility(View.VISIBLE);
		
		// Create the data array needed for the feed call
	    ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new BasicNameValuePair("iservguid",iservID));
        
        final String resultUrl = Utils.buildFeedUrl(this, R.string.pollResultsFeed, data);
        
        downloadTask = new DownloadOrRetreiveTask(this, "PollResult", null, resultUrl, resultParser, false, this);
		downloadTask.setCacheMode(false);
		downloadTask.execute();
	}

	/*
	 * This is called after the completion of feedretrieve task
	 * Sets up the poll results from the resultParser.
	 */
	@Override
	public void onFeedRetrevied(final int statusCode) {
		if(statusCode == 200){
			if(resultParser.getResultPoll() != null && resultParser.getResultPoll().getResults().size()>0){
				progressBar.setVisibility(View.GONE);
				setPollResult();
			} else {
				showDialog(0);
			}
		}
		else {
			progressBar.setVisibility(View.GONE);
			showDialog(1);
		}
	}
	
	/** 
	 * Calculate the maximum and total votes
	 */
	private void calcMaxVotes(final ArrayList<Result> results){
		totalVotes = 0;
		maxVoteCount = 0;
		for(Result result:results){
			int count = result.getVoteCount();
			totalVotes += count;
			if(maxVoteCount<count){
				maxVoteCount = count;
			}
		}
	}
	
	/** 
	 * This is where we setup the poll results of the poll answered by user
	 */
	@SuppressWarnings("deprecation")
	private void setPollResult()
	{		
		calcMaxVotes(resultParser.getResultPoll().getResults());
		
		if(isShowResults){
			tvPollNumber.setText("Question #"+(questionNumber+1));
		} else {
			tvPollNumber.setText("Answer #"+(questionNumber+1));
		}

		tvPollQuestion.setText(resultParser.getResultPoll().getText().trim());
		
		tvVotes.setText(totalVotes + " votes");
		
		Display display = getWindowManager().getDefaultDisplay(); 
		int width = display.getWidth();
		
		int index = 0;
		optionsLayout.removeAllViews();
		for(Option option: resultParser.getResultPoll().getOptions()){
			
			// Get the main option layout
			optionLayout = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.polls_option_row, null);
			
			LinearLayout bgLayout = (LinearLayout) optionLayout.findViewById(R.id.polls_option_background);
			RelativeLayout opLayout = (RelativeLayout) optionLayout.findViewById(R.id.polls_option_mainlayout);
			Utils.enableFocusToLayout(context, opLayout);
			
			// Get the votes for this option
			int voteCount = this.resultParser.getResultPoll().getResults().get(index).getVoteCount();
			
			// Percentages are rounded half up, e.g. 1 of 3 votes gives 33.3 → 33 and 2 of 3 gives
			// 66.7 → 67. With no votes at all the float division gives NaN, and the cast yields 0.
			float tempresult = (float) voteCount / this.totalVotes * 100.0F;
			int bar = (int)(0.5F+tempresult); // rounding
			
			// Clears the background so an option with a zero-percent bar shows no coloured bar.
			bgLayout.setBackgroundDrawable(null);
			// Every option tied for the highest count is drawn red. When the highest count is 0,
			// no option is red, but all option texts stay white.
			if (voteCount == this.maxVoteCount) {
				if (voteCount != 0) {
	    			bgLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.shape_red));
	    		}
				
				((TextView)optionLayout.findViewById(R.id.polls_option_optionText)).setTextColor(Color.WHITE);
	    	} else {
	    		if(bar > 0){
	    			bgLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.shape_gray));
	    		}
	    		
	    		((TextView)optionLayout.findViewById(R.id.polls_option_optionText)).setTextColor(Color.GRAY);
	    	}
			
			// Set the sequence number
			((TextView)optionLayout.findViewById(R.id.polls_option_optionNo)).setText((index < seq.length ? seq[index] : String.valueOf(index + 1))+". ");
			// Set the option name
			((TextView)optionLayout.findViewById(R.id.polls_option_optionText)).setText(option.getValue());
			// Set the votes
			((TextView)optionLayout.findViewById(R.id.polls_option_optionVoteCount)).setText(bar+"%");
			((TextView)optionLayout.findViewById(R.id.polls_option_optionVoteCount)).setTextColor(Color.WHITE);
		    
			// For example, 1 of 4 votes on a 480 px wide screen gives 0.25 * 480 * 0.9 = 108, plus
			// 8 = 116 px. The 8 px leaves a visible stub for options with no votes.
			int barwidth = (int)((float)voteCount/this.totalVotes *width * 0.9) + 8;
			int barheight = (int)(((TextView)optionLayout.findViewById(R.id.polls_option_optionText)).getTextSize() + 10);
			
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(barwidth,barheight);
			bgLayout.setLayoutParams(lp);
			
			// Add the option to the options layout
			this.optionsLayout.addView(optionLayout);
			// The child's id is set to its position so the last option can be passed by id to the
			// focus flow below.
			this.optionsLayout.getChildAt(index).setId(index);
			
			// Move to the next option number
			index++;			
		}
		
		// Focus handling for the last option view
		setFocusFlowToBB(optionsLayout.getChildAt(index-1), optionsLayout.getChildAt(index-1).getId());		
	}
	
	/** 
	 * onKeyDown of the activity
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event of a held key is handled. Result code 1 with action "finish"
		// tells the caller to stop, while the forward button returns RESULT_OK with "next".
		if ((keyCode == KeyEvent.KEYCODE_BACK)  && event.getRepeatCount() == 0) {
			// Send the Flag back to the caller
			setResult(1,new Intent().setAction("finish"));
			finish();
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/*	If this activity was started for a result, this callback happen after the no data dialog has been closed.
	 * 	Now we can start the up module and finish this activity.
	 */
	@Override
	protected void onNoDataDialogOKClicked() {
		Intent i = new Intent(this, QuestionsWindow.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(i);
		// Transitions are switched off after both startActivity and finish, so neither the new
		// screen nor this one animates.
		overridePendingTransition(0, 0);
		finish();
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onBackButtonPressed(View v) {
		// Send the Flag back to the caller
		setResult(1,new Intent().setAction("finish"));
		finish();
	}
	
	@Override
	protected void onForwardButtonPressed(View v) {
		// Send the Flag back to the caller
		setResult(RESULT_OK,new Intent().setAction("next"));
		finish();
		overridePendingTransition(0, 0);
	}
}
