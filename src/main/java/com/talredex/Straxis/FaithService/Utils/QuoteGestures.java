/*
 * Drives a ViewFlipper of quotes from touch gestures. A tap advances with a fade, and a horizontal
 * fling steps forward or back with a slide. After either one, the flipper is put back on the fade
 * animations and its automatic flipping is restarted. The flingProcessed flag is cleared on every
 * down and set by a handled fling; it keeps a tap callback from advancing a second time within the
 * same gesture.
 */
package com.talredex.Straxis.FaithService.Utils;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.talredex.Straxis.R;

public class QuoteGestures extends GestureDetector.SimpleOnGestureListener
{
	private ViewFlipper quoteFlipper;
	private boolean flingProcessed;
	private Animation rightin;
	private Animation rightout;
	private Animation leftin;
	private Animation leftout;
	private Animation fadein;
	private Animation fadeout;

	public QuoteGestures( Activity context, ViewFlipper quoteFlipper )
	{
		this.quoteFlipper = quoteFlipper;

		// The slide animations are forced to 500 ms here, overriding their resource durations; the
		// fade pair keeps whatever the resources set.
		rightin = AnimationUtils.loadAnimation( context, R.anim.slide_right_in );
		rightout = AnimationUtils.loadAnimation( context, R.anim.slide_right_out );
		leftin = AnimationUtils.loadAnimation( context, R.anim.slide_left_in );
		leftout = AnimationUtils.loadAnimation( context, R.anim.slide_left_out );

		fadein = AnimationUtils.loadAnimation( context, R.anim.fadein );
		fadeout = AnimationUtils.loadAnimation( context, R.anim.fadeout );

		rightin.setDuration( 500 );
		leftin.setDuration( 500 );
		rightout.setDuration( 500 );
		leftout.setDuration( 500 );
	}

	/**
	 * Both thresholds are tiny, so a horizontal move of just over 5 pixels at more than 5 pixels
	 * per second counts as a fling.
	 */
	private static final int SWIPE_MIN_DISTANCE = 5;

	private static final int SWIPE_THRESHOLD_VELOCITY = 5;

	/**
	 * Restoring the fade pair makes the flipper's own automatic advances fade instead of slide.
	 * Stopping and then starting restarts its flip timer, so the next automatic flip waits a full
	 * interval after the user's change.
	 */
	private void resetFlipper()
	{
		quoteFlipper.setInAnimation( fadein );
		quoteFlipper.setOutAnimation( fadeout );
		quoteFlipper.stopFlipping();
		quoteFlipper.startFlipping();
	}

	public boolean onSingleTapUp( MotionEvent e )
	{
		quoteFlipper.setInAnimation( fadein );
		quoteFlipper.setOutAnimation( fadeout );
		if ( !flingProcessed )
		{
			if ( quoteFlipper.getChildCount() > 1 )
				quoteFlipper.showNext();
			resetFlipper();
		}
		return false;
	}

	/**
	 * Example: start x 300 and end x 200 gives 100 > 5, so with enough speed the next quote slides
	 * in. A move the other way shows the previous quote. Returning false leaves the event
	 * unconsumed.
	 */
	public boolean onFling( MotionEvent e1, MotionEvent e2, float vX, float vY )
	{

//		to Left
		if ( ( e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE ) && ( Math.abs( vX ) > SWIPE_THRESHOLD_VELOCITY ) )
		{
			flingProcessed = true;
			quoteFlipper.setInAnimation( leftin );
			quoteFlipper.setOutAnimation( leftout );
			if ( quoteFlipper.getChildCount() > 1 )
				quoteFlipper.showNext();
			resetFlipper();
		}
//		to Right
		else if ( e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs( vX ) > SWIPE_THRESHOLD_VELOCITY )
		{

			flingProcessed = true;
			quoteFlipper.setInAnimation( rightin );
			quoteFlipper.setOutAnimation( rightout );

			if ( quoteFlipper.getChildCount() > 1 )
				quoteFlipper.showPrevious();
			resetFlipper();
		}
		return false;
	}

	/**
	 * Clears the fling flag at the start of each gesture and returns true, so the down is reported
	 * as handled.
	 */
	public boolean onDown( MotionEvent event )
	{
		flingProcessed = false;
		return true;
	}
}
