/*
 * Holds the multimedia feed as a list of Feed objects, each with its own images and media items.
 * The outer class is not Parcelable, but each Feed is, and writing a Feed carries its image and
 * media lists with it, so one feed with all its content can pass through a Parcel. getFeeds
 * returns the live list, and doClear empties it in place, so a caller holding that list sees it
 * empty.
 */
package com.talredex.Straxis.XMultimedia.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The multimedia feed: a list of feeds (galleries, media lists, video channels, links).
 */
public class MultimediaFeed {

	/**
	 * Filled in feed order by addFeed.
	 */
	private ArrayList<Feed> feeds = new ArrayList<Feed>();

	public ArrayList<Feed> getFeeds() {
		return feeds;
	}

	public void addFeed(Feed feed) {
		feeds.add(feed);
	}

	public void doClear() {
		feeds.clear();
	}

	/**
	 * One feed: its name, type, id, URL and default flag, with its images and its media items.
	 */
	public static class Feed implements Parcelable {

		private String name;
		private String type;
		private String ID;
		private String URL;
		private String defaultID;
		private String createdOn;
		private ArrayList<Image> images = new ArrayList<Image>();
		private ArrayList<Media> medias = new ArrayList<Media>();

		public Feed() {
		}

		/**
		 * Reads six strings, then the image list, then the media list, the order writeToParcel
		 * writes them. Both lists already exist from their field initialisers and are filled in
		 * place.
		 */
		private Feed(Parcel in) {
			name = in.readString();
			type = in.readString();
			ID = in.readString();
			URL = in.readString();
			defaultID = in.readString();
			createdOn = in.readString();
			in.readTypedList(images, Image.CREATOR);
			in.readTypedList(medias, Media.CREATOR);
		}

		/**
		 * Any new field must be written here and read in the Parcel constructor at the same
		 * position, or every later value shifts.
		 */
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(name);
			dest.writeString(type);
			dest.writeString(ID);
			dest.writeString(URL);
			dest.writeString(defaultID);
			dest.writeString(createdOn);
			dest.writeTypedList(images);
			dest.writeTypedList(medias);
		}

		/**
		 * Returns 0 because no file descriptors are written.
		 */
		public int describeContents() {
			return 0;
		}

		/**
		 * Rebuilds a Feed through the private Parcel constructor; newArray gives an empty array of
		 * the requested size.
		 */
		public static final Parcelable.Creator<Feed> CREATOR = new Parcelable.Creator<Feed>() {
			public Feed createFromParcel(Parcel in) {
				return new Feed(in);
			}

			public Feed[] newArray(int size) {
				return new Feed[size];
			}
		};

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getID() {
			return ID;
		}

		public void setID(String ID) {
			this.ID = ID;
		}

		public String getURL() {
			return URL;
		}

		public void setURL(String URL) {
			this.URL = URL;
		}

		public String getDefaultID() {
			return defaultID;
		}

		public void setDefaultID(String defaultID) {
			this.defaultID = defaultID;
		}

		public void setCreatedOn(String createdOn) {
			this.createdOn = createdOn;
		}

		/**
		 * Returns the live list typed as List; adding to it changes this feed.
		 */
		public List<Image> getImages() {
			return images;
		}

		/**
		 * Appends one image to the end of the list.
		 */
		public void addImages(Image image) {
			images.add(image);
		}

		public ArrayList<Media> getMedias() {
			return medias;
		}

		public void addMedia(Media media) {
			medias.add(media);
		}

		/**
		 * A picture of a gallery, with its thumbnail (low-res) and full-size (high-res) URLs.
		 */
		public static class Image implements Parcelable {

			private String title;
			private String caption;
			private String highResURL;
			private String lowResURL;
			private String createdOn;

			public Image() {
			}

			/**
			 * Reads title, caption, high-res URL, low-res URL and created-on, the order
			 * writeToParcel uses.
			 */
			private Image(Parcel in) {
				title = in.readString();
				caption = in.readString();
				highResURL = in.readString();
				lowResURL = in.readString();
				createdOn = in.readString();
			}

			public void writeToParcel(Parcel dest, int flags) {
				dest.writeString(title);
				dest.writeString(caption);
				dest.writeString(highResURL);
				dest.writeString(lowResURL);
				dest.writeString(createdOn);
			}

			public int describeContents() {
				return 0;
			}

			/**
			 * The only way outside code can rebuild an Image from a Parcel, since that constructor
			 * is private; Feed's Parcel constructor passes it to readTypedList.
			 */
			public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
				public Image createFromParcel(Parcel in) {
					return new Image(in);
				}

				public Image[] newArray(int size) {
					return new Image[size];
				}
			};

			public void setTitle(String title) {
				this.title = title;
			}

			public void setCaption(String caption) {
				this.caption = caption;
			}

			public String getHighResURL() {
				return highResURL;
			}

			public void setHighResURL(String highResURL) {
				this.highResURL = highResURL;
			}

			public String getLowResURL() {
				return lowResURL;
			}

			public void setLowResURL(String lowResURL) {
				this.lowResURL = lowResURL;
			}

			public void setCreatedOn(String createdOn) {
				this.createdOn = createdOn;
			}
		}

		/**
		 * A media item (audio, video, PDF or page) with its title and link.
		 */
		public static class Media implements Parcelable {

			private String title;
			private String link;

			public Media() {
			}

			/**
			 * Reads title then link, the order writeToParcel uses.
			 */
			private Media(Parcel in) {
				title = in.readString();
				link = in.readString();
			}

			public void writeToParcel(Parcel dest, int flags) {
				dest.writeString(title);
				dest.writeString(link);
			}

			public int describeContents() {
				return 0;
			}

			/**
			 * Passed by Feed's Parcel constructor to readTypedList to rebuild each media item.
			 */
			public static final Parcelable.Creator<Media> CREATOR = new Parcelable.Creator<Media>() {
				public Media createFromParcel(Parcel in) {
					return new Media(in);
				}

				public Media[] newArray(int size) {
					return new Media[size];
				}
			};

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getLink() {
				return link;
			}

			public void setLink(String link) {
				this.link = link;
			}
		}
	}
}
