/*
 * Builds the library landing menu: a search bar and a curved list of enabled submodules, each row
 * opening its own screen. onCreate inflates the frame, chooses row drawables into resources, wires
 * the search field and fills the icons and activities maps; setList later turns a SubModuleData
 * into the visible list. setupFeatureElements runs before the list is built, so the search and
 * lookup flags are known when the search bar visibility and top padding are chosen. Row clicks
 * resolve back to their SubModule through the view's index tag, curvedListItems and listMap, then
 * start either a mapped activity or the intent from parseItemClick.
 */
package com.talredex.Straxis.Library.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.R;
import com.talredex.Straxis.SubModuleConfig.Activity.AbstractFramedSubModule;
import com.talredex.Straxis.SubModuleConfig.Model.SubModuleData;
import com.talredex.Straxis.SubModuleConfig.Model.SubModuleData.SubModule;
import com.talredex.Straxis.UI.CurvedList.CurvedListAdapter;
import com.talredex.Straxis.UI.CurvedList.CurvedListItem;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LibraryLanding extends AbstractFramedSubModule {
    /**
     * Links each list item shown to the SubModule it came from; cleared and refilled on every
     * setupListElements call.
     */
    protected Map<CurvedListItem, SubModule> listMap = new HashMap<CurvedListItem, SubModule>();
    private LinearLayout menuLayoutContainer;
    private RelativeLayout searchBarLayout;
    protected LinearLayout listLayout;
	protected ArrayList<CurvedListItem> curvedListItems;
    private EditText searchtext;
    private ImageView searchicon;
    /**
     * Only ever set to true, by setupFeatureElements; passed to the search results screen as
     * "isLookupEnabled".
     */
    private boolean isLookUpEnabled = false;
    private boolean isSearchEnabled = false;
    protected HashMap<String,Drawable> icons = new HashMap<String,Drawable>();
    /**
     * Code identifiers whose rows open a fixed activity class instead of going through
     * parseItemClick.
     */
    private HashMap<String,Class> activities = new HashMap<String,Class>();

    /**
     * Indices 0 to 2 are the top, middle and bottom row drawables, and 3 and 4 are the title and
     * subtitle colours handed to CurvedListAdapter; onCreate may overwrite every slot.
     */
    protected int[] resources = {R.drawable.toprow,R.drawable.middlerow,R.drawable.bottomrow, R.color.curvedlist_row_title_color, R.color.black};


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentPane(R.layout.library_librarylanding_main);
        searchBarLayout = (RelativeLayout) inflatedView.findViewById(R.id.library_landing_searchbar);
        if (isAccessiblityEnabled) {
            inflatedView.setBackgroundDrawable(getResources().getDrawable(android.R.color.white));
        }
        // Row styles come from string resources; when both athletics and admissions rows are
        // requested they cancel out and the library rows are used. E.g. athletics "true" and
        // admissions "false" puts the athletics drawables in slots 0 to 2.
        if(getResources().getString(R.string.useDefaultRows_Library).equals("false")){
            boolean isUseAthleticsRows = getResources().getString(R.string.useAthleticsRows_Library).equals("true");
            boolean isUseAdmissions = getResources().getString(R.string.useAdmissionsRows_Library).equals("true");
            if (isUseAthleticsRows && isUseAdmissions)
            {
                isUseAthleticsRows = false;
                isUseAdmissions = false;
            }

            resources[0] = isUseAthleticsRows ? R.drawable.athleticstoprow : isUseAdmissions ? R.drawable.admistoprow : R.drawable.librarytoprow;
            resources[1] = isUseAthleticsRows ? R.drawable.athleticsmiddlerow : isUseAdmissions ? R.drawable.admismiddlerow : R.drawable.librarymiddlerow;
            resources[2] = isUseAthleticsRows ? R.drawable.athleticsbottomrow : isUseAdmissions ? R.drawable.admisbottomrow : R.drawable.librarybottomrow;
        }
        // The two colour slots are replaced whatever the row setting is.
        resources[3] = R.color.librarylist_title_color;
        resources[4] = R.color.librarylist_subtitle_color;
        setActivityTitle(title);

        searchtext = (EditText) findViewById(R.id.library_landing_searchtext);
        searchicon = (ImageView) findViewById(R.id.library_landing_searchicon);
        searchtext.setCursorVisible(true);
        searchtext.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchtext.setInputType(InputType.TYPE_CLASS_TEXT);

        // The keyboard's search action and the icon tap both go to performSearch; only the icon
        // tap records a tracking event.
        searchtext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId,
            KeyEvent event) {                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });
        searchicon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                performSearch();
                addTrackEvent("Library", "Library searched", "Search", 0);
            }
        });
        // Keeps the keyboard hidden on entry even though the search field can take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        menuLayoutContainer = (LinearLayout) findViewById(R.id.library_landing_top_layout_container);

        setListIcons();
        setActivities();

        Utils.enableFocus(context, searchicon);
    }

    /**
     * Keys are submodule code identifiers; setupListElements falls back to "library_default" for
     * any identifier not listed here.
     */
    protected void setListIcons() {
        icons.put("library_hours",Utils.getDrawable(context, null, R.drawable.hoursicon));
        icons.put("library_news",Utils.getDrawable(context, null, R.drawable.news_row_thumb));
        icons.put("library_events",Utils.getDrawable(context, null, R.drawable.eventicon));
        icons.put("library_information",Utils.getDrawable(context, null, R.drawable.aboutlibrary));
        icons.put("library_staticpage_asklibrarian",Utils.getDrawable(context, null, R.drawable.asklibrary));
        icons.put("library_link_hours",Utils.getDrawable(context, null, R.drawable.hoursicon));
        icons.put("library_link_home",Utils.getDrawable(context, null, R.drawable.linksicon));
        icons.put("library_link_research",Utils.getDrawable(context, null, R.drawable.linksicon));
        icons.put("library_twitter",Utils.getDrawable(context, null, R.drawable.librarytwitter));
        icons.put("library_directory",Utils.getDrawable(context, null, R.drawable.directoryicon));
        icons.put("library_default",Utils.getDrawable(context, null, R.drawable.linksicon));
    }

    private void setActivities(){
        ApplicationController app = (ApplicationController) getApplication();
        activities.put("library_hours",app.getCustomClasses("library_hours",LibraryHours.class));
        // The fallback class for library_information is itself a getCustomClasses lookup that
        // falls back to LibraryContact.
        activities.put("library_information",app.getCustomClasses("library_information",((ApplicationController) getApplication()).getCustomClasses("library_information",LibraryContact.class)));
    }

    protected void performSearch() {
        // Hides the keyboard before validating, so it is gone whether the search starts or the
        // toast appears.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchtext.getWindowToken(), 0);
        // The query is trimmed before both the length check and the extra; e.g. "  ab " trims to
        // "ab", two characters, so only the toast is shown.
        if (searchtext.getText().toString().trim().length() >= 3) {
            Intent i = new Intent(LibraryLanding.this, LibrarySearchResults.class);
            i.putExtra("query", searchtext.getText().toString().trim());
            i.putExtra("isLookupEnabled", isLookUpEnabled);
            startActivity(i);
        } else {
            Toast.makeText(LibraryLanding.this, "Please enter 3 or more characters to search", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the last query when the screen comes back, for instance from the search results
        // screen.
        searchtext.setText("");
    }

    @Override
    protected String getDefaultParam() {
        return "23";
    }

    @Override
    protected String getDefaultTitle() {
        return this.getResources().getString(R.string.libraryheading);
    }

    protected void setList(SubModuleData subModuleData) {
        menuLayoutContainer.removeAllViews();
        // Padding is converted from dp to pixels; at a display density of 2.0, DIP_10 is 20 px and
        // DIP_20 is 40 px.
        int DIP_10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, this.getResources().getDisplayMetrics());
        int DIP_20 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, this.getResources().getDisplayMetrics());

        // A fresh list layout is built on each call, and the container was emptied above, so only
        // one list is attached at a time.
        listLayout = new LinearLayout(this);
        listLayout.setId(R.id.library_list);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        listLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        listLayout.setPadding(DIP_10, DIP_20, DIP_10, 0);

        setupFeatureElements(subModuleData);
        setupListElements(subModuleData);
        menuLayoutContainer.addView(listLayout);

        // Without the search bar the top padding is doubled to 40 dp to take up the space the bar
        // would have used.
        if(isSearchEnabled){
            searchBarLayout.setVisibility(View.VISIBLE);
        }else{
            listLayout.setPadding(DIP_10, DIP_20 * 2, DIP_10, 0);
        }
        progressBar.setVisibility(View.GONE);
    }

    private void setupFeatureElements(SubModuleData submodule){
        // Scans only for the search and lookup switches; these entries become list rows only if
        // their group is "list".
        for(SubModule e : submodule.getSubModules()){
            if(e.getCodeIdentifier().equalsIgnoreCase("library_search")){
                if(e.isEnabled()){
                    isSearchEnabled = true;
                }
                continue;
            }else if(e.getCodeIdentifier().equalsIgnoreCase("library_lookup")){
                if(e.isEnabled()){
                    isLookUpEnabled = true;
                }
                continue;
            }
        }
    }

    private void setupListElements(SubModuleData submodule){
        curvedListItems = new ArrayList<CurvedListItem>();
        CurvedListItem item;

        listMap.clear();

        for (SubModule element : submodule.getSubModules()) {
            if (element == null) continue;
            // Only enabled entries in the "list" group become rows; null entries are skipped.
            if (element.isEnabled() && element.getGroup().equalsIgnoreCase("list")) {
                item = new CurvedListItem();
                item.setTitle(element.getTitle());
                if (icons.containsKey(element.getCodeIdentifier())) {
                    item.setIcon(icons.get(element.getCodeIdentifier()));
                } else {
                    item.setIcon(icons.get("library_default"));
                }
                curvedListItems.add(item);
                listMap.put(item, element);
            }
        }
        CurvedListAdapter listAdapter = new CurvedListAdapter(this, curvedListItems, resources);

        // Each adapter view is built once and added directly rather than through a ListView. Its
        // tag is the position i, which the click handler uses to find curvedListItems.get(i) and
        // then the SubModule in listMap.
        for (int i = 0; i < listAdapter.getCount(); i++) {

            View view = listAdapter.getView(i, null, null);
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick (View v) {// retrieve tag

                    SubModule selection = listMap.get(curvedListItems.get((Integer) v.getTag()));
                    Intent intent;
                    // Mapped activities get the submodule's feed URL as "Url"; everything else
                    // uses parseItemClick, and events with an "InCode" feed type also receive the
                    // code segment ID and a search flag.
                    if(activities.containsKey(selection.getCodeIdentifier())){
                        intent = new Intent(LibraryLanding.this,activities.get(selection.getCodeIdentifier()));
                        intent.putExtra("Url", selection.getFeedURL());
                    }else{intent = parseItemClick(selection);
                    if (selection.getCodeIdentifier().equalsIgnoreCase("library_events") && selection.getFeedType().equals("InCode")) {
                        intent.putExtra("ModuleID", selection.getCodeSegmentID());
                        intent.putExtra("SearchEvents", true);
                    }}
                    startActivityForResult(intent, 0);
                    addTrackEvent("Library", "Selected " + selection.getTitle(), selection.getTitle(), 0);
                }
            });
            listLayout.addView(view);
            // View ids are set to the row index, so the last row's id is count - 1.
            listLayout.getChildAt(i).setId(i);
        }
        Utils.enableFocusToLayoutItems(listLayout);
        // Guarded because with no rows getChildAt(count - 1) would ask for index -1.
        if(!listAdapter.isEmpty()){
            setFocusFlowRightToBB(listLayout.getChildAt(listAdapter.getCount() - 1),listLayout.getChildAt(listAdapter.getCount() -1).getId());
        }
    }

    protected void onBackButtonPressed(View v) {
        // The frame's back button closes this screen.
        finish();
    }

    protected void onForwardButtonPressed(View v) {}
}
