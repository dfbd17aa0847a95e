package com.talredex.Straxis.Calendar.Model;

import java.util.Calendar;
import java.util.Date;

/**
 * Number of events on one day of the month feed.
 */
public class DayEventCount {
	private Day date;
	private int count;

	/**
	 * Midnight of a day. It equals any Date of the same day, whatever its time, because the screens
	 * look days up with dates that still carry a time of day.
	 */
	private static class Day extends Date {
		private static final long serialVersionUID = 1L;

		Day(Date date) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			setTime(cal.getTimeInMillis());
		}

		@Override
		public boolean equals(Object obj) {
			return obj instanceof Date && getTime() == new Day((Date) obj).getTime();
		}

		@Override
		public int hashCode() {
			return super.hashCode();
		}
	}

	public DayEventCount(Date date, int count) {
		this.date = new Day(date);
		this.count = count;
	}

	public Date getDate() {
		return date;
	}

	public int getCount() {
		return count;
	}
}
