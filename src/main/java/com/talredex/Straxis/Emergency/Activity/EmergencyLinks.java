/*
 * Shows the emergency links list. setList stores the SubModuleData and gives the ListView a
 * CustomAdapter that places a header row at position 0 and one row per submodule after it, so list
 * positions are one higher than submodule indices. The header shows the "Title" intent extra,
 * falling back to "Links". A click first saves the list's scroll state. onListItemClick then
 * either downloads a PDF feed through Utils or starts the intent built by parseItemClick. The
 * saved state is restored on the next setList, and onCreate must run first because it finds the
 * list and attaches the click listener.
 */
package com.talredex.Straxis.Emergency.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.SubModuleConfig.Activity.AbstractFramedSubModule;
import com.talredex.Straxis.SubModuleConfig.Model.SubModuleData;
import com.talredex.Straxis.SubModuleConfig.Model.SubModuleData.SubModule;
import com.talredex.Straxis.Utils.Utils;

public class EmergencyLinks extends AbstractFramedSubModule {

    private ListView listView;

    private SubModuleData subModuleData;
    
    private String subtitle;
    
    private int DIP_10;
    private int DIP_20;
    
    private View contentView;
    
    /**
     * Captured at each item click and restored in setList, so reloading the data keeps the scroll
     * position.
     */
    protected Parcelable listState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.common_baseretreivelistactivity_main);
        setActivityTitle(getDefaultTitle());
        // May be null when the starting intent has no "Title" extra. The header then shows
        // "Links".
        subtitle = getIntent().getStringExtra("Title");
        listView = (ListView) findViewById(R.id.common_baseretreivelistactivity_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Saved before handling the click, so the position survives whatever the click
                // starts.
                listState = listView.onSaveInstanceState();
                onListItemClick(listView, view, position, id);
            }
        });
        getContentPaneView().setBackgroundDrawable(getResources().getDrawable(R.drawable.emergency_background));
        DIP_10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                10, getResources().getDisplayMetrics());
        DIP_20 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                20, getResources().getDisplayMetrics());
        listView.setPadding(DIP_10, DIP_10, DIP_10, DIP_20);
        listView.setDivider(getResources().getDrawable(android.R.color.transparent));
        listView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        listView.setCacheColorHint(getResources().getColor(android.R.color.transparent));
        // Only with accessibility enabled does the list draw a selector on top and get focus flow
        // through setFocusFlowToBB.
        if (ApplicationController.isAccessibilityEnabled()) {
            listView.setSelector(R.drawable.selector_background);
            listView.setDrawSelectorOnTop(true);
            setFocusFlowToBB(listView, R.id.common_baseretreivelistactivity_list);
        }
        Utils.enableFocusToList(this, listView);
    }

    protected void onListItemClick(ListView list, View view, int position, long id) {
        // Subtracts one to skip the header. For example, position 1 maps to submodule 0. The
        // header is disabled in the adapter, so position 0 does not reach here through a click.
        final SubModule item = subModuleData.getSubModules().get(position - 1);
        
        // PDF feeds are downloaded through Utils.downloadPdf. Every other feed is opened with the
        // intent from parseItemClick, using request code 0.
        if (!isPdf(item.getFeedURL(), true)) {
            final Intent i = parseItemClick(item);
            startActivityForResult(i, 0);
        } else {
            Utils.downloadPdf(this, item.getFeedURL());
        }
        // Tracked on both branches.
        addTrackEvent("Emergency", "Selected Emergency Link", item.getTitle(), 0);
    }

    @Override
    protected String getDefaultParam() {
        return "33";
    }

    @Override
    protected String getDefaultTitle() {
        return "Emergency";
    }

    @Override
    protected void setList(SubModuleData subModuleData) {
        this.subModuleData = subModuleData;
        // A new adapter is made on each call, so it always reflects the latest data.
        listView.setAdapter(new CustomAdapter(this, subModuleData));
        listView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        // listState is null until the first item click, so the first load starts at the top.
        if(listState != null) {
            listView.onRestoreInstanceState(listState);
        }
    }
    
    /**
     * Adapter that adds one header row in front of the submodules. The header is view type 0 and
     * the submodule rows are view type 1.
     */
    private class CustomAdapter extends BaseAdapter {
        private Activity context;
        private SubModuleData subModuleData;
        private final static int TYPE_HEADER = 0;
        
        private final static int TYPE_ITEM = 1;

        private CustomAdapter(Context context, SubModuleData subModuleData) {
            this.subModuleData = subModuleData;
            this.context = (Activity) context;
        }
        
        @Override
        public int getCount() {
            // The extra row is the header. For example, 3 submodules give 4 rows.
            return subModuleData.getSubModules().size() + 1;
        }
        
        @Override
        public int getViewTypeCount() {
            return 2;
        }
        
        /**
         * Two view types let the ListView recycle header and item views separately.
         */
        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_HEADER : TYPE_ITEM;
        }

        @Override
        public Object getItem(int position) {
            // Returns null for the header. Every other position returns the submodule one index
            // lower.
            return position == 0 ? null : subModuleData.getSubModules().get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Keeps the header row from being clicked or selected.
            return position != 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final int type = getItemViewType(position);
            switch (type) {
            case TYPE_HEADER:
                // The tag holds the view type as an Integer and is set after each bind. A recycled
                // view is reused as the header only when its tag says header; otherwise the header
                // layout is inflated again.
                if (convertView == null || ((Integer) convertView.getTag()).intValue() != TYPE_HEADER) {
                    final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.emergency_common_innerheader_row, null);
                }

                final TextView tvTitle = (TextView) convertView
                        .findViewById(R.id.emergency_common_tvTitle);
               
                if ((subtitle != null) && (!subtitle.equals(""))) {
                    tvTitle.setText(subtitle);
                } else {
                    tvTitle.setText("Links");
                }
                
                convertView.setTag(TYPE_HEADER);
                break;
            case TYPE_ITEM:
                if (convertView == null || ((Integer) convertView.getTag()).intValue() != TYPE_HEADER) {
                    final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.emergency_emergencylinks_row, null);
                }
                convertView.setTag(TYPE_ITEM);
                // The last row gets the bottom-row drawable and all other items get the middle-row
                // one. For example, with a count of 4 the bottom drawable goes on position 3.
                if (position == getCount() - 1) {
                    convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.emergency_inner_bottomrow));
                } else {
                    convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.emergency_inner_middlerow));
                }

                final TextView tvText = (TextView) convertView
                        .findViewById(R.id.emergency_links_tvTitle);

                final SubModule item = (SubModule) getItem(position);

                tvText.setText(item.getTitle());
                break;
            default:
                break;
            }
            // Every row, header included, is passed to getCustomRow on the hosting activity, cast
            // to BaseActivity. The view it returns is what the list displays.
            return ((BaseActivity) context).getCustomRow(context, convertView);
        }

    }

    @Override
    protected void onBackButtonPressed(View view) {
        // The back button simply finishes this activity.
        this.finish();
    }

    @Override
    protected void onForwardButtonPressed(View view) {

    }

}
