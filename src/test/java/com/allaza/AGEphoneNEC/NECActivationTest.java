/*
 * Tests that NECActivation splits a password field at its first '@' into activation code and
 * password and joins them back. A field without a code stays whole, and checkActivation refuses a
 * code.
 */
package com.allaza.AGEphoneNEC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class NECActivationTest {

	@Test
	public void passwordFieldSplitsIntoCodeAndPasswordAndBack() {
		assertEquals("1a2b", NECActivation.splitPasswordStringForActivationCode("1a2b@secret@home"));
		assertEquals("secret@home", NECActivation.splitPasswordStringForPassword("1a2b@secret@home"));
		assertEquals("1a2b@secret@home", NECActivation.combinePasswordString("1a2b", "secret@home"));
	}

	@Test
	public void passwordWithoutCodeStaysWholeAndHasNoCode() {
		// With no '@' the code is empty, and combining an empty code adds no separator.
		assertEquals("", NECActivation.splitPasswordStringForActivationCode("secret"));
		assertEquals("secret", NECActivation.splitPasswordStringForPassword("secret"));
		assertEquals("secret", NECActivation.combinePasswordString("", "secret"));
	}

	@Test
	public void codeForAnotherDomainIsRefused() {
		assertFalse(NECActivation.checkActivation("example.org", "proxy.example.org", "wrongcode"));
	}
}
