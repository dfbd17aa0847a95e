package com.talredex.Straxis.UI;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.ShareAppData;
import com.talredex.Straxis.GlobalShare.Model.ShareData;
import com.talredex.Straxis.GlobalShare.ShareDialog;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Radio.Activity.RadioActivity;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.WebView.Activity.URLWebView;
import com.talredex.Straxis.XMultimedia.Activity.ImageGrid;
import com.talredex.Straxis.XMultimedia.Activity.VideoList;

import java.util.ArrayList;

/*******************************************************************************
 * 
 * This class is used for creating the Bottombar which is common across activities
 * 
 ******************************************************************************/
public class BottomBar extends RelativeLayout implements View.OnClickListener {

	/**
	 * @Field context Activity object in which
	 *        the bottom bar is included
	 */
	private Activity context;

	/**
	 * @Field isChant flag to check whether the chant
	 *        was played or not
	 */
	public static boolean isChant = true;

	/**
	 * @Field milliSecs milliseconds of chant
	 *        remaining.
	 */
	public static long milliSecs;

	/**
	 * @Field mediaPlayer Reference Variable for
	 *        MediaPlayer class to play chant
	 */
	private static MediaPlayer mediaPlayer;

	/**
	 * @Field chantCounter Reference Variable for MyCount
	 *        class
	 */
	public MyCount chantCounter;

	/**
	 * @Field share ImageView object
	 */
	protected ImageView share;

	/**
	 * @Field video ImageView object
	 */
	protected ImageView video;

	/**
	 * @Field contact ImageView object
	 */
	protected ImageView contact;

	/**
	 * @Field image ImageView object
	 */
	protected ImageView image;

	/**
	 * @Field music ImageView object
	 */
	protected ImageView music;			

	/**
	 * @Field mainmenu ImageView object
	 */
	protected ImageView mainmenu;

	/**
	 * @Field events ImageView object
	 */
	protected ImageView events;

	/**
	 * @Field hometext TextView object
	 */
	private TextView hometext;

	/**
	 * @Field ApplicationController Reference
	 *        Variable for ApplicationController class
	 */
	private ApplicationController controller;

	/**
	 * @Field isPlaying flag which indicates
	 *        whether the chant started playing
	 */
	public static boolean isPlaying = false;

	/**
	 * @Field myMediaDuration duration of chant in
	 *        seconds
	 */
	static long myMediaDuration;

	/**
	 * @Field RadioActivity Reference Variable
	 *        for RadioActivity class
	 */
	private RadioActivity radio;

	/**
	 * @Field isAccessibilityEnabled IsAccessibilityEnabled condition to check
	 *        whether accessibility is enabled
	 */
	private boolean isAccessibilityEnabled = false;

	/**
	 * @Field isBarFocused IsBarFocused condition to know the current focus of
	 *        the Bottom bar.
	 */
	private boolean isBarFocused = false;

	/**
	 * @Field usecontact Contains property value for ui
	 */
	private String usecontact;

	/**
	 * @Field useevents Contains property value for ui
	 */
	private String useevents;

	/**
	 * @Field usevideosevents Contains property value for ui
	 */
	private String usevideosevents;

	/**
	 * @Field wave images shown while the chant plays
	 */
	private ImageView first, second, third, forth;

	/**
	 * @Field shareData ShareData object required for sharing our app
	 */
	private static ShareData shareData = null;

	/**
	 * @Field shareAppData ShareAppData object required for sharing our app
	 */
	private static ShareAppData shareAppData;

	/**
	 * @Field shareAppDialog ShareDialog object required reference for
	 *        ShareDialog class
	 */
	private ShareDialog shareAppDialog;

	/**
	 * @Field inflatedView View object variable reference for inflated layout
	 */
	private View inflatedView = null;
	
	private int currentViewId;
	
	private String bottomBarUI; 
	private int bottomBarLayout;
	
	private static final String TAG = "BottomBar";
	/**
	 * Holds the ids of the matching focusable icons in the order the focus search returns them.
	 */
	private int[] bottomBarIds = new int[5];

	ArrayList<View> views;

	/**
	 * @Name BottomBar()<BR>
	 * @Description Constructor for BottomBar class
	 * @return void<BR>
	 */
	public BottomBar(Activity context, boolean isShareAppData) {
		super(context);
		setId(R.id.bottombar_layout);
		Log.d(TAG, " in constructor");
		this.context = context;
		controller = (ApplicationController) context.getApplicationContext();

		this.isAccessibilityEnabled = ApplicationController
				.isAccessibilityEnabled();

		// Used only to pause the radio before a chant starts.
		radio = new RadioActivity();
		bottomBarUI = Utils.getUIChoice(context);
		bottomBarLayout = controller.getBottomBarLayout(Utils.getUIChoice(context));
		
		inflatedView = View.inflate(context, bottomBarLayout, null);

		// Only these two layouts are cast to TableLayout; on extra-high resolution their columns
		// stretch to fill the width.
		if (controller.isXHighResolution && 
				(bottomBarLayout == R.layout.ui_bottombar || 
				 bottomBarLayout == R.layout.ui_bottombar_wheel)) {
			TableLayout layout = (TableLayout)inflatedView.findViewById(R.id.bottom_layout);
			layout.setStretchAllColumns(true);
			}
		// Must run after inflation and after controller and bottomBarLayout are set, since it
		// looks up views in inflatedView and reads both.
		setListeners();

		// shareAppData is static, so each new bar replaces it and picks up any ShareData set
		// earlier.
		if (shareData != null)
			shareAppData = new ShareAppData(context, shareData);
		else
			shareAppData = new ShareAppData(context);

		shareAppDialog = new ShareDialog(context, shareAppData);

		controller = (ApplicationController) context.getApplicationContext();
		addView(inflatedView);

		// Keeps only the icon views from the focusables, in focus order.
		views = inflatedView.getFocusables(View.FOCUS_DOWN);
		bottombarViews = new ArrayList<View>();
		int counter = 0;
		Log.d("", " views size "+views.size());
		for (View view : views) {
			
			int x = view.getId();
			if (x == R.id.bottombar_contact_icon || x == R.id.bottombar_share_icon 
					|| x == R.id.bottombar_videos_icon || x == R.id.bottombar_chant_icon
					|| x == R.id.bottombar_pics_icon || x == R.id.bottombar_mainapp_icon) {
				bottombarViews.add(view);
				bottomBarIds[counter++] = x;
				Log.d(TAG, " " + x);
				
			} 
			
		}
	
		
	}

	/**
	 * @Name Bottombar()<BR>
	 * @Description Constructor
	 * @param context
	 *            Activity in which the bottom bar is included
	 * @return void<BR>
	 */
	public BottomBar(Activity context) {
		this(context, true);
		setId(R.id.bottombar_layout);
	}

	/**
	 * @Name Bottombar()<BR>
	 * @Description Constructor
	 * @param context
	 *            Activity in which the bottom bar is included
	 * @return void<BR>
	 */
	public BottomBar(Activity context, boolean isRadio, boolean isSaved) {
		this(context, true);
	}

	/**
	 * @Name onWindowFocusChanged()
	 * @Description The method to set the states of the music icon bars in
	 *              bottom bar,onwindowfocus changed it generates ui changes
	 * @param hasWindowFocus
	 * @return void
	 *         <p>
	 */
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// When no chant is playing, any leftover timer is stopped and the waves are hidden.
		if (!isPlaying) {
			
			if (chantCounter != null)
				chantCounter.cancel();
			makeWavesInvisible();
			refreshView();
		} else {
			
			makeWavesInvisible();
			if (chantCounter != null) {
				// The old timer is cancelled first so two timers never drive the same wave images.
				// The new one resumes from the remaining milliSecs at 100 ms ticks.
				chantCounter.cancel();
			}
			makeWavesInvisible();
			chantCounter = new MyCount(milliSecs, 100);
			chantCounter.start();
		}
	}

	/**
	 * @Name onFocusChanged()
	 * @Description The method to set the focus of main screens after coming
	 *              from bottom bar
	 * @param hasfocus
	 *            hasfocus flag to check whether the focus is gained
	 * @return void
	 *         <p>
	 */
	public void onFocusChanged(boolean hasFocus) {

		// Acts only when focus is newly gained. In the list2 UI the main menu icon takes focus;
		// otherwise the contact icon does when it is shown, and the chant icon when it is not.
		if (hasFocus && !isBarFocused) {
			isBarFocused = true;
			if (usecontact.equalsIgnoreCase("true")) {				
				if (bottomBarUI.equalsIgnoreCase("list2"))
					mainmenu.requestFocus();
				else
					contact.requestFocus();
			}

			else {
				if (music != null)
					music.requestFocus();
			}

			Log.i("BottomBar", "onFocusChanged");
		} else {
			isBarFocused = false;
		}
	}

	public boolean hasChant() {
		// Contact and chant share one slot: the chant icon is shown exactly when useContact is not
		// "true" and useVideosEvents is not "true".
		return (!usecontact.equalsIgnoreCase("true") && !usevideosevents.equalsIgnoreCase("true")) ? true : false;
	}

	public ShareData getShareData() {
		return shareData;
	}

	/**
	 * shareAppData is still null until a BottomBar has been constructed, so a non-null value must
	 * be passed only after that.
	 */
	public static void setShareData(ShareData shdata) {
		shareData = shdata;
		if (shareData != null)
			shareAppData.setShareData(shdata);
	}

	/**
	 * @Name refreshView()
	 * @Description Refresh view method to invalidate the view
	 * @param none
	 * @return void
	 *         <p>
	 */
	public void refreshView() {
		inflatedView.invalidate();
	}

	/*
	 * Method to assign listener to ImageView
	 */
	private ImageView setImageViewListener(int id) {
		ImageView imageView = (ImageView) inflatedView.findViewById(id);

		// Icons can take focus only when accessibility is enabled; otherwise they are made not
		// focusable.
		if (imageView != null && isAccessibilityEnabled)
			imageView.setOnFocusChangeListener(focusListener);
		else if (imageView != null)
			imageView.setFocusable(false);

		return imageView;
	}

	/**
	 * @Name setListeners()
	 * @Description Sets click listeners for the icons in bottom bar
	 * @param none
	 * @return void
	 *         <p>
	 */
	private void setListeners() {

		hometext = (TextView) inflatedView
				.findViewById(R.id.bottombar_home_label);

		// Set listeners here
		share = setImageViewListener(R.id.bottombar_share_icon);
		video = setImageViewListener(R.id.bottombar_videos_icon);
		image = setImageViewListener(R.id.bottombar_pics_icon);
		music = setImageViewListener(R.id.bottombar_chant_icon);
		contact = setImageViewListener(R.id.bottombar_contact_icon);
		events = setImageViewListener(R.id.bottombar_events_icon);
		mainmenu = setImageViewListener(R.id.bottombar_mainapp_icon);

		if (music != null)
		music.setVisibility(View.GONE);

		first = (ImageView) inflatedView.findViewById(R.id.wave1);
		second = (ImageView) inflatedView.findViewById(R.id.wave2);
		third = (ImageView) inflatedView.findViewById(R.id.wave3);
		forth = (ImageView) inflatedView.findViewById(R.id.wave4);

		// These flags are compared case-insensitively with "true"; any other value counts as
		// false.
		usecontact = getResources().getString(R.string.useContact);

		useevents = getResources().getString(R.string.useEvents);

		usevideosevents = getResources().getString(R.string.useVideosEvents);
		
		TextView chantLabel = (TextView) inflatedView.findViewById(R.id.bottombar_chant_label);
		TextView contactLabel = (TextView) inflatedView.findViewById(R.id.bottombar_contact_label);
		TextView eventsLabel = (TextView) inflatedView.findViewById(R.id.bottombar_events_label);
		TextView videosLabel = (TextView) inflatedView.findViewById(R.id.bottombar_videos_label);
		TextView shareLabel = (TextView) inflatedView.findViewById(R.id.bottombar_share_label);
		TextView picLabel = (TextView) inflatedView.findViewById(R.id.bottombar_pics_label);
		
		if (controller.isXHighResolution) {
			
			if (chantLabel != null) chantLabel.setTextSize(10.0f);
			if (contactLabel != null) contactLabel.setTextSize(10.0f);
			if (eventsLabel != null) eventsLabel.setTextSize(10.0f);
			if (videosLabel != null) videosLabel.setTextSize(10.0f);
			if (picLabel != null) picLabel.setTextSize(10.0f);
			if (shareLabel != null) shareLabel.setTextSize(10.0f);
			if (hometext != null) hometext.setTextSize(10.0f);
			
			if (bottomBarLayout == R.layout.ui_bottombar_wheel) {
				RelativeLayout rl = (RelativeLayout)inflatedView.findViewById(R.id.bottomcolorstrip);
				LayoutParams rlp = (LayoutParams)rl.getLayoutParams();
				// The 8 dip margin is converted to pixels for the current screen density.
				rlp.topMargin = Utils.dipConverter(context, 8.0f);
				rl = (RelativeLayout)inflatedView.findViewById(R.id.bottomcolorstrip);
				rl.setLayoutParams(rlp);
			}
		}

		if (usecontact.equalsIgnoreCase("true")) {
			if (music != null)
			music.setVisibility(View.GONE);
			if (chantLabel != null) {
				chantLabel.setVisibility(View.GONE);
			}
			if (contact != null) {
				contact.setVisibility(View.VISIBLE);
				contact.setOnClickListener(DisplayListener);
			}
			if (contactLabel != null) {
				contactLabel.setVisibility(View.VISIBLE);
			}
		} else {
			if (music != null) {
				music.setVisibility(View.VISIBLE);
				music.setOnClickListener(DisplayListener);
			}
			if (chantLabel != null) {
				chantLabel.setVisibility(View.VISIBLE);
			}
			if (contact != null) {
				contact.setVisibility(View.GONE);
			}
			if (contactLabel != null) {
				contactLabel.setVisibility(View.GONE);
			}
		}

		if (share != null) {
			share.setOnClickListener(DisplayListener);
		}

		if (mainmenu != null) {
			mainmenu.setOnClickListener(DisplayListener);
		}

		if (useevents.equalsIgnoreCase("true")) {
			if (events != null) {
				events.setVisibility(View.VISIBLE);
				events.setOnClickListener(DisplayListener);
			}
			if (eventsLabel != null) {
				eventsLabel.setVisibility(View.VISIBLE);
			}
			if (video != null) {
				video.setVisibility(View.GONE);
			}
			if (videosLabel != null) {
				videosLabel.setVisibility(View.GONE);
			}
		} else {
			if (events != null) {
				events.setVisibility(View.GONE);
			}
			if (eventsLabel != null) {
				eventsLabel.setVisibility(View.GONE);
			}
			if (video != null) {
				video.setVisibility(View.VISIBLE);
				video.setOnClickListener(DisplayListener);
			}
			if (videosLabel != null) {
				videosLabel.setVisibility(View.VISIBLE);
			}
		}

		// Runs last, so useVideosEvents "true" overrides both earlier choices: videos and events
		// are shown and chant and contact are hidden, whatever useContact says.
		if (usevideosevents.equalsIgnoreCase("true")) {
			if (events != null) {
				events.setVisibility(View.VISIBLE);
				events.setOnClickListener(DisplayListener);
			}
			if (eventsLabel != null) {
				eventsLabel.setVisibility(View.VISIBLE);
			}
			if (video != null) {
				video.setVisibility(View.VISIBLE);
				video.setOnClickListener(DisplayListener);
			}
			if (videosLabel != null) {
				videosLabel.setVisibility(View.VISIBLE);
			}
			if (music != null) {
				music.setVisibility(View.GONE);
			}
			if (chantLabel != null) {
				chantLabel.setVisibility(View.GONE);
			}
			if (contact != null) {
				contact.setVisibility(View.GONE);
			}
			if (contactLabel != null) {
				contactLabel.setVisibility(View.GONE);
			}
		}

		if (image != null)
		image.setOnClickListener(DisplayListener);
			
		
		
		// mediaPlayer is static, so a chant started from another bar may still be playing. A
		// NullPointerException means no player has been created yet. An IllegalStateException
		// comes from isPlaying() on a released player. Both leave the bar idle.
		try {
			if (chantCounter == null && mediaPlayer.isPlaying()) {
				// 41000 ms is the same duration plus one second that playChant builds. This timer
				// is created but not started; playChant reuses it.
				chantCounter = new MyCount(41000, 100);
			} else if (mediaPlayer.isPlaying()) {
				Log.e("------------milliSecs------------", milliSecs + "");
				makeWavesInvisible();
				chantCounter.cancel();
				chantCounter = new MyCount(milliSecs, 100);
				chantCounter.start();
			}
		} catch (IllegalStateException e) {
		} catch (NullPointerException e) {
		}
		// Sets the accessibility focus order. Example: wheel layout with useContact "true" and the
		// other flags "false" gives main menu, contact, videos, pics, share. Unused slots stay 0.
		if (isAccessibilityEnabled) {
			if (bottomBarLayout == R.layout.ui_bottombar_wheel ||
					bottomBarLayout == R.layout.ui_bottombar) {
				int[] flowIdArray = new int[5];
				int counter = 0;
				if (bottomBarLayout != R.layout.ui_bottombar) {
					flowIdArray[counter++] = R.id.bottombar_mainapp_icon;
				} 
				
				// This check is for "false" itself, so a useVideosEvents value that is neither
				// "true" nor "false" leaves both contact and chant out of the order.
				if (usevideosevents.equalsIgnoreCase("false")) {
					if (usecontact.equalsIgnoreCase("true")) {
						flowIdArray[counter++] = R.id.bottombar_contact_icon;
					} else {
						flowIdArray[counter++] = R.id.bottombar_chant_icon;
					}
				}
				if (usevideosevents.equalsIgnoreCase("true")) {
					flowIdArray[counter++] = R.id.bottombar_videos_icon;
					flowIdArray[counter++] = R.id.bottombar_events_icon;
				} else if (useevents.equalsIgnoreCase("true")) {
					flowIdArray[counter++] = R.id.bottombar_events_icon;
				} else {
					flowIdArray[counter++] = R.id.bottombar_videos_icon;
				}
				if (bottomBarLayout == R.layout.ui_bottombar) {
					flowIdArray[counter++] = R.id.bottombar_mainapp_icon;
				} 
				flowIdArray[counter++] = R.id.bottombar_pics_icon;
				
				flowIdArray[counter++] = R.id.bottombar_share_icon;
			
				Utils.enableFocusToItems((ViewGroup)inflatedView.findViewById(R.id.bottombar_iconrow), true, flowIdArray);
			
			} else {
				
				int flowIdArray[] = new int[2];
				flowIdArray[0] = R.id.bottombar_mainapp_icon;
				flowIdArray[1] = R.id.bottombar_share_icon;
				Utils.enableFocusToItems((ViewGroup)inflatedView.findViewById(R.id.bottombar_layout), true, flowIdArray);
				
			}
			
			// Down and right from share lead back to share, so focus stays on the last icon.
			share.setNextFocusDownId(R.id.bottombar_share_icon);
			share.setNextFocusRightId(R.id.bottombar_share_icon);
			
			
		}
		
	}

	/**
	 * @Name DisplayListener
	 * @Description Click listener for the bottom bar icons
	 * @param none
	 * @return void
	 *         <p>
	 */
	private View.OnClickListener DisplayListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.bottombar_pics_icon) {
				refreshView();
				Intent picintent = new Intent(context, ImageGrid.class);
				picintent.putExtra("calledfrom", "bottombar");
				// SINGLE_TOP reuses the target activity if it is already on top instead of
				// stacking a copy.
				picintent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(picintent);
			}

			else if (v.getId() == R.id.bottombar_chant_icon) {
				refreshView();
				playChant();
				inflatedView.requestLayout();
			} else if (v.getId() == R.id.bottombar_contact_icon) {
				refreshView();
				
				String contactlink = context.getResources().getString(
						R.string.contactLink);

				// An empty contactLink falls back to the activity picked by ActivityPicker.
				if (contactlink != null && !contactlink.equalsIgnoreCase("")) {
					Intent contactintent = new Intent(context,
							URLWebView.class);
					contactintent.putExtra("Link", contactlink);
					contactintent.putExtra("Callingfrom", "Contact");
					contactintent
							.putExtra("Title", context.getResources()
									.getString(R.string.contacttopheading));
					// REORDER_TO_FRONT brings an existing instance forward instead of creating
					// another.
					contactintent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					
					context.startActivityForResult(contactintent,0);
				}

				else {
					Intent contactintent = ActivityPicker.pickActivity(
							context, 1008,
							9999, null, null, null);
					contactintent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);					
					context.startActivityForResult(contactintent,50);
				}
			}

			else if (v.getId() == R.id.bottombar_videos_icon) {
				refreshView();
				Intent intent1 = new Intent(context, VideoList.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent1.putExtra("Callingfrom", "bottombar");
				BottomBar.this.context.startActivity(intent1);
			} else if (v.getId() == R.id.bottombar_mainapp_icon) {
				refreshView();
				Intent intent1 = Utils.switchMainScreen(controller, context, controller.isInPrimaryUI());
				// CLEAR_TOP removes activities above the main screen, and the host activity is
				// finished as well.
				intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent1.putExtra("animate", false);
				context.startActivity(intent1);
				context.finish();
			}

			else if (v.getId() == R.id.bottombar_share_icon) {
				refreshView();
				shareAppDialog.showDialog();
			}

			else if (v.getId() == R.id.bottombar_events_icon) {
				Intent intent1 = ActivityPicker.pickActivity(context,
						3, 9999, null, null,
						null);
				intent1.putExtra("Title", "Events");
				context.startActivityForResult(intent1, 50);
			}
			refreshView();
		}

	};

	private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			
			refreshView();
		}
	};
		

	/**
	 * @Name playChant()
	 * @Description Start or Pause Chant method to play or pause the chant
	 * @param none
	 * @return void
	 *         <p>
	 */
	public void playChant() {

		// isChant is true while no chant is playing, so a click either starts the chant or stops
		// it.
		if (isChant) {

			if (radio != null) {
				radio.pause();
			}

			initMediaPlayer();
			if (chantCounter == null) {
				// One extra second is added so the final tick with under 1000 ms left comes after
				// the audio has run. Example: a 40000 ms clip gives a 41000 ms timer.
				chantCounter = new MyCount(mediaPlayer.getDuration() + 1000,
						100);
			}
			chantCounter.start();
			isChant = false;
		} else {
			// Reached on a second click and from onTick near the end.
			stopChant();
		}

	}

	/**
	 * Returns isChant: true while idle, false while a chant plays.
	 */
	public boolean isChantplaying() {
		return isChant;
	}

	/**
	 * @Name stopChant()
	 * @Description Stops the chant, releases the player and hides the waves
	 * @param none
	 * @return void
	 *         <p>
	 */
	public void stopChant() {
		
		// The player is stopped before release. chantCounter is cleared so the next start builds a
		// timer from the new player's duration.
		mediaPlayer.stop();
		makeWavesInvisible();
		chantCounter.cancel();
		mediaPlayer.release();
		isChant = true;
		isPlaying = false;
		chantCounter = null;
	}

	public class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onTick(long millisUntilFinished) {
			milliSecs = millisUntilFinished;
			// Picks one of four waves from the whole seconds left, cycling every 4 s. Example:
			// 41000 gives 41 % 4 = 1, the third wave; 39500 gives 39 % 4 = 3, the first. As time
			// falls, the waves run first, second, third, fourth.
			long x = ((millisUntilFinished / 1000) % 4);
			Log.d("XX", "T " + x);
			if (x == 3) {
				forth.setVisibility(View.INVISIBLE);
				third.setVisibility(View.INVISIBLE);
				second.setVisibility(View.INVISIBLE);
				first.setVisibility(View.VISIBLE);
			} else if (x == 2) {
				forth.setVisibility(View.INVISIBLE);
				third.setVisibility(View.INVISIBLE);
				second.setVisibility(View.VISIBLE);
				first.setVisibility(View.INVISIBLE);
			} else if (x == 1) {
				forth.setVisibility(View.INVISIBLE);
				third.setVisibility(View.VISIBLE);
				second.setVisibility(View.INVISIBLE);
				first.setVisibility(View.INVISIBLE);
			} else if (x == 0) {
				forth.setVisibility(View.VISIBLE);
				third.setVisibility(View.INVISIBLE);
				second.setVisibility(View.INVISIBLE);
				first.setVisibility(View.INVISIBLE);
			}

			if (milliSecs < 1000 && isPlaying) {
				Log.e("------------stop Chant------------", milliSecs + "");
				// isChant is forced false so playChant takes its stop branch.
				isChant = false;
				playChant();

			}

			forth.invalidate();
			third.invalidate();
			second.invalidate();
			first.invalidate();
			getInflatedView().invalidate();

		}

	}

	public void initMediaPlayer() {
		mediaPlayer = MediaPlayer.create(context, R.raw.hail);
		// Integer division, so the duration is in whole seconds.
		myMediaDuration = mediaPlayer.getDuration() / 1000;
		mediaPlayer.start();
		// Static, so every bar and onWindowFocusChanged can see that a chant is running.
		isPlaying = true;
	}

	/**
	 * @Name makeWavesInvisible()
	 * @Description Make wave images in bottombar invisible method to make the
	 *              sound wave images invisible
	 * @param none
	 * @return void
	 *         <p>
	 */
	private void makeWavesInvisible() {
		if (forth != null) {
			forth.setVisibility(View.INVISIBLE);
		}
		if (third != null) {
			third.setVisibility(View.INVISIBLE);
		}
		if (second != null) {
			second.setVisibility(View.INVISIBLE);
		}
		if (first != null) {
			first.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Clicks on the icons are handled by DisplayListener, not here.
	 */
	public void onClick(View v) {
		
	}
	
	public boolean hasGotFocus() {
		return isBarFocused;
	}
	
	public void setBarFocus(boolean focus) {
		isBarFocused = focus;
	}

	public void setMusic(ImageView music) {
		this.music = music;
	}

	public ImageView getMusic() {
		return music;
	}

	public void setInflatedView(View inflatedView) {
		this.inflatedView = inflatedView;
	}

	public View getInflatedView() {
		return inflatedView;
	}
	
	public MediaPlayer getPlayer() {
		return mediaPlayer;
	}
	
	private ArrayList<View> bottombarViews;	
	
	

}
