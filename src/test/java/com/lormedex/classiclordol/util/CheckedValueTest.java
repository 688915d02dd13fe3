/*
 * Checks that CheckedInt and CheckedLong return the last value set. It also checks that writing
 * the public value field directly makes the next setValue throw NullPointerException.
 */
package com.lormedex.classiclordol.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class CheckedValueTest {

	@Test
	public void checkedIntKeepsItsValueAndDetectsTampering() {
		CheckedInt checked = new CheckedInt(-5);
		checked.setValue(120);
		assertEquals(120, checked.getValue());
		// This write skips setValue, and the next setValue call must notice it.
		checked.value = 999;
		try {
			checked.setValue(1);
			fail();
		} catch (NullPointerException expected) {
		}
	}

	@Test
	public void checkedLongKeepsItsValueAndDetectsTampering() {
		CheckedLong checked = new CheckedLong(-5L);
		// This value is above the int range, so the long variant has to keep all 64 bits.
		checked.setValue(5000000000L);
		assertEquals(5000000000L, checked.getValue());
		checked.value = 999L;
		try {
			checked.setValue(1L);
			fail();
		} catch (NullPointerException expected) {
		}
	}
}
