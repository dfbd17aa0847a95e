package com.talredex.Straxis.HandBook.Activity;

import com.talredex.Straxis.Course.Activity.CourseDetails;
import com.talredex.Straxis.R;

/**
 * This activity shows the details for each HandBook title.
 */
public class HandBookDetails extends CourseDetails 
{
    /**
     * Constructor for this class --- just sets up the header for the
     * handbook.
     */
    public HandBookDetails()
    {
        // App header is obtained from string.xml file.
        headerResource = R.string.handbook;
    }
}
