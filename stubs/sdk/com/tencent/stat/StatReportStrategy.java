package com.tencent.stat;

/**
 * Stand-in for the Tencent MTA statistics SDK's report strategies (only the one the app picks).
 * The stand-in sends nothing, whatever strategy is set.
 */
public enum StatReportStrategy {
	INSTANT
}
