/*
 * Lists the campuses of a map feed that arrives in the launching intent, so nothing is fetched
 * from the network and the retrieve callbacks are empty. onCreate reads the extras first and then
 * calls setList, which needs mapFeed to be non-null. Tapping a row opens CampusMapSearch or
 * CampusMap for that campus, depending on the isDefaultSearch flag. Going back starts CampusMap
 * again with the URL, campus id, building id and title this screen received, then finishes.
 */
package com.talredex.Straxis.XCampusMap.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.XCampusMap.Model.Campus;
import com.talredex.Straxis.XCampusMap.Model.MapFeed;

import java.util.List;

/**
 * Displays the list of campus locations from the map feed.
 * Choosing a location opens {@link CampusMapSearch} or {@link CampusMap} for that campus.
 */
public class CampusMapLocationChooser extends BaseRetrieveListActivity {

    private static final String TAG = "CampusMapLocationChooser";
    private MapFeed mapFeed;
    private String urlMapFeed;
    private String currentCampusId;
    private String currentBuildingId;
    private String strTitle;
    /**
     * Chooses the screen opened on a row tap and is passed on to it unchanged.
     */
    private boolean isDefaultSearch = false ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setText(R.string.location);

        mapFeed = getIntent().getParcelableExtra("mapFeed");
        urlMapFeed = getIntent().getStringExtra("Url");
        currentCampusId = getIntent().getStringExtra("CampusID");
        currentBuildingId = getIntent().getStringExtra("BuidingID");
        strTitle = getIntent().getStringExtra("Title");
        isDefaultSearch = getIntent().getBooleanExtra("isDefaultSearch", false);
        
        setList();
    }

    @Override
    protected void onBackButtonPressed(View viewMain) {
        Intent campusMap = new Intent(this, CampusMap.class);
        campusMap.putExtra("Url", urlMapFeed);
        campusMap.putExtra("CampusID", currentCampusId);
        campusMap.putExtra("BuidingID", currentBuildingId);
        campusMap.putExtra("Title", strTitle);
        // Unlike a result-returning screen, this starts a new CampusMap activity and closes the
        // chooser.
        startActivity(campusMap);
        finish();

    }

    @Override
    protected void onForwardButtonPressed(View viewMain) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent campusMap = new Intent(this, CampusMap.class);
            campusMap.putExtra("Url", urlMapFeed);
            campusMap.putExtra("CampusID", currentCampusId);
            campusMap.putExtra("BuidingID", currentBuildingId);
            campusMap.putExtra("Title", strTitle);
            startActivity(campusMap);
            finish();
        }
        // The back key is still passed to the superclass after this activity has been finished.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void setList() {
        // Rows follow the order of getCampus(), and onListItemClick indexes the same list by
        // position to find the tapped campus.
        CustomAdapter adapterlocation = new CustomAdapter(this, R.layout.xcampusmap_campusmaplocationchooser_row, mapFeed.getBuildings().getCampus());

        listView.setAdapter(adapterlocation);

        listView.setVisibility(View.VISIBLE);
        // The data is already in hand, so the list is shown and the progress bar hidden at once.
        progressBar.setVisibility(View.INVISIBLE);

        setListPositon();
    }

    private class CustomAdapter extends ArrayAdapter<Campus> {
        private int resourceID;
        private Activity context;

        public CustomAdapter(Context context, int resource, List<Campus> objects) {
            super(context, resource, objects);

            this.resourceID = resource;
            // The context is cast to Activity here and to BaseActivity in getView, so the adapter
            // must be built by a BaseActivity subclass, as this activity is.
            this.context = (Activity) context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is; only a new row is inflated, without a parent.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(resourceID, null);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.xcampusmap_locationchooser_Entry);
            textView.setText(getItem(position).getName());
            // The row is passed through getCustomRow before it is returned.
            return ((BaseActivity) context).getCustomRow(context, convertView);
        }
    }

    @Override
    protected void onListItemClick(ListView listView, View v, int position, long id) {

        // Both possible targets get the same extras, including the whole feed, so neither has to
        // load it again.
        Intent campusMapSearch = new Intent(this, isDefaultSearch ? CampusMapSearch.class : CampusMap.class);

        campusMapSearch.putExtra("CampusID", mapFeed.getBuildings().getCampus().get(position)
                .getId());
        campusMapSearch.putExtra("Url", urlMapFeed);

        campusMapSearch.putExtra("isDefaultSearch", isDefaultSearch);
        Log.d(TAG, "CampusID" + mapFeed.getBuildings().getCampus().get(position).getId());
        campusMapSearch
                .putExtra(
                        "CampusName",
                        mapFeed.getBuildings().getCampus().get(position)
                                .getName());
        campusMapSearch.putExtra("mapFeed", mapFeed);
        campusMapSearch.putExtra("Title", mapFeed.getBuildings().getCampus().get(position).getName());
        // Marks that the next screen was opened from this chooser.
        campusMapSearch.putExtra("fromChooser", true);

        // Request code 0 is the only one this class uses.
        startActivityForResult(campusMapSearch, 0);

        // Records the campus choice as an analytics event, with the campus name as the label and 0
        // as the value.
        addTrackEvent("Campus Map", "Campus Selected",
                mapFeed.getBuildings().getCampus().get(position).getName(), 0);
    }

    @Override
    protected void retreiveFeed() {

    }

    @Override
    public void onFeedRetrevied(int reqCode) {

    }

}
