/*
 * Checks how Item and LiveInfo read service JSON. It covers which field Item takes as its
 * description, that each of five keys is required, and that LiveInfo parses a countdown and
 * profiles sent as JSON text inside string values.
 */
package com.calrolin.serviziopubblico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.calrolin.serviziopubblico.model.Item;
import com.calrolin.serviziopubblico.model.LiveInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

	/**
	 * Builds a fresh object on each call holding only the five keys Item requires, so a case can
	 * add or remove keys without affecting the next case.
	 */
	static JSONObject item() throws JSONException {
		return new JSONObject().put("id", 1).put("canale_id", 10).put("nome", "Puntata")
				.put("canonical_url", "u").put("data_creazione", "2026-01-01 21:00:00");
	}

	@Test
	public void itemDescriptionFallsBackToContenutoAndRequiredKeysAreEnforced() throws Exception {
		assertEquals("testo", new Item(item().put("descrizione", "").put("contenuto", "testo")).getDescription());
		assertEquals("breve", new Item(item().put("descrizione", "breve").put("contenuto", "testo")).getDescription());
		// With no descrizione key at all, the description still comes from contenuto, as in the
		// empty-string case.
		assertEquals("testo", new Item(item().put("contenuto", "testo")).getDescription());
		for (String key : new String[] { "id", "canale_id", "nome", "canonical_url", "data_creazione" }) {
			JSONObject json = item();
			json.remove(key);
			try {
				new Item(json);
				fail("parsed without " + key);
			} catch (JSONException expected) {
			}
		}
	}

	@Test
	public void liveInfoReadsTheCountdownStringAndOptionalProfiles() throws Exception {
		// countdown, and later profili, are strings that hold JSON rather than nested objects, the
		// same form WebServiceStandIn.live sends.
		JSONObject json = new JSONObject().put("live", 0).put("url_streaming_iphone", "s")
				.put("countdown", "{\"data\":\"2026-12-17 21:00:00\"}");
		LiveInfo noProfiles = new LiveInfo(json);
		assertEquals("2026-12-17 21:00:00", noProfiles.getCountdown().getDate());
		// Without a profili key the profiles come back null, not an empty list.
		assertNull(noProfiles.getProfiles());
		json.put("profili", "[{\"nome\":\"alta\",\"url\":\"a\"},{\"nome\":\"bassa\",\"url\":\"b\"}]");
		assertEquals(2, new LiveInfo(json).getProfiles().size());
	}
}
