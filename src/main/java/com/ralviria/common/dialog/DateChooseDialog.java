/*
 * Bottom sheet with three wheels for year, month and day, starting on today's date. Years run from
 * 100 years ago to this year, and months are 1-12. The day list is rebuilt for the chosen year and
 * month whenever either of those wheels changes. Confirming passes the dialog and the three chosen
 * values to a ClickListener and leaves closing it to the caller; cancel just dismisses.
 */
package com.ralviria.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralviria.common.R;
import com.ralviria.common.pick.OnWheelChangedListener;
import com.ralviria.common.pick.WheelView;
import com.ralviria.common.pick.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 年、月、日三级滚轮（近 100 年，初始为今天）；日数随年月变化。确定只回调，不自动关闭。
 */
public class DateChooseDialog extends BottomDialog implements OnWheelChangedListener {
    /**
     * Oldest year first; the loop adds 101 entries, thisYear - 100 through thisYear inclusive.
     */
    private final List<Year> years = new ArrayList<>();
    private final List<Month> months = new ArrayList<>();
    /**
     * Rebuilt by updateDays; its size is always the day count of the selected month.
     */
    private final List<Day> days = new ArrayList<>();
    private WheelView wheelYear, wheelMonth, wheelDay;
    private ClickListener onClickListener;

    public DateChooseDialog(@NonNull Context context) {
        super(context);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int y = thisYear - 100; y <= thisYear; y++) years.add(new Year(y));
        for (int m = 1; m <= 12; m++) months.add(new Month(m));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_layout_dialog_picker_item_bottom);
        wheelYear = findViewById(R.id.wheelFirst);
        wheelMonth = findViewById(R.id.wheelSecond);
        wheelDay = findViewById(R.id.wheelThird);
        wheelYear.setVisibleItems(7);
        wheelMonth.setVisibleItems(7);
        wheelDay.setVisibleItems(7);
        wheelYear.setViewAdapter(new ArrayWheelAdapter<>(getContext(), years));
        wheelMonth.setViewAdapter(new ArrayWheelAdapter<>(getContext(), months));
        Calendar today = Calendar.getInstance();
        // The last index is the current year, because the list ends at thisYear.
        wheelYear.setCurrentItem(years.size() - 1);
        // Calendar.MONTH is 0-based, which matches the wheel index into the 1-12 Month list
        // directly.
        wheelMonth.setCurrentItem(today.get(Calendar.MONTH));
        // Must run before the day wheel is positioned, since the day wheel has no adapter until
        // updateDays gives it one.
        updateDays();
        wheelDay.setCurrentItem(today.get(Calendar.DAY_OF_MONTH) - 1);
        // Listeners are added only after the initial positioning, so setting today's year and
        // month does not trigger extra rebuilds. The day wheel gets no listener because nothing
        // depends on it.
        wheelYear.addChangingListener(this);
        wheelMonth.addChangingListener(this);

        findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.dialog_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reports the selection; the dialog stays open unless the listener dismisses
                // the dialog it receives.
                if (onClickListener != null) {
                    onClickListener.enter(DateChooseDialog.this, years.get(wheelYear.getCurrentItem()),
                            months.get(wheelMonth.getCurrentItem()), days.get(wheelDay.getCurrentItem()));
                }
            }
        });
    }

    /**
     * Works out the day count of the selected year and month, then refills days and gives the day
     * wheel a new adapter while keeping the day index where it can.
     */
    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // The month wheel index is passed as the 0-based Calendar month. Clearing first leaves no
        // hour or other fields from the current time in the calendar.
        c.set(years.get(wheelYear.getCurrentItem()).value, wheelMonth.getCurrentItem(), 1);
        int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        days.clear();
        for (int d = 1; d <= max; d++) days.add(new Day(d));
        int current = wheelDay.getCurrentItem();
        wheelDay.setViewAdapter(new ArrayWheelAdapter<>(getContext(), days));
        // Clamps the old day index to the new length. For example, the 31st (index 30) becomes
        // index 29, the 30th, after switching to a 30-day month.
        wheelDay.setCurrentItem(Math.min(current, max - 1));
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Runs for both the year and month wheels, since either can change the day count (February
        // in leap years).
        updateDays();
    }

    public void setOnClickListener(ClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface ClickListener {
        void enter(BaseDialog dialog, Year year, Month month, Day day);
    }

    public static class Year {
        public final int value;

        Year(int value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    /** 1-12，显示为两位 */
    public static class Month {
        public final int value;

        Month(int value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value < 10 ? "0" + value : String.valueOf(value);
        }
    }

    /** 1-31，显示为两位 */
    public static class Day {
        public final int value;

        Day(int value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value < 10 ? "0" + value : String.valueOf(value);
        }
    }
}
