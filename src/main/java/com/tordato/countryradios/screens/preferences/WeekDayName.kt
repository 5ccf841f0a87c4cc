/*
 * Parses a day-number string and returns Utils' week-day name; non-numeric input throws
 * NumberFormatException.
 */
package com.tordato.countryradios.screens.preferences

import com.garlano.ituner.utils.Utils

object WeekDayName : (String) -> String {

    override fun invoke(value: String): String = Utils.getWeekDayFromInt(Integer.parseInt(value))
}
