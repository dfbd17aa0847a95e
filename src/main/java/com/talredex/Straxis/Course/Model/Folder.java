/*
 * Represents a node in the course tree: a name, an id, a partial flag, its courses and nested
 * subfolders. The whole subtree can travel as one Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order. Subfolders go through writeTypedList, which calls
 * each child's own writeToParcel and so recurses to any depth.
 */
package com.talredex.Straxis.Course.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Folder implements Parcelable {
	private String name = "";
	private String id = "";
	private boolean partial = false;
	private ArrayList<Course> courses = new ArrayList<Course>();
	private ArrayList<Folder> subfolders = new ArrayList<Folder>();

	public static final Creator<Folder> CREATOR = new Creator<Folder>() {
		public Folder createFromParcel(Parcel in) {
			return new Folder(in);
		}

		public Folder[] newArray(int size) {
			return new Folder[size];
		}
	};

	public Folder() {
	}

	public Folder(Parcel in) {
		name = in.readString();
		id = in.readString();
		// The boolean travels as an int: 1 reads as true and any other value as false, matching
		// the writeInt below.
		partial = in.readInt() == 1;
		in.readTypedList(courses, Course.CREATOR);
		// CREATOR is this class's own, so reading subfolders recurses into nested folders.
		in.readTypedList(subfolders, CREATOR);
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setPartial(boolean partial) {
		this.partial = partial;
	}

	public boolean isPartial() {
		return partial;
	}

	public void addCourse(Course course) {
		courses.add(course);
	}

	/**
	 * Returns the live list rather than a copy, so changes through it alter this folder.
	 */
	public ArrayList<Course> getCourses() {
		return courses;
	}

	public int getCourseCount() {
		return courses.size();
	}

	public void addSubfolder(Folder folder) {
		subfolders.add(folder);
	}

	public ArrayList<Folder> getSubfolders() {
		return subfolders;
	}

	public int getSubfolderCount() {
		return subfolders.size();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(name);
		out.writeString(id);
		out.writeInt(partial ? 1 : 0);
		out.writeTypedList(courses);
		out.writeTypedList(subfolders);
	}
}
