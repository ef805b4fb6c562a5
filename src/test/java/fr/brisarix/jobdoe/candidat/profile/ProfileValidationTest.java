/*
 * Unit tests of the two IcomCommons checks that the profile editor uses. Phone numbers are French
 * numbers written with spaces, dots, +33 or 0033, and e-mails need a user, an @ and a domain with
 * a dot. Both checks return true for invalid input.
 */
package fr.brisarix.jobdoe.candidat.profile;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.brisarix.jobdoe.candidat.util.IcomCommons;

/** The rules the profile editor checks its fields with. */
@RunWith(RobolectricTestRunner.class)
public class ProfileValidationTest {

	@Test
	public void phoneNumbersAreFrenchNumbersAsPeopleWriteThem() {
		// Accepted forms are ten digits with optional separators, or the national 0 replaced by
		// +33 or 0033.
		for (String valid : new String[]{"0612345678", "06 12 34 56 78", "06.12.34.56.78", "+33 6 12 34 56 78", "0033612345678"}) {
			assertFalse(valid, IcomCommons.isPhoneNumberNotValid(valid));
		}
		// Refused cases are too short, too long, a 00 prefix, a foreign country code and letters.
		for (String invalid : new String[]{"06 12 34", "061234567890", "00 12 34 56 78", "+44 20 7946 0958", "06 12 AB 56 78"}) {
			assertTrue(invalid, IcomCommons.isPhoneNumberNotValid(invalid));
		}
	}

	@Test
	public void mailNeedsAUserAndADomainWithADot() {
		assertFalse(IcomCommons.isEmailNotValid("camille.durand@example.com"));
		// The empty string, no @, no dot in the domain, no user and a space are each invalid.
		for (String invalid : new String[]{"", "camille.durand", "camille@example", "@example.com", "camille durand@example.com"}) {
			assertTrue(invalid, IcomCommons.isEmailNotValid(invalid));
		}
	}
}
