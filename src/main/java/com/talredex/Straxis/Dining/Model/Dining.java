/*
 * Models the dining feed as a tree parcelled in one piece: Dining holds places, each place holds
 * Folders, and a Folder holds nested Folders and RecipeItems. Each class writes its fields in a
 * fixed order, and its private Parcel constructor reads them back in the same order. Lists go
 * through writeTypedList and readTypedList with the matching CREATOR, and booleans travel as ints,
 * 1 meaning true. Getters return the live lists, so changes through them alter the model.
 */
package com.talredex.Straxis.Dining.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The dining feed: places, each with day folders that hold meal folders with recipe items.
 */
public class Dining implements Parcelable {
	/**
	 * Places are kept in the order addPlace was called.
	 */
	private ArrayList<DiningPlace> places = new ArrayList<DiningPlace>();

	public static final Parcelable.Creator<Dining> CREATOR = new Parcelable.Creator<Dining>() {
		public Dining createFromParcel(Parcel in) {
			return new Dining(in);
		}

		public Dining[] newArray(int size) {
			return new Dining[size];
		}
	};

	public Dining() {
	}

	private Dining(Parcel in) {
		// readTypedList fills the list already created by the field initializer, which runs before
		// this constructor body.
		in.readTypedList(places, DiningPlace.CREATOR);
	}

	public void addPlace(DiningPlace place) {
		places.add(place);
	}

	public List<DiningPlace> getPlaces() {
		return places;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeTypedList(places);
	}

	/**
	 * Represents a dining location with its guid, its name and the folders beneath it. Only the
	 * folders can be read back through a getter.
	 */
	public static class DiningPlace implements Parcelable {
		private String iServGuid;
		private String name;
		private ArrayList<Folder> folders = new ArrayList<Folder>();

		public static final Parcelable.Creator<DiningPlace> CREATOR = new Parcelable.Creator<DiningPlace>() {
			public DiningPlace createFromParcel(Parcel in) {
				return new DiningPlace(in);
			}

			public DiningPlace[] newArray(int size) {
				return new DiningPlace[size];
			}
		};

		public DiningPlace() {
		}

		private DiningPlace(Parcel in) {
			iServGuid = in.readString();
			name = in.readString();
			// Folder here resolves to the nested Dining.Folder, so its CREATOR restores the day
			// and meal hierarchy.
			in.readTypedList(folders, Folder.CREATOR);
		}

		public void setiServGuid(String iServGuid) {
			this.iServGuid = iServGuid;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void addFolder(Folder folder) {
			folders.add(folder);
		}

		public List<Folder> getFolders() {
			return folders;
		}

		public int describeContents() {
			return 0;
		}

		public void writeToParcel(Parcel out, int flags) {
			out.writeString(iServGuid);
			out.writeString(name);
			out.writeTypedList(folders);
		}
	}

	/**
	 * Represents one node of the day and meal hierarchy, which may carry nested folders, recipe
	 * items, or both. hasSubFolder and hasItems are stored as set and are not computed from the
	 * lists.
	 */
	public static class Folder implements Parcelable {
		private String folderLink;
		private String folderName;
		/**
		 * Stored as an int sort key; nothing in this class orders folders by it.
		 */
		private int folderSort;
		private String iServGuid;
		private boolean hasSubFolder;
		private boolean hasItems;
		private ArrayList<Folder> subfolders = new ArrayList<Folder>();
		private ArrayList<RecipeItem> items = new ArrayList<RecipeItem>();

		public static final Parcelable.Creator<Folder> CREATOR = new Parcelable.Creator<Folder>() {
			public Folder createFromParcel(Parcel in) {
				return new Folder(in);
			}

			public Folder[] newArray(int size) {
				return new Folder[size];
			}
		};

		public Folder() {
		}

		private Folder(Parcel in) {
			folderLink = in.readString();
			folderName = in.readString();
			folderSort = in.readInt();
			iServGuid = in.readString();
			// 1 reads as true, and any other int as false, matching the ternaries in
			// writeToParcel.
			hasSubFolder = in.readInt() == 1;
			hasItems = in.readInt() == 1;
			// Nested folders use this same CREATOR, so the tree restores to any depth.
			in.readTypedList(subfolders, CREATOR);
			in.readTypedList(items, RecipeItem.CREATOR);
		}

		public void setFolderLink(String folderLink) {
			this.folderLink = folderLink;
		}

		public void setFolderName(String folderName) {
			this.folderName = folderName;
		}

		public String getFolderName() {
			return folderName;
		}

		public void setFolderSort(int folderSort) {
			this.folderSort = folderSort;
		}

		public int getFolderSort() {
			return folderSort;
		}

		public void setiServGuid(String iServGuid) {
			this.iServGuid = iServGuid;
		}

		public void setHasSubFolder(boolean hasSubFolder) {
			this.hasSubFolder = hasSubFolder;
		}

		public boolean isHasSubFolder() {
			return hasSubFolder;
		}

		public void setHasItems(boolean hasItems) {
			this.hasItems = hasItems;
		}

		public boolean isHasItems() {
			return hasItems;
		}

		public void addFolder(Folder folder) {
			subfolders.add(folder);
		}

		public ArrayList<Folder> getSubfolders() {
			return subfolders;
		}

		public void addItem(RecipeItem item) {
			items.add(item);
		}

		public List<RecipeItem> getItems() {
			return items;
		}

		/** The day name shown in the spinner. */
		@Override
		public String toString() {
			return folderName;
		}

		public int describeContents() {
			return 0;
		}

		public void writeToParcel(Parcel out, int flags) {
			out.writeString(folderLink);
			out.writeString(folderName);
			out.writeInt(folderSort);
			out.writeString(iServGuid);
			out.writeInt(hasSubFolder ? 1 : 0);
			out.writeInt(hasItems ? 1 : 0);
			out.writeTypedList(subfolders);
			out.writeTypedList(items);
		}
	}

	/**
	 * Represents a single menu item whose fields are all strings, cost included. Only name has a
	 * getter.
	 */
	public static class RecipeItem implements Parcelable {
		private String iServGuid;
		private String cost;
		private String name;
		private String description;
		private String category;

		public static final Parcelable.Creator<RecipeItem> CREATOR = new Parcelable.Creator<RecipeItem>() {
			public RecipeItem createFromParcel(Parcel in) {
				return new RecipeItem(in);
			}

			public RecipeItem[] newArray(int size) {
				return new RecipeItem[size];
			}
		};

		public RecipeItem() {
		}

		private RecipeItem(Parcel in) {
			iServGuid = in.readString();
			cost = in.readString();
			name = in.readString();
			description = in.readString();
			category = in.readString();
		}

		public void setiServGuid(String iServGuid) {
			this.iServGuid = iServGuid;
		}

		public void setCost(String cost) {
			this.cost = cost;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public void setCategory(String category) {
			this.category = category;
		}

		public int describeContents() {
			return 0;
		}

		/**
		 * The order must match the private Parcel constructor: guid, cost, name, description,
		 * category.
		 */
		public void writeToParcel(Parcel out, int flags) {
			out.writeString(iServGuid);
			out.writeString(cost);
			out.writeString(name);
			out.writeString(description);
			out.writeString(category);
		}
	}
}
