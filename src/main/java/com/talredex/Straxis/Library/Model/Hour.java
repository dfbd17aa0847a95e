/*
 * Parcelable model of one block of opening hours: a title and a list of Line entries, each a days
 * string and a times string. HoursFeedParser fills it through setTitle and by adding to
 * getLines(). writeToParcel writes the title and then the lines, and the parcel constructor reads
 * them in that order.
 */
package com.talredex.Straxis.Library.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One block of opening hours (e.g. "Main Library") with its days/times lines.
 */
public class Hour implements Parcelable
{
	private String title = "";
	/**
	 * There is no setter; lines are added to the list that getLines returns.
	 */
	private List<Line> lines = new ArrayList<Line>();

	public Hour()
	{

	}

	public Hour(Parcel source)
	{
		title = source.readString();
		// Rebuilt with Line.CREATOR, the type writeTypedList wrote.
		lines = source.createTypedArrayList(Line.CREATOR);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(title);
		dest.writeTypedList(lines);
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public List<Line> getLines()
	{
		return lines;
	}

	public static final Creator<Hour> CREATOR = new Creator<Hour>()
	{
		@Override
		public Hour[] newArray(int size)
		{
			return new Hour[size];
		}

		@Override
		public Hour createFromParcel(Parcel source)
		{
			return new Hour(source);
		}
	};

	/**
	 * One days/times pair. Both start as "", so a line missing either element writes empty text.
	 */
	public static class Line implements Parcelable
	{
		private String days = "";
		private String times = "";

		public Line()
		{

		}

		public Line(Parcel source)
		{
			// Days before times, matching writeToParcel.
			days = source.readString();
			times = source.readString();
		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			dest.writeString(days);
			dest.writeString(times);
		}

		public String getDays()
		{
			return days;
		}

		public void setDays(String days)
		{
			this.days = days;
		}

		public String getTimes()
		{
			return times;
		}

		public void setTimes(String times)
		{
			this.times = times;
		}

		public static final Creator<Line> CREATOR = new Creator<Line>()
		{
			@Override
			public Line[] newArray(int size)
			{
				return new Line[size];
			}

			@Override
			public Line createFromParcel(Parcel source)
			{
				return new Line(source);
			}
		};
	}
}
