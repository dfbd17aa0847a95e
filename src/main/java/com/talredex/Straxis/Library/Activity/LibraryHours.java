/*
 * Shows library opening hours as a stack of collapsible blocks built from a downloaded feed. The
 * parser is created once per activity instance and holds the parsed Hour list. Each onResume
 * therefore either starts a download, whose result arrives in onFeedRetrevied, or rebuilds the
 * views from data already held. processHoursList inflates one block per Hour with a row per
 * day/time line; every block but the first starts collapsed and toggles through the shared
 * expandListener. A non-200 status or an empty result hides the spinner and opens dialog 1 or 0,
 * and onNoDataDialogOKClicked retries.
 */
package com.talredex.Straxis.Library.Activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.Library.Model.Hour;
import com.talredex.Straxis.Library.Parser.HoursFeedParser;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;

public class LibraryHours extends BaseFrameActivity implements OnFeedRetreivedListener{
    /**
     * Created in the constructor rather than in onCreate, so its data outlives pause and resume
     * and lets retreiveFeed skip a second download.
     */
    private HoursFeedParser parser;
    private LinearLayout hoursLayout;
    private DownloadOrRetreiveTask downloadTask;

    public LibraryHours() {
        super();
        parser = new HoursFeedParser();
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.library_libraryhours_main);
        setActivityTitle(R.string.libraryhoursheading);
        hoursLayout = (LinearLayout) findViewById(R.id.library_hours_main_listlayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        retreiveFeed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a download still in flight when the screen goes away; the field is null if no
        // download was ever started because data was already held.
        if(downloadTask != null) downloadTask.cancel(true);
    }

    private void retreiveFeed() {
        // The spinner is shown on both paths; setList or onFeedRetrevied hides it again.
        progressBar.setVisibility(View.VISIBLE);
        // Empty data means nothing has been parsed yet, or the last fetch gave nothing, so the
        // feed is fetched; this activity is passed as the listener and the parser as the target
        // for the result.
        if (parser.getData().size() == 0) {
            downloadTask = new DownloadOrRetreiveTask(this,"LibraryHours",null, Utils.buildFeedUrl(getApplicationContext(),R.string.libraryHoursFeed), parser, false, this);
            downloadTask.execute();
        } else {
            setList();
        }
    }

    private void setList() {
        processHoursList();
        progressBar.setVisibility(View.GONE);
    }

    private void processHoursList(){
        LayoutInflater factory = LayoutInflater.from(this);
        int count = 0;
        // Cleared first because this runs on every resume with data held, and without it the
        // blocks would be appended again each time.
        hoursLayout.removeAllViews();
        //Build list based on the data we retrieved
        for(final Hour hour : parser.getData()){
            View inflatedView = factory.inflate(R.layout.library_libraryhours_block, null);
            //Title
            final TextView title = (TextView) inflatedView.findViewById(R.id.library_hours_block_title);
            title.setText(hour.getTitle());
            Utils.enableFocus(context, title);
            // Highlights the focused title in red for keyboard or trackball navigation and returns
            // it to black when focus leaves.
            title.setOnFocusChangeListener(new View.OnFocusChangeListener(){
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						title.setTextColor(context.getResources().getColor(R.color.solid_red));
					}else{
						title.setTextColor(context.getResources().getColor(R.color.black));
					}
				}});
            final ImageView expandButton = (ImageView) inflatedView.findViewById(R.id.library_hours_block_expandButton);
            Utils.enableFocus(context, expandButton);

            //Content
            final TableLayout detailTable = (TableLayout) inflatedView.findViewById(R.id.library_hours_block_tablelayout);
            for(Hour.Line line: hour.getLines()){
                View rowView = factory.inflate(R.layout.library_libraryhours_row, null);
                TableRow row = (TableRow) rowView.findViewById(R.id.library_hours_row_layout);
                Utils.enableFocus(context, row);

                TextView cell1 = (TextView) rowView.findViewById(R.id.library_hours_row_dayCell);
                cell1.setText(line.getDays());

                TextView cell2 = (TextView) rowView.findViewById(R.id.library_hours_row_timeCell);
                cell2.setText(line.getTimes());

                detailTable.addView(rowView);
            }

            // Only the first block (count 0) stays open with its expand button hidden; e.g. with
            // three Hour entries the first shows its table and the second and third start
            // collapsed.
            if(count > 0){
                detailTable.setVisibility(View.GONE);
                // Order matters: expandListener reads index 0 as the table, 1 as the title and 2
                // as the button, and the title and the button share this one list so either of
                // them toggles the same block.
                ArrayList<View> tag = new ArrayList<View>();
                tag.add(detailTable);
                tag.add(title);
                tag.add(expandButton);
                title.setTag(tag);
                title.setOnClickListener(expandListener);
                expandButton.setTag(tag);
                expandButton.setOnClickListener(expandListener);
                title.setBackgroundResource(R.drawable.libraryhoursheader_closed);
            }else{
                expandButton.setVisibility(View.GONE);
                title.setBackgroundResource(R.drawable.libraryhoursheader_open);
            }

            hoursLayout.addView(inflatedView);
            count++;
        }
    }

    private View.OnClickListener expandListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            @SuppressWarnings("unchecked")
            ArrayList<View> tag = (ArrayList<View>) v.getTag();
            View tbl = tag.get(0);
            View title = tag.get(1);
            View button = tag.get(2);

            // Toggles on the table's current visibility, so title and button clicks stay in step;
            // the header background and button image are swapped to match.
            if(tbl.getVisibility() == View.GONE){
                tbl.setVisibility(View.VISIBLE);
                title.setBackgroundResource(R.drawable.libraryhoursheader_open);
                ((ImageView) button).setImageResource(R.drawable.collapsebutton);
            }else{
                tbl.setVisibility(View.GONE);
                title.setBackgroundResource(R.drawable.libraryhoursheader_closed);
                ((ImageView) button).setImageResource(R.drawable.expandbutton);
            }
        }
    };

    public void onFeedRetrevied(int statusCode) {
        // Only 200 counts as success; any other code shows dialog 1.
        if (statusCode == 200) {
            //If parser gets no data
            if(parser.getData().size() == 0){
                // progressBar is checked for null here, unlike in retreiveFeed.
                if (progressBar != null)    progressBar.setVisibility(View.GONE);
                showDialog(0);
            }else{
                setList();
            }
        } else {
            if (progressBar != null)    progressBar.setVisibility(View.GONE);
            showDialog(1);
        }
    }

    protected void onNoDataDialogOKClicked() {
        // Data is still empty after a failed or empty fetch, so this starts a new download.
        retreiveFeed();
    }

    protected void onBackButtonPressed(View v) {
        finish();
    }

    protected void onForwardButtonPressed(View v) {
    }
}
