/*
 * Fetches the polls feed into a ResultParser and builds one ViewFlipper page per poll, with a
 * tappable row per option; currentQuestion tracks the page shown. A tap posts the vote with an
 * AsyncRequestTask. A reply of "1" opens AnswerWindow for the current poll; any other reply shows
 * a toast. AnswerWindow's result either advances the flipper and dots or closes this screen. The
 * parser's list is shared state: onResume fetches only while it is empty, and showResults indexes
 * it with currentQuestion, so pages must stay in the list's order.
 */
package com.talredex.Straxis.Polls.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.AsyncRequestTask;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnDataReceivedListener;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.Polls.Model.Option;
import com.talredex.Straxis.Polls.Model.Poll;
import com.talredex.Straxis.Polls.Parser.ResultParser;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.DeviceUuidFactory;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Shows the open polls one question per page. Tapping an option sends the vote and opens the
 * results; the top-bar button shows the results without voting. From the results, "next" moves
 * to the following question and back closes the module.
 */
public class QuestionsWindow extends BaseFrameActivity implements OnFeedRetreivedListener, OnDataReceivedListener {

	/**
	 * Reused for every fetch; its startDocument clears the polls list before each parse.
	 */
	private ResultParser questionsParser = new ResultParser();
	private ViewFlipper flipper;
	private LinearLayout dotsLayout;
	private ImageView[] dots;
	/**
	 * Labels for the first six options; later options get numbers, so the seventh shows "7. ".
	 */
	private String[] seq = {"A","B","C","D","E","F"};
	/**
	 * Index of the page shown, used both for the flipper and for the polls list.
	 */
	private int currentQuestion;
	private String deviceUUID;
	private DownloadOrRetreiveTask downloadTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.polls_questionswindow_main);

		String title = getIntent().getStringExtra("Title");
		if (title == null)
			title = getResources().getString(R.string.polls);
		setActivityTitle(title);

		forwardButton.setVisibility(View.VISIBLE);
		forwardTextView.setText(R.string.results);
		forwardTextView.setVisibility(View.VISIBLE);

		// Sent as ClientId with every vote.
		deviceUUID = new DeviceUuidFactory(this).getDeviceUuid().toString();
		flipper = (ViewFlipper) findViewById(R.id.polls_question_main_flipper);
		dotsLayout = (LinearLayout) findViewById(R.id.polls_question_main_DotsLayout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back from the results keeps the pages already built.
		if (questionsParser.getPolls().isEmpty())
			retreiveFeed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A download that is still running is cancelled when the screen goes away.
		if (downloadTask != null)
			downloadTask.cancel(true);
	}

	private void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		String url = Utils.buildFeedUrl(this, R.string.pollsFeed);
		downloadTask = new DownloadOrRetreiveTask(this, "Polls", null, url, questionsParser, false, this);
		downloadTask.setCacheMode(false);
		downloadTask.execute();
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
		progressBar.setVisibility(View.GONE);
		// Only status 200 counts as success. A 200 with no polls shows the no-data dialog, whose
		// OK fetches again.
		if (statusCode == 200) {
			if (questionsParser.getPolls().isEmpty())
				showDialog(DIALOG_NO_DATA);
			else
				setQuestions();
		} else {
			showDialog(DIALOG_NO_NET);
		}
	}

	@Override
	protected void onNoDataDialogOKClicked() {
		retreiveFeed();
	}

	/** One flipper page per poll, with a dot per page when there are several. */
	private void setQuestions() {
		ArrayList<Poll> polls = questionsParser.getPolls();
		LayoutInflater inflater = LayoutInflater.from(this);
		// Pages and dots are rebuilt from scratch, so a repeated call does not add duplicates; the
		// first page becomes current again.
		flipper.removeAllViews();
		dotsLayout.removeAllViews();
		currentQuestion = 0;

		for (int i = 0; i < polls.size(); i++) {
			final Poll poll = polls.get(i);
			View page = inflater.inflate(R.layout.polls_questionswindow_questions, null);
			((TextView) page.findViewById(R.id.polls_question_questiontext)).setText("Question #" + (i + 1));
			((TextView) page.findViewById(R.id.polls_question_quesvalue)).setText(poll.getText().trim());

			LinearLayout optionsLayout = (LinearLayout) page.findViewById(R.id.polls_question_optionsLayout);
			int index = 0;
			for (final Option option : poll.getOptions()) {
				View optionRow = inflater.inflate(R.layout.polls_option_row, null);
				View opLayout = optionRow.findViewById(R.id.polls_option_mainlayout);
				opLayout.setBackgroundResource(R.drawable.pollselector);
				((TextView) optionRow.findViewById(R.id.polls_option_optionNo)).setText((index < seq.length ? seq[index] : String.valueOf(index + 1)) + ". ");
				((TextView) optionRow.findViewById(R.id.polls_option_optionText)).setText(option.getValue());
				optionRow.findViewById(R.id.polls_option_pollArrow).setVisibility(View.VISIBLE);
				opLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Marks the tapped row while the vote is sent; an error clears it again.
						v.setSelected(true);
						submitVote(poll, option);
					}
				});
				Utils.enableFocusToLayout(context, (ViewGroup) opLayout);
				optionsLayout.addView(optionRow);
				index++;
			}
			flipper.addView(page);
		}

		// With a single poll no dots are made, and resetDots returns early while dots is null.
		if (polls.size() > 1) {
			dots = new ImageView[polls.size()];
			LinearLayout.LayoutParams layoutdots = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are in pixels.
			layoutdots.setMargins(10, 10, 10, 10);
			for (int i = 0; i < dots.length; i++) {
				dots[i] = new ImageView(this);
				dotsLayout.addView(dots[i], layoutdots);
			}
			resetDots();
		}
	}

	private void resetDots() {
		if (dots == null)
			return;
		// The current page's dot is white and all others gray.
		for (int i = 0; i < dots.length; i++)
			dots[i].setBackgroundResource(i == currentQuestion ? R.drawable.slidedot_white : R.drawable.slidedot_gray);
	}

	private void submitVote(Poll poll, Option option) {
		addTrackEvent("Polls", "Poll answered", poll.getText(), 0);
		progressBar.setVisibility(View.VISIBLE);

		ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("ClientId", deviceUUID));
		data.add(new BasicNameValuePair("iservguid", poll.getIservGuid()));
		// The option's ID from the feed identifies the chosen answer.
		data.add(new BasicNameValuePair("option", option.getId()));

		// The encoded body is turned into bytes with the platform default charset.
		byte[] postData = Utils.encodePostBody(data).getBytes();
		// Request code 0; the answer arrives in onDataReceived or onDataReceiveError on this
		// activity.
		new AsyncRequestTask(this, 0, Utils.buildFeedUrl(this, R.string.pollSubmit), postData, this).execute();
	}

	@Override
	public void onDataReceived(int requestCode, String response) {
		progressBar.setVisibility(View.GONE);
		// Only the body "1" means the vote was recorded.
		if (response.trim().equals("1"))
			showResults(false);
		else
			onDataReceiveError(requestCode, 0, "");
	}

	@Override
	public void onDataReceiveError(int requestCode, int errorCode, String errorMessage) {
		progressBar.setVisibility(View.GONE);
		// Clearing selection on the options layout also clears it on its children, including the
		// tapped row.
		flipper.getCurrentView().findViewById(R.id.polls_question_optionsLayout).setSelected(false);
		Toast.makeText(this, "Your vote could not be submitted, Please try again!", Toast.LENGTH_SHORT).show();
	}

	/** isShowResults true: the results are only looked at, no vote was sent. */
	private void showResults(boolean isShowResults) {
		Intent answer = new Intent(this, AnswerWindow.class);
		// AnswerWindow receives the page index, the poll's guid and whether it is only viewing
		// results; after a vote that flag is false.
		answer.putExtra("question", currentQuestion);
		answer.putExtra("iserve", questionsParser.getPolls().get(currentQuestion).getIservGuid());
		answer.putExtra("results", isShowResults);
		startActivityForResult(answer, 0);
	}

	/**
	 * AnswerWindow returns RESULT_OK ("next") or 1 ("finish"). It finishes with no result when its
	 * retry opens a new question screen, so this one closes then too.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Example: with three polls, RESULT_OK on the second page shows the third; on the third, 3
		// < 3 fails and the screen finishes. Any other result code finishes.
		if (resultCode == RESULT_OK && currentQuestion + 1 < flipper.getChildCount()) {
			currentQuestion++;
			flipper.showNext();
			resetDots();
		} else {
			finish();
		}
	}

	@Override
	protected void onBackButtonPressed(View v) {
		finish();
	}

	@Override
	protected void onForwardButtonPressed(View v) {
		// With no pages there are no results to show, and get(currentQuestion) on the empty list
		// is avoided.
		if (flipper.getChildCount() > 0)
			showResults(true);
	}
}
