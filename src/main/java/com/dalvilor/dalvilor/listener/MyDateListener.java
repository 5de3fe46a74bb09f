/*
 * A single callback that hands over the Date a user selected.
 */
package com.dalvilor.dalvilor.listener;

import java.util.Date;

public interface MyDateListener {
    void onDateSelected(Date date);
}
