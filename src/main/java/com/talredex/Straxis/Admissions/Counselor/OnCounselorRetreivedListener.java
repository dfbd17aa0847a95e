package com.talredex.Straxis.Admissions.Counselor;

import com.talredex.Straxis.Admissions.Counselor.Model.Counselor;

import java.util.ArrayList;

/**
 * Receives the result of a RetreiveCounselorTask on the UI thread; statusCode is -1 when the
 * lookup failed.
 */
public interface OnCounselorRetreivedListener {
	public void onCounselorsRetreived(ArrayList<Counselor> counselors, int statusCode);
}
