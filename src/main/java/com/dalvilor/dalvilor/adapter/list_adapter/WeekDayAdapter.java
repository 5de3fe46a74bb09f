/*
 * Backs a seven-cell day grid with a boolean array that the caller owns, and trades selections
 * with the caller as comma-separated position text. setSelectedPositions and getSelectedDays
 * convert between the array and text such as "0,2,4". getView paints each cell from the array, and
 * each cell's click listener flips its entry and redraws unless the locked flag is set. reSet is
 * the only call that clears both the array and the lock.
 */
package com.dalvilor.dalvilor.adapter.list_adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvilor.dalvilor.R;

import java.util.Arrays;

/**
 * The seven day cells of the repeat grid, Monday at position 0. A tap toggles a day unless the
 * grid is locked by a weekday or weekend preset.
 */
public class WeekDayAdapter extends BaseAdapter {

    /**
     * String resource ids indexed by position, and getView reads this with the same index as
     * selectedDays, so the array passed in is expected to have at most seven entries.
     */
    private static final int[] DAY_NAMES = new int[]{R.string.schedule_mon, R.string.schedule_tue, R.string.schedule_wed,
            R.string.schedule_thu, R.string.schedule_fri, R.string.schedule_sat, R.string.schedule_sun};
    private final Context context;
    /**
     * Held by reference, so every toggle writes straight into the caller's array.
     */
    private final boolean[] selectedDays;
    /**
     * Read only in the click listener; setLocked does not redraw because no cell's look depends on
     * it.
     */
    private boolean locked;

    public WeekDayAdapter(Context context, boolean[] selectedDays) {
        this.context = context;
        this.selectedDays = selectedDays;
    }

    /**
     * Selects the given positions, e.g. {"0", "2"}; empty entries (from splitting "") are skipped.
     */
    public void setSelectedPositions(String[] positions) {
        for (String position : positions) {
            if (!position.trim().isEmpty()) {
                // Adds to the current selection rather than replacing it, so call reSet first for
                // a fresh state. For example {"0", " 2", ""} sets entries 0 and 2, while
                // non-numeric text throws NumberFormatException.
                selectedDays[Integer.valueOf(position.trim())] = true;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Clears every day and unlocks the grid.
     */
    public void reSet() {
        Arrays.fill(selectedDays, false);
        locked = false;
        notifyDataSetChanged();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * The selected positions as "0,2,4", or "" when none is selected.
     */
    public String getSelectedDays() {
        StringBuilder days = new StringBuilder();
        for (int i = 0; i < selectedDays.length; i++) {
            if (selectedDays[i]) {
                // A comma goes only before the second and later positions: with days 1 and 3 set,
                // the first pass gives "1" and the second gives "1,3".
                days.append(days.length() > 0 ? "," : "").append(i);
            }
        }
        return days.toString();
    }

    @Override
    public int getCount() {
        return selectedDays.length;
    }

    @Override
    public Object getItem(int position) {
        return selectedDays[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A recycled cell keeps the previous colours, so both branches below set both background
        // and text colour.
        TextView cell = view == null ? new TextView(context) : (TextView) view;
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 12, 0, 12);
        cell.setText(DAY_NAMES[position]);
        if (selectedDays[position]) {
            cell.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
            cell.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            cell.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            cell.setTextColor(ContextCompat.getColor(context, R.color.grey_text));
        }
        // A new listener is attached on each bind so that a recycled cell toggles the day it now
        // shows, through the captured final position.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!locked) {
                    selectedDays[position] = !selectedDays[position];
                    notifyDataSetChanged();
                }
            }
        });
        return cell;
    }
}
