/*
 * Holds a list of video items that Gson can fill from the JSON keys named in the annotations, and
 * that can be passed between Android components as a Parcelable. Each item writes its nine fields
 * to a Parcel and reads them back in the same order. The outer feed writes the whole list as a
 * typed list and rebuilds it through the item CREATOR. addFeed keeps ids unique, while setFeed
 * installs a caller's list as is.
 */
package com.talredex.Straxis.XMultimedia.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VimeoFeed implements Parcelable {

    public static class VimeoItem implements Parcelable {

        @SerializedName("id")
        private String id;
        @SerializedName("title")
        private String title;
        @SerializedName("description")
        private String description;
        @SerializedName("thumbnail_small")
        private String minimage;
        @SerializedName("thumbnail_medium")
        private String imageurl;
        @SerializedName("url")
        private String url;
        @SerializedName("duration")
        private int duration;
        @SerializedName("stats_number_of_likes")
        private String likes;
        @SerializedName("stats_number_of_plays")
        private String plays;

        /**
         * Leaves every field null, or zero for duration, until setters fill them.
         */
        public VimeoItem() {

        }

        /**
         * Reads fields in exactly the order writeToParcel writes them: id, title, description,
         * small thumbnail, medium thumbnail, url, duration, likes, plays. Adding or moving a field
         * on one side only shifts every later read.
         */
        public VimeoItem(Parcel in) {

            setId(in.readString());
            setTitle(in.readString());
            setDescription(in.readString());
            setMinImage(in.readString());
            setImageurl(in.readString());
            setUrl(in.readString());
            setDuration(in.readInt());
            setStatLikes(in.readString());
            setStatPlays(in.readString());

        }

        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }

        public void setMinImage(String minimage) {
            this.minimage = minimage;
        }

        public String getMinImage() {
            return minimage;
        }

        public void setImageurl(String imageurl) {
            this.imageurl = imageurl;
        }

        public String getImageurl() {
            return imageurl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getDuration() {
            return duration;
        }

        public void setStatLikes(String likes) {
            this.likes = likes;
        }

        public String getStatLikes() {
            return likes;
        }

        public void setStatPlays(String plays) {
            this.plays = plays;
        }

        public String getStatPlays() {
            return plays;
        }

        public static final Creator<VimeoItem> CREATOR = new Creator<VimeoItem>() {

            @Override
            public VimeoItem[] newArray(int size) {
                return new VimeoItem[size];
            }

            @Override
            public VimeoItem createFromParcel(Parcel source) {
                return new VimeoItem(source);
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

            // This order is what the Parcel constructor reads back, so the two must change
            // together; duration is the one int and needs writeInt to match readInt.
            dest.writeString(getId());
            dest.writeString(getTitle());
            dest.writeString(getDescription()
            );
            dest.writeString(getMinImage());
            dest.writeString(getImageurl());
            dest.writeString(getUrl());
            dest.writeInt(getDuration());
            dest.writeString(getStatLikes());
            dest.writeString(getStatPlays());

        }
    }

    /**
     * Starts as an empty list, so getFeeds does not return null on a new feed unless setFeed
     * replaces the list.
     */
    @SerializedName("")
    private ArrayList<VimeoItem> feeds = new ArrayList<VimeoItem>();

    public VimeoFeed() {

    }

    public VimeoFeed(Parcel data) {
        // Fills the list made by the field initializer, with items in the order writeToParcel
        // wrote them.
        data.readTypedList(feeds, VimeoItem.CREATOR);
    }

    /**
     * Appends the item only when no listed item has an equal id, so the first copy wins. For
     * example, adding ids a, b, a leaves a and b. The check scans the whole list each time.
     */
    public void addFeed(final VimeoItem feedItem) {
        boolean isPresent = false;
        for (VimeoItem feed : feeds) {
            if (feed.getId().equals(feedItem.getId())) {
                isPresent = true;
                break;
            }
        }

        if (!isPresent) {
            feeds.add(feedItem);
        }
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up here and addFeed adds
     * into it.
     */
    public void setFeed(final ArrayList<VimeoItem> feeds) {
        this.feeds = feeds;
    }

    public ArrayList<VimeoItem> getFeeds() {
        return feeds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each item is written by its own writeToParcel and read back with VimeoItem.CREATOR.
        dest.writeTypedList(feeds);
    }

    public static final Creator<VimeoFeed> CREATOR = new Creator<VimeoFeed>() {

        @Override
        public VimeoFeed[] newArray(int size) {
            return new VimeoFeed[size];
        }

        @Override
        public VimeoFeed createFromParcel(Parcel source) {
            return new VimeoFeed(source);
        }
    };

}
