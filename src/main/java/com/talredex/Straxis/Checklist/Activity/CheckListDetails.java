/*
 * Lists the items of one checklist passed in by CheckList and reports back whether all of them are
 * checked. onCreate reads the checklist guid and item list from the intent extras and opens a
 * preferences file named after that guid. Tapping an item with a link opens a PDF download, a
 * media viewer or the in-app web view. On back, from the hardware key or the top bar, isAllChecked
 * reads each item's state under "listguid|itemguid" and the activity returns result code 1 with
 * "pos" and the guid.
 */
package com.talredex.Straxis.Checklist.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Checklist.Adapters.ChecklistAdapter;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.WebView.Activity.URLWebView;

import java.util.List;

public class CheckListDetails extends BaseFrameActivity {
    private ListView listView;
    /**
     * Fully qualified because the activity CheckList in this package would otherwise shadow the
     * model class.
     */
    private List<com.talredex.Straxis.Checklist.Model.CheckList> items;
    private SharedPreferences checklistPreferences;
    private String listguid;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentPane(R.layout.checklist_checklist_main);
        listView = (ListView) findViewById(R.id.checklist_main_list);
        Utils.enableFocusToList(this, listView);
        Bundle bundle = getIntent().getExtras();
        // Expects the "checklistguid" and "items" extras that CheckList puts; without extras
        // bundle is null and this throws.
        listguid = bundle.getString("checklistguid");
        items = bundle.getParcelableArrayList("items");
        // Each checklist has its own preference file, named by its guid.
        checklistPreferences = getSharedPreferences(listguid, MODE_PRIVATE);
        progressBar.setVisibility(View.GONE);
        setActivityTitle(getResources().getString(R.string.checklistheading));
        if (ApplicationController.isAccessibilityEnabled()) {
            listView.setNextFocusLeftId(R.id.common_topbar_leftarrow);
            listView.setNextFocusRightId(R.id.checklist_main_list);

            setFocusFlowToBB(listView, R.id.checklist_main_list);
            findViewById(R.id.common_topbar_leftarrow).setNextFocusRightId(R.id.checklist_main_list);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("CheckListDetails", "Records found: " + items.size());
        // A fresh adapter is set on every resume, including the return from a linked page.
        setList();
    }

    public void setList() {
        // An empty list gets no adapter, but the click listener is still set.
        if (items.size() > 0) {
            listView.setAdapter(new ChecklistAdapter(this, R.layout.checklist_checklist_row, items, listguid));
        }
        Utils.enableFocusToList(this, listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                String url = items.get(position).getItemLink();
                // Items whose link is null or empty do nothing when tapped.
                if (url != null && url.length() > 0) {
                    processUrlClick(url);
                }
            }
        });
    }

    private void processUrlClick(String url) {
        String extension = Utils.getFileExtension(url);        
        // Checked in order: PDF first, then media by extension, else the web view; for example, a
        // link ending in ".mp4" goes to ACTION_VIEW.
        if (Utils.isUrlPdf(url, true)) {    
            Utils.downloadPdf(context, url);            
        } else if (extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("m4a")) {
            Intent newintent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(newintent);
        } else {
            Intent intent = new Intent(this, URLWebView.class);
            intent.putExtra("Link", url);
            intent.putExtra("Callingfrom", "Checklist");
            intent.putExtra("Title", "Details");
            startActivityForResult(intent, 0);
        }
    }

    /**
     * On keydown, it checks whether back key is pressed or not. If key pressed, it checks for the no of items checked and unchecked and
     * updates the checklist preferences accordingly.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 reacts only to the first event of a held key; super.onKeyDown still
        // runs after finish().
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("pos", isAllChecked());
            returnIntent.putExtra("checklistguid", listguid);
            // Result code 1 is the code CheckList.onActivityResult checks before reading the
            // extras.
            setResult(1, returnIntent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Getting the array to find whether all the settings are checked or not.
     */
    private boolean isAllChecked() {
        // A missing key defaults to "0", so an untouched item counts as unchecked; any stored
        // value other than "0" counts as checked. Example: values "1", "0" and missing stop the
        // loop at index 1 and return false. An empty list returns true.
        int len = items.size();
        boolean isViewToChange = true;

        int len2 = items.size();

        // This loop only logs each item's stored value.
        for (int p = 0; p < len2; p++) {
            String itemguid = items.get(p).getCheckListGuid();
            String s = checklistPreferences.getString(buildSettingId(listguid, itemguid), "0");
            Log.d(" ", " " + p + " " + s);
        }

        int i = 0;
        while (i < len && isViewToChange) {
            String itemguid = items.get(i).getCheckListGuid();
            String s = checklistPreferences.getString(buildSettingId(listguid, itemguid), "0");
            if (s.equalsIgnoreCase("0")) {
                isViewToChange = false;
                Log.d("", isViewToChange + " " + i);
            }
            i++;
        }

        return isViewToChange;
    }

    /**
     * Creates the preference key
     * 
     * @param listguid List Guid
     * @param itemguid Item Guid
     * @return the preference key
     */
    private String buildSettingId(String listguid, String itemguid) {

        StringBuilder sb = new StringBuilder();
        // For list guid "L1" and item guid "I7" the key is "L1|I7".
        sb.append(listguid).append("|").append(itemguid);
        return sb.toString();
    }

    @Override
    protected void onBackButtonPressed(View v) {
        // Sends back the same result as the hardware back key.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("pos", isAllChecked());
        returnIntent.putExtra("checklistguid", listguid);
        setResult(1, returnIntent);
        finish();
    }

    @Override
    protected void onForwardButtonPressed(View v) {

    }

}
