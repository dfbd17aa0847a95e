package com.talredex.Straxis.Calendar.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.MonthDisplayHelper;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Calendar.Model.DayEventCount;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Adapter for Widget Calendar View in Calendar View
 */
public class CalendarWidgetAdapter extends BaseAdapter {
	/**
	 * Context from Where this Adapter is Instantiated
	 */
	private Activity context;

	/**
	 * List of Dates on which events are avaliable
	 */
	private List<DayEventCount> dayEventCounts;

	/**
	 * Requested Date (Selected Date)
	 */
	private Date requiredDate;

	private MonthDisplayHelper helper;

	/**
	 * Calendar instance
	 */
	Calendar calendar;

	private int screenWidth;

	private int screenHeight;

	private int imageWidth;

	private int imageHeight;

	/**
	 * Interface for Callback on Calendar Cell click
	 */
	private OnCalendarCellClicked listener;

	/**
	 * Curent Active Button
	 */
	private Button currentActiveButton;

	/**
	 * Custom DataStructure to maintain Cell information
	 */
	private class CalendarCell {

		/**
		 * Day of this Cell
		 */
		public int day;

		/**
		 * flag to indicate if this month
		 */
		public boolean isThisMonth;

		/**
		 * Date of this Cell
		 */
		public Date date;

		/**
		 * Flag to indicate if any e vents avaliable for this date
		 */
		public boolean isEventsAvaliable;

		/**
		 * Flag to indicate if this cell is clicked
		 */
		public boolean isCellClicked;

		/**
		 * Constructor
		 * 
		 * @param day
		 *            Day of this Cell
		 * @param isThisMonth
		 *            flag to indicate if this month
		 */
		public CalendarCell(int day, boolean isThisMonth) {
			this.day = day;
			this.isThisMonth = isThisMonth;
		}

		public CalendarCell(int day) {
			this.day = day;
			this.isThisMonth = false;
		}
	}

	/**
	 * Six week rows by seven day columns, which covers every month layout MonthDisplayHelper can
	 * produce.
	 */
	private CalendarCell[][] cells = new CalendarCell[6][7];

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Context from which adapter is instantiated
	 * @param requiredDate
	 *            Date selected in calendar
	 * @param dayEventCounts
	 *            List of Dates for which events are avaliable
	 * @param listener
	 *            Callback listener for Calendar cell click
	 */
	public CalendarWidgetAdapter(Context context, Date requiredDate,
			List<DayEventCount> dayEventCounts,
			OnCalendarCellClicked listener) {
		// The context must be an Activity, and getView also casts it to BaseActivity, so any other
		// Context fails with ClassCastException.
		this.context = (Activity) context;

		// Time of day is zeroed but MILLISECOND is kept. The date comparison in getView still
		// matches because initCells builds every cell date from this same calendar, so both carry
		// the same milliseconds.
		calendar = Calendar.getInstance();
		calendar.setTime(requiredDate);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		this.requiredDate = calendar.getTime();
		this.dayEventCounts = dayEventCounts;

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		imageHeight = screenHeight / 6;
		// One seventh of the screen per column, e.g. 480 px wide gives 68 px per cell.
		imageWidth = screenWidth / 7;

		// Weeks start on Monday
		helper = new MonthDisplayHelper(calendar.get(Calendar.YEAR), calendar
				.get(Calendar.MONTH), Calendar.MONDAY);
		// initCells changes only DATE on the shared calendar, so its year and month stay those of
		// the required date.
		initCells();
		this.listener = listener;
	}

	private void initCells() {
		for (int row = 0; row < cells.length; row++) {
			int[] digits = helper.getDigitsForRow(row);
			for (int col = 0; col < digits.length; col++) {
				if (helper.isWithinCurrentMonth(row, col)) {

					cells[row][col] = new CalendarCell(digits[col], true);

					// Only the day changes; year, month and milliseconds come from the required
					// date.
					calendar.set(Calendar.DATE, cells[row][col].day);
					calendar.set(Calendar.HOUR_OF_DAY, 0);
					calendar.set(Calendar.MINUTE, 0);
					calendar.set(Calendar.SECOND, 0);
					Date tmpDate = calendar.getTime();

					cells[row][col].date = tmpDate;

					// Matching uses only the day-of-month field of each event date, and stops at
					// the first hit. A null dayEventCounts throws here.
					for (DayEventCount dayEventCount : dayEventCounts) {
						Calendar dateCalendar = Calendar.getInstance();
						dateCalendar.setTime(dayEventCount.getDate());
						if (dateCalendar.get(Calendar.DATE) == calendar
								.get(Calendar.DATE)) {
							cells[row][col].isEventsAvaliable = true;
							break;
						}
					}

				} else {
					// Cells outside the month keep a null date and no event flag, so getView never
					// compares their date.
					cells[row][col] = new CalendarCell(digits[col]);
				}
			}
		}

	}

	@Override
	public int getCount() {
		// Six rows only when the first cell of row 5 is in the month. For example, a 31-day month
		// starting on Sunday has 6 leading cells, so position 35 holds day 30 and the count is 42.
		return cells[5][0].isThisMonth == true ? 42 : 35;
	}

	@Override
	public Object getItem(int position) {
		// Row-major mapping; position 9 is row 1, column 2.
		return cells[position / 7][position % 7];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Get a View that displays the data at the specified position in the data
	 * set.
	 * 
	 * @param position
	 *            The position of the item within the adapter's data set whose
	 *            view we want.
	 * @param convertView
	 *            The old view to reuse,
	 * @param parent
	 *            The parent that this view will eventually be attached to
	 * @return Returns a view corresponding to the data at the specified
	 *         position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Button btnDateCell;
		if (convertView == null) {
			btnDateCell = new Button(context);
		} else {
			// Whatever getView returned earlier comes back here, so getCustomButton must return a
			// Button or this cast fails.
			btnDateCell = (Button) convertView;
		}

		btnDateCell.setId(R.id.calendar_btn_cell);

		CalendarCell calendarCell = cells[position / 7][position % 7];
		btnDateCell.setText(calendarCell.day + "");

		// Reset on every bind, since a reused button may still carry another cell's highlight.
		btnDateCell.setBackgroundResource(R.drawable.cell_bg);

		// The click listener reads the cell back from this tag.
		btnDateCell.setTag(calendarCell);
		if (calendarCell.isThisMonth) {
			btnDateCell.setTextColor(Color.rgb(80, 90, 130));
		} else {
			btnDateCell.setTextColor(Color.GRAY);
		}

		if (calendarCell.isEventsAvaliable) {
			btnDateCell.setBackgroundResource(R.drawable.cell_bg1);
			// Only a cell that has events can start highlighted as the selection. If the selected
			// date has none, currentActiveButton is left unchanged.
			if (calendarCell.date.equals(requiredDate)) {
				btnDateCell.setBackgroundResource(R.drawable.cell_bg2);
				currentActiveButton = btnDateCell;
			}
		}

		btnDateCell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The previous selection drops back to the plain event background before the new
				// click is handled.
				if (currentActiveButton != null) {
					CalendarCell currentCellData = (CalendarCell) currentActiveButton
							.getTag();

					if (currentCellData.isEventsAvaliable) {
						currentActiveButton
								.setBackgroundResource(R.drawable.cell_bg1);
					}
				}

				CalendarCell cellData = (CalendarCell) v.getTag();
				if (cellData.isEventsAvaliable) {
					v.setBackgroundResource(R.drawable.cell_bg2);
					listener.onCalendarCellClicked(cellData.date);
					currentActiveButton = (Button) v;
				} else {
					// Clicking a cell with no events re-highlights the previous selection, so the
					// selection appears unchanged. The listener is called only for cells with
					// events.
					if (currentActiveButton != null)
						currentActiveButton
								.setBackgroundResource(R.drawable.cell_bg2);
				}
			}
		});
		// Width always follows the screen; height is a fixed pixel value chosen by the resolution
		// flags.
		if(ApplicationController.isXHighResolution) {
			btnDateCell.setLayoutParams(new AbsListView.LayoutParams(imageWidth, 80));
		} else if(ApplicationController.isHighResolution) {
			btnDateCell.setLayoutParams(new AbsListView.LayoutParams(imageWidth, 50));
		} else {
			btnDateCell.setLayoutParams(new AbsListView.LayoutParams(imageWidth, 30));
		}
		btnDateCell.setTypeface(Typeface.DEFAULT_BOLD);
		btnDateCell.measure(screenWidth, screenHeight);
		btnDateCell.setPadding(0, 0, 0, Utils.dipConverter(context, 2));
		btnDateCell.setTextSize(12);

		// The returned view is whatever BaseActivity wraps around the button.
		BaseActivity baseActivity = (BaseActivity)context;
		View view = baseActivity.getCustomButton(context, btnDateCell);
		return view;
	}

	public interface OnCalendarCellClicked {
		/**
		 * Gets called when any Cell in Calendar Widget is clicked
		 * 
		 * @param cellDate
		 *            Date of the cell
		 */
		void onCalendarCellClicked(Date cellDate);
	}

}
