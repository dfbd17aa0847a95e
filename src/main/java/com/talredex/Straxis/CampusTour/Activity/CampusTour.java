package com.talredex.Straxis.CampusTour.Activity;

/**
 * The Campus Tour module's entry screen (ActivityPicker, module 19): the tour welcome, whose start
 * opens the tour map.
 */
public class CampusTour extends WelcomeTour {

}
