/*
 * Supplies a utilization percentage for a given date as a Double.
 */
package com.toedter.calendar;

import java.util.Date;

public interface IUtilizationProvider {
	
	public Double getUtilizationPercent(Date d);

}
