/*
 * Holds one tweet as eight string fields and moves it between components through Parcel.
 * writeToParcel writes the fields in a fixed order and the Parcel constructor reads them back in
 * that same order, so both must change together when a field is added or moved. CREATOR lets the
 * framework rebuild single tweets or arrays of them.
 */
package com.talredex.Straxis.Twitter.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class Tweet implements Parcelable {
	
	private String createdAt;
	
	private String userId;
	
	private String text;
	
	private String profileURL;
	
	private String userName;
	
	private String screenName;
	
	private String diffTime;
	
	private String retweetName;
	
	public void setCreatedAt(String createdAt)
	{
		this.createdAt=createdAt;
	}
	
	public String getCreatedAt()
	{
		return this.createdAt;
	}
	
	public String getUserId()
	{
		return this.userId;
	}
	
	public void setUserId(String id)
	{
		this.userId=id;
	}
	
	public void setText(String text)
	{
		this.text = text;
	}
	
	public String getText()
	{
		return this.text;
	}
	
	public void setProfileURL(String profileURL)
	{
		this.profileURL=profileURL;
	}
	
	public String getProfileURL()
	{
		return this.profileURL;
	}
	
	public void setScreenName(String screenName)
	{
		this.screenName=screenName;
	}
	
	public String getScreenName()
	{
		return this.screenName;
	}
	
	public void setUserName(String userName)
	{
		this.userName = userName;
	}
	
	public String getUserName()
	{
		return this.userName;
	}
	
	public void setDiffTime(String diffTime)
	{
		this.diffTime = diffTime;
	}
	
	public String getDiffTime()
	{
		return this.diffTime;
	}
	
	public void setRetweetName(String name) {
		retweetName = name;
	}
	
	public String getRetweetName() {
		return retweetName;
	}

//Parcelable implementation

	@Override
	public int describeContents() {
		// Zero signals that the parcel holds no file descriptors, only strings.
		return 0;
	}
	
	/**
	 * 
	 * @param in The Parcel from which to read the object properties
	 */
	public Tweet(Parcel in)
	{
		// Reads must follow the exact order used in writeToParcel; a mismatch would put each value
		// into the wrong field.
		this.setCreatedAt(in.readString());
		this.setUserId(in.readString());
		this.setText(in.readString());
		this.setProfileURL(in.readString());
		this.setUserName(in.readString());
		this.setScreenName(in.readString());
		this.setDiffTime(in.readString());
		this.setRetweetName(in.readString());
	}
	
	/**
	 * Used when building a tweet from parsed data, where fields are filled through the setters.
	 */
	public Tweet() {}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeString(this.getCreatedAt());
		dest.writeString(this.getUserId());
		dest.writeString(this.getText());
		dest.writeString(this.getProfileURL());
		dest.writeString(this.getUserName());
		dest.writeString(this.getScreenName());
		dest.writeString(this.getDiffTime());
		dest.writeString(this.getRetweetName());
	}
	
	 /**
     * Static field used to regenerate object, individually or as arrays
     */
    public static final Parcelable.Creator<Tweet> CREATOR = new Creator<Tweet>() {
        public Tweet createFromParcel(Parcel source) {
        	return new Tweet(source);
        }
        // Only allocates the array; its slots stay null until filled by createFromParcel.
        public Tweet[] newArray(int size) {
            return new Tweet[size];
        }
    };

}
