package com.talredex.jvmhost;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own ViewAnimator shadow keeps the shown child in a field of its own, which the real
 * ViewSwitcher.getNextView (reading ViewAnimator's mWhichChild) never sees: TextSwitcher.setText then writes
 * every text after the first into the child already shown and shows the other, empty one. This shadow
 * implements nothing, so ViewAnimator's own code runs, as on a device (ViewFlipper, TextSwitcher,
 * ImageSwitcher). Registered for every run in robolectric.properties.
 */
@Implements(ViewAnimator.class)
public class RealViewAnimatorShadow extends ShadowViewGroup {
}
