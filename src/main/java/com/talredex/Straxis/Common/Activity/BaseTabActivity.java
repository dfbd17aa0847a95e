/*
 * Hosts a tab UI inside the app's common frame: a top bar and content area above a BottomBar, with
 * the tab layout from TabActivity moved into the content container. onCreate builds the frame in
 * code, detaches the tab layout from its current parent before adding it again, then installs the
 * frame and wires the top-bar controls. Back finishes the activity, while forward clicks are
 * received but ignored. setTitleText and getTitleText write and read the top-bar title.
 */
package com.talredex.Straxis.Common.Activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Straxis.R;
import com.talredex.Straxis.UI.BottomBar;
import com.talredex.Straxis.UI.TabUI.TabActivity;
import com.talredex.Straxis.Utils.Utils;

public abstract class BaseTabActivity extends TabActivity {
    private RelativeLayout container;
    protected ProgressBar progressBar;
    protected TextView titleTextView;
    private TextView forwardTextView;
    private ImageButton backButton;
    private ImageButton forwardButton;
    private BottomBar bottomBar;
    
    public static final int APPEND_TO_END = -1;
    protected View contentView;

    /**
     * Finishes the activity when the back arrow is pressed.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            BaseTabActivity.this.finish();
        }
    };

    /**
     * Listener for the forward arrow and text; does nothing.
     */
    private View.OnClickListener forwardClickListener = new View.OnClickListener() {
        // Empty body: the forward arrow and text stay focusable and clickable but do nothing here.
        public void onClick(View v) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout relativeLayout = new RelativeLayout(this);
        LayoutInflater factory = LayoutInflater.from(this);
        // Inflated without a parent; it gets its layout params from Rlp1 when it is added below.
        contentView = factory.inflate(R.layout.common_basetabactivity_main, null);
        RelativeLayout.LayoutParams Rlp1;
        Rlp1 = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        Rlp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Leaves 40dip for the bottom bar; at a density of 2.0 that is 80 px.
        Rlp1.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
                
        relativeLayout.addView(contentView, Rlp1);
        bottomBar = new BottomBar(this);
        RelativeLayout.LayoutParams Rlp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        Rlp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayout.addView(bottomBar, Rlp2);
        container = (RelativeLayout) contentView.findViewById(R.id.common_basetabactivity_container);
        // Empties the container so the tab layout becomes its only child.
        container.removeAllViews();
        
        
        ((ViewGroup)getTabLayout().getParent()).removeView(getTabLayout());
        // A View can have only one parent; the removeView just before detaches the tab layout,
        // otherwise addView would throw IllegalStateException.
        container.addView(getTabLayout());
        
        // The lookups below follow setContentView because Activity.findViewById searches the
        // installed content.
        setContentView(relativeLayout);
        progressBar = (ProgressBar) findViewById(R.id.common_basetabactivity_Progress);
        backButton = (ImageButton) findViewById(R.id.common_topbar_leftarrow);
        Utils.enableFocus(this, backButton);
        backButton.setOnClickListener(backClickListener);
        forwardButton=(ImageButton) findViewById(R.id.common_topbar_rightarrow);
        Utils.enableFocus(this, forwardButton);
        forwardButton.setOnClickListener(forwardClickListener);
        titleTextView = (TextView) findViewById(R.id.common_topbar_title);
        forwardTextView=(TextView) findViewById(R.id.common_topbar_righttext);
        Utils.enableFocus(this, forwardTextView);
        forwardTextView.setOnClickListener(forwardClickListener);
        Utils.setTopBarStyle(this,R.id.common_topbar_halftone,R.id.common_topbar_halfshine);
    }
    
    @Override
    public void setTitleText(String titleText) {
        // Writes only the top-bar TextView, not the window title.
        titleTextView.setText(titleText);
    }
    
    @Override
    public String getTitleText() {
        // The cast assumes the view holds a String, which is what setTitleText stores.
        return (String) titleTextView.getText();
    }
}
