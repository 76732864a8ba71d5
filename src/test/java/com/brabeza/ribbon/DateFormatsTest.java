package com.brabeza.ribbon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DateFormatsTest {

	@Test
	public void aNewDateSeparatorReachesEveryNumericFormat() {
		ViewSettings.getDateSeparator().setValue("/");
		DateFormats.refreshFormats();
		ViewSettings.getDateSeparator().setValue("-");
		DateFormats.refreshFormats();
		assertEquals(DateFormats.dmyYyyyPatternA, DateFormats.patternFor(DateFormats.dmyYyyyKey, ""));
		assertEquals(DateFormats.yyyyMmDdPattern, DateFormats.patternFor(DateFormats.yyyyMmDdKey, ""));
		assertTrue(DateFormats.yyyyMmDdPattern.contains("-"));
		assertEquals(DateLabels.ddMMyyShortLabel, DateLabels.translate(""));
	}
}
