/*
 * Holds a countdown read from JSON through Gson's serialized names, and lets it travel between
 * Android components as a Parcelable. The outer timer wraps one nested CountDown and writes it as
 * a nested parcelable. CountDown writes its three strings in a fixed order, and its Parcel
 * constructor reads them back in that same order.
 */
package com.talredex.Straxis.Debate.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DebateTimer implements Parcelable {

    /**
     * Filled from the "countdown" JSON key; it stays null until Gson, the setter or a parcel
     * supplies a value.
     */
    @SerializedName("countdown")
    private CountDown countDownobject;

    public DebateTimer() {
        // DEFAULT CONSTRUCTOR
    }
    
    public DebateTimer(Parcel in) {
        // Reads the nested CountDown with this class's loader; a null written by writeToParcel
        // comes back as null.
        setCountDownobject((CountDown) in.readParcelable(DebateTimer.class.getClassLoader()));
    }
    
    public void setCountDownobject(CountDown countDownobj) {
        countDownobject = countDownobj;
    }
    
    public CountDown getCountDownobject() {
        return countDownobject;
    }
    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * The Parcelable machinery uses this static CREATOR to rebuild timers and typed arrays of
     * them.
     */
    public static final Parcelable.Creator<DebateTimer> CREATOR = new Creator<DebateTimer>() {
        public DebateTimer[] newArray(int size) {
            return new DebateTimer[size];
        }

        public DebateTimer createFromParcel(Parcel in) {
            return new DebateTimer(in);
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the nested object with flags 0, so it is read back by the Parcel constructor
        // above.
        dest.writeParcelable(getCountDownobject(), 0);
    }
    
    /**
     * Carries the target date-time string plus the label and completed texts, each mapped from its
     * own JSON key.
     */
    public static class CountDown implements Parcelable{
        @SerializedName("datetime")
        private String timeStamp = "";
        
        @SerializedName("labelText")
        private String labelText = "";
        
        @SerializedName("completedText")
        private String completedText = "";
        
        /**
         * The read order must match writeToParcel exactly: timestamp, then label, then completed
         * text.
         */
        public CountDown(Parcel in) {
            setTimeStamp(in.readString());
            setLabelText(in.readString());
            setCompletedText(in.readString());
        } 
        
        public void setTimeStamp(String timestampStr) {
            this.timeStamp = timestampStr;
        }
        
        public String getTimeStamp() {
            return timeStamp;
        }
        
        public void setCompletedText(String countDownText) {
            this.completedText = countDownText;
        }
        
        public String getCompletedText() {
            return completedText;
        }
        
        public void setLabelText(String lab) {
            this.labelText = lab;
        }
        
        public String getLabelText() {
            return labelText;
        }
        @Override
        public int describeContents() {
            return 0;
        }
        
        public static final Parcelable.Creator<CountDown> CREATOR = new Creator<CountDown>() {
            public CountDown[] newArray(int size) {
                return new CountDown[size];
            }

            public CountDown createFromParcel(Parcel in) {
                return new CountDown(in);
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Any change to this write order must be repeated in the Parcel constructor, or the
            // fields come back swapped.
            dest.writeString(getTimeStamp());
            dest.writeString(getLabelText());
            dest.writeString(getCompletedText());
        }
    }
}
