package com.talredex.Straxis.HandBook.Activity;

import com.talredex.Straxis.Course.Activity.CourseList;
import com.talredex.Straxis.R;

/**
 * This activity retrieves the feed for Handbook content. The inflated view
 * is a list of HandBook titles. The list items are navigated to the HandBook
 * Details activity.
 */
public class HandBook extends CourseList
{
    /**
     * Constructor for this class; just sets up a few variables which are specific
     * to the handbook.
     */
    public HandBook() 
    {  
       // Handbook feed URL is obtained from string.xml file.
       feedResource = R.string.handbookfeed;
       
       // App header is obtained from string.xml file.
       headerResource = R.string.handbook;
       // Tapping a handbook list item opens HandBookDetails instead of the course details screen,
       // so handbook items keep the handbook header.
       detailsActivityClass = HandBookDetails.class;
    }    
}
