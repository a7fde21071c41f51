/*
 * Opens credits as the sixth menu entry. Checks that the description shows its string resource,
 * that each of the two link views starts a view intent for its own link resource, and that the
 * screen hit was logged.
 */
package com.calrolin.serviziopubblico;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ellebex.serviziopubblico.R;

import org.junit.Test;

public class CreditsTest extends AppDriver {

	@Test
	public void creditsShowTheirTextsAndOpenTheTwoLinks() throws Exception {
		CreditsActivity credits = open(startToHome(), 5);
		assertEquals(credits.getString(R.string.credits_description),
				((TextView) credits.findViewById(com.calrolin.bdarenaconnector.R.id.descriptionTextView)).getText().toString());
		// A click starts an ACTION_VIEW intent whose data is the link string, read back here from
		// the shadow.
		credits.findViewById(R.id.colltextView).performClick();
		Intent link = shadowOf(credits).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(credits.getString(R.string.bitdromeurl), link.getDataString());
		// The second link is checked the same way, using only its data string.
		credits.findViewById(R.id.devBytextView).performClick();
		assertEquals(credits.getString(R.string.mosaicolaburl), shadowOf(credits).getNextStartedActivity().getDataString());
		assertScreenSent("Android : Credits");
	}
}
