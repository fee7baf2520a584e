/*
 * Value object with two final durations, replaced as a whole when a client sends code 9 or 10. Its
 * toString feeds the period-change log lines.
 */
package com.prilarex.aprilbrothersdk.service;

import com.prilarex.aprilbrothersdk.internal.ToStringHelperFactory;

/**
 * Scan timing: scanDelay is how long one scan lasts, scanPeriod the wait before the next one.
 */
public final class ScanPeriodData {

	public final long scanDelay;
	public final long scanPeriod;

	public ScanPeriodData(long scanDelay, long scanPeriod) {
		this.scanDelay = scanDelay;
		this.scanPeriod = scanPeriod;
	}

	@Override
	public String toString() {
		return ToStringHelperFactory.toStringHelper(this)
				.add("scanDelay", scanDelay).add("scanPeriod", scanPeriod)
				.toString();
	}
}
