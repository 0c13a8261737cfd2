/*
 * Checks that formatDate, given seconds, labels a time ten days back as one week ago.
 */
package com.pririnex.client.core;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

public class UtilsTest {

	@Test
	public void tenDaysAgoIsOneWeekAgo() {
		long now = new Date().getTime() / 1000;
		assertEquals("1周前", Utils.formatDate(now - 10 * 24 * 3600));
	}
}
