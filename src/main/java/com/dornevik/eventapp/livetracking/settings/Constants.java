/*
 * Number formats with thousands grouping: one for whole numbers, one allowing at most one decimal
 * digit.
 */
package com.dornevik.eventapp.livetracking.settings;

import java.text.DecimalFormat;

public class Constants {
    public static final DecimalFormat NO_DECIBELS_FORMAT = new DecimalFormat("#,##0");
    public static final DecimalFormat ONE_DECIBELS_FORMAT = new DecimalFormat("#,##0.#");
}
