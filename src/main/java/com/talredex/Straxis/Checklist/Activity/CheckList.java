/*
 * Downloads the checklist feed, shows it as a list and keeps, per checklist guid, whether that
 * checklist is complete. onResume calls retriveFeedData, which starts a DownloadOrRetreiveTask
 * that fills checklistParser and then calls back onFeedRetrevied. On a successful, non-empty feed,
 * setSharedPreferences seeds "0" entries for new guids and setList builds the rows. Tapping a row
 * opens CheckListDetails for result, and onActivityResult stores "1" or "0" under that checklist's
 * guid. downloadTask is non-null only while a download is pending; onDestroy cancels it.
 */
package com.talredex.Straxis.Checklist.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Checklist.Adapters.ChecklistAdapter;
import com.talredex.Straxis.Checklist.Parser.CheckListFeedParser;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;

public class CheckList extends BaseFrameActivity implements OnFeedRetreivedListener {

    private static final String TAG = "CheckList";
    private ListView listview;
    /**
     * Created once per activity instance, so its data survives later onResume calls; the size
     * check in retriveFeedData relies on that.
     */
    private CheckListFeedParser checklistParser = new CheckListFeedParser();
    private ChecklistAdapter checkDetailsAdapter;
    private SharedPreferences checklistPreferences;
    /**
     * Saved when a row is opened and restored at the end of setList, so a rebuilt list keeps its
     * scroll position.
     */
    protected Parcelable listState;
    private DownloadOrRetreiveTask downloadTask;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.checklist_checklist_main);
        listview = (ListView) findViewById(R.id.checklist_main_list);
        Utils.enableFocusToList(this, listview);
        // The "ChecklistName" file maps each checklist guid to "1" when all its items were checked
        // on the last return from CheckListDetails, else "0".
        checklistPreferences = getSharedPreferences("ChecklistName", MODE_PRIVATE);
        setActivityTitle(getResources().getString(R.string.checklistheading));
        // With accessibility on, focus moves between the top-bar left arrow and the list instead
        // of leaving the screen.
        if (ApplicationController.isAccessibilityEnabled()) {
            listview.setNextFocusLeftId(R.id.common_topbar_leftarrow);
            listview.setNextFocusRightId(R.id.checklist_main_list);

            setFocusFlowToBB(listview, R.id.checklist_main_list);
            findViewById(R.id.common_topbar_leftarrow).setNextFocusRightId(R.id.checklist_main_list);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, but retriveFeedData only downloads when nothing is loaded and no
        // download is pending.
        retriveFeedData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
    }

    /**
     * Starts the Feed Downloader to download the Checklist Feed when no data has been loaded yet.
     */
    public void retriveFeedData() {
        // Downloads only while the parser holds nothing, so returning from a details screen keeps
        // the loaded list rather than fetching again.
        // A download still running is left to finish.
        if (checklistParser.getData().size() == 0 && downloadTask == null) {
            // Shown until onFeedRetrevied hides it directly or through setList.
            progressBar.setVisibility(View.VISIBLE);

            String moduleName = "CheckList";
            String feedName = null;
            downloadTask = new DownloadOrRetreiveTask(this, moduleName, feedName,
                    Utils.buildFeedUrl(this, R.string.checklistFeed), checklistParser, false, this);
            downloadTask.execute();
        }
    }

    /**
     * This method updates the settings preference depending of checkbox selected or depending on no of items checked.
     */
    // This method is called when the sending activity has finished, with the
    // result it supplied.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // See which child activity is calling us back.
        if (resultCode == 1) {
            // Result code 1 is the code CheckListDetails sets on back; "pos" is true only when
            // every item of that checklist was checked.
            boolean isViewToChange = data.getBooleanExtra("pos", false);
            String guid = data.getStringExtra("checklistguid");

            SharedPreferences.Editor editor = checklistPreferences.edit();
            if (isViewToChange) {
                editor.putString(guid, "1");
            } else {
                editor.putString(guid, "0");
            }
            // commit() writes synchronously, so the value is stored before the rows are redrawn
            // below.
            editor.commit();
            // Null when setList has not run yet.
            if (checkDetailsAdapter != null) {
                checkDetailsAdapter.notifyDataSetChanged();
            }
            listview.invalidate();

        }
    }

    /**
     * Handles the result of the feed download.
     *
     * @param result HTTP status code of the download
     */
    @Override
    public void onFeedRetrevied(int result) {
        // Cleared first so retriveFeedData may start a new download, for example from
        // onNoDataDialogOKClicked.
        downloadTask = null;
        // Status 200 with an empty feed shows dialog 0, and any other status shows dialog 1; both
        // hide the progress bar first.
        if (result == 200) {
            if (checklistParser.getData().size() == 0) {
                progressBar.setVisibility(View.GONE);
                showDialog(0);
            } else {
                // Preferences are seeded before the rows are built.
                setSharedPreferences();
                setList();
            }

        } else {
            progressBar.setVisibility(View.GONE);
            showDialog(1);
        }
    }

    /**
     * Method to set the list with the items.
     */
    public void setList() {
        // With only one checklist, its items are listed directly with key "0" and no click
        // handler. Otherwise each row is a checklist that opens CheckListDetails.
        if (checklistParser.getData().size() == 1) {
            // A single checklist skips the overview level: its items are shown directly and no
            // click handler is set.
            checkDetailsAdapter = new ChecklistAdapter(this, R.layout.checklist_checklist_row, checklistParser.getData()
                    .get(0).getCheckListItems(), "0");
            listview.setAdapter(checkDetailsAdapter);
            listview.setVisibility(View.VISIBLE);
            Utils.enableFocusToList(this, listview);
        }
        else {
            // Several checklists: each row is a whole checklist, and tapping it opens its items.
            checkDetailsAdapter = new ChecklistAdapter(this, R.layout.checklist_checklist_row, checklistParser.getData());
            listview.setAdapter(checkDetailsAdapter);
            listview.setVisibility(View.VISIBLE);
            Utils.enableFocusToList(this, listview);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                    Intent checkListDetails = new Intent(CheckList.this, CheckListDetails.class);

                    // The cast needs getCheckListItems() to return an ArrayList at runtime,
                    // otherwise it throws ClassCastException.
                    checkListDetails.putExtra("checklistguid", checklistParser.getData().get(position)
                            .getCheckListGuid());
                    checkListDetails.putExtra("checklistid", position);
                    checkListDetails.putParcelableArrayListExtra("items", (ArrayList<? extends Parcelable>) checklistParser
                            .getData().get(position).getCheckListItems());

                    Log.i(TAG, "onItemClicked() - view=" + position);
                    // The request code is the row position; onActivityResult ignores it and uses
                    // the guid sent back instead.
                    startActivityForResult(checkListDetails, position);
                    // Taken after the details screen is requested, while this list is still laid
                    // out.
                    listState = listview.onSaveInstanceState();
                    addTrackEvent("Checklist", "Checklist Item Selected", checklistParser.getData().get(position)
                            .getCheckListName(), 0);
                }
            });
        }


        // Hides the progress bar for both branches above.
        progressBar.setVisibility(View.INVISIBLE);
        if (listState != null) {
            listview.onRestoreInstanceState(listState);
        }

    }

    /**
     * Sets the preference value in the checklist Preference.
     */
    private void setSharedPreferences() {
        if (checklistParser != null) {
            // Entries are only added, never reset or removed: with an empty file every guid gets
            // "0"; with, say, 3 stored entries and 5 checklists, only guids not yet stored get
            // "0"; with as many entries as checklists or more, nothing is written.
            int noOfCheckLists = checklistParser.getData().size();
            int prefsize = checklistPreferences.getAll().size();

            SharedPreferences.Editor editor;
            if (prefsize == 0) {
                editor = checklistPreferences.edit();
                for (int count = 0; count < noOfCheckLists; count++) {

                    editor = checklistPreferences.edit();
                    editor.putString(checklistParser.getData().get(count).getCheckListGuid(), "0");
                    editor.commit();
                }
                editor.commit();
            } else if (prefsize < noOfCheckLists) {
                for (int count = 0; count < noOfCheckLists; count++) {
                    String guid = checklistParser.getData().get(count).getCheckListGuid();
                    if (!checklistPreferences.contains(guid)) {
                        editor = checklistPreferences.edit();
                        editor.putString(guid, "0");
                        editor.commit();
                    }
                }
            }

        }
    }

    @Override
    protected void onNoDataDialogOKClicked() {
        // Retries the download after the no-data dialog is dismissed.
        retriveFeedData();
    }

    @Override
    protected void onBackButtonPressed(View v) {
        finish();
    }

    @Override
    protected void onForwardButtonPressed(View v) {

    }

}
