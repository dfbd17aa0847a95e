/*
 * Holds one course entry, made of six text fields and an ordered list of Section objects, and
 * moves it across Android Parcels. Every setter except setContent trims its value. getType picks a
 * display kind from whichever fields are non-empty. writeToParcel and readFromParcel must keep the
 * same order: six strings, then a section count, then each section.
 */
package com.talredex.Straxis.Course.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

public class Course implements Parcelable{
	private String name = "";
	private String subtext = "";
	private String id = "";
	private String link = "";
	private String attachment = "";
	private String content = "";
	/**
	 * Both constructors create this list, so addSection, getSectionCount and toString never see a
	 * null list.
	 */
	private ArrayList<Section> sections;

	public static final int TYPE_ITEM = 0;
	public static final int TYPE_LINK = 1;
	public static final int TYPE_PDF = 2;
	public static final int TYPE_HTML = 3;

	public static final Creator<Course> CREATOR = new Creator<Course>() {
		public Course createFromParcel(Parcel in) {
			return new Course(in);
		}

		public Course[] newArray(int size) {
			return new Course[size];
		}
	};

	public Course() {
		sections = new ArrayList<Section>();
	}

	public Course(Parcel in) {
		// The list must exist before readFromParcel runs, because it fills the list through
		// addSection.
		sections = new ArrayList<Section>();
		this.readFromParcel(in);
	}

	/**
	 * This and the other trimming setters throw NullPointerException from trim when given null.
	 */
	public void setName(String name) {
		this.name = name.trim();
	}

	public String getName() {
		return name;
	}

	public void setSubtext(String subtext) {
		this.subtext = subtext.trim();
	}

	public String getSubtext() {
		return subtext;
	}

	public void setId(String id) {
		this.id = id.trim();
	}

	public String getId() {
		return id;
	}

	public void setLink(String link) {
		this.link = link.trim();
	}

	public String getLink() {
		return link;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment.trim();
	}

	public String getAttachment() {
			return attachment;
	}

	public void setContent(String content) {
		// Unlike the other setters, this one does not trim, so any leading and trailing whitespace
		// in the content is kept.
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void addSection(Section section) {
		sections.add(section);
	}

	public ArrayList<Section> getSections() {
		return sections;
	}

	public int getSectionCount() {
		return sections.size();
	}

	/**
	 * Link wins over attachment, and attachment wins over content. For example, an empty link with
	 * attachment "a.pdf" gives TYPE_PDF whatever the content holds, and all three empty gives
	 * TYPE_ITEM.
	 */
	public int getType() {
		return (!link.equalsIgnoreCase("") ? TYPE_LINK : (!attachment.equals("") ? TYPE_PDF : (!content.equals("") ? TYPE_HTML : TYPE_ITEM)));
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name);
		if (sections.size() > 0) {
			sb.append("\n").append("Sections: ").append(sections.toString());
		}
		return sb.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int arg1) {
		out.writeString(name);
		out.writeString(subtext);
		out.writeString(id);
		out.writeString(link);
		out.writeString(attachment);
		out.writeString(content);
		// The count is written before the sections so readFromParcel knows how many parcelables to
		// read back.
		int sectionSize = sections.size();
		out.writeInt(sectionSize);
		Iterator<Section> sectionIter = sections.iterator();
		while (sectionIter.hasNext()) {
			Section section = sectionIter.next();
			out.writeParcelable(section, arg1);
		}
	}

	/**
	 * Fields are read in the order writeToParcel writes them and assigned directly, without the
	 * trimming setters. Sections are appended to the existing list.
	 */
	public void readFromParcel(Parcel in) {
		name = in.readString();
		subtext = in.readString();
		id = in.readString();
		link = in.readString();
		attachment = in.readString();
		content = in.readString();
		int sectionsSize = in.readInt();
		for (int i = 0; i < sectionsSize; i++) {
			Section section = in.readParcelable(Section.class.getClassLoader());
			addSection(section);
		}
	}
}
