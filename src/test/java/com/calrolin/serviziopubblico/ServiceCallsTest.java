/*
 * Calls HTTPWrapper directly and catches each answer in a Reply. Each test runs startToHome first
 * so the wrapper has a service address, then sends a call and blocks in Reply.await until a
 * response or a failure arrives. One test points the address at its own local server, which gives
 * every request a single object, to show that each call reads only its own key from it.
 */
package com.calrolin.serviziopubblico;

import static org.junit.Assert.assertEquals;

import com.calrolin.serviziopubblico.conf.AppConfiguration;
import com.calrolin.serviziopubblico.http.HTTPWrapper;
import com.calrolin.serviziopubblico.http.HTTPWrapperAdapter;
import com.calrolin.serviziopubblico.model.Channel;
import com.calrolin.serviziopubblico.model.Item;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

/** The calls no screen makes, and the error path, after the app has its service address. */
public class ServiceCallsTest extends AppDriver {

	/**
	 * Each callback stores its argument in value, and a failure is stored as "failed: " plus its
	 * message so it compares as a string. Use one Reply per call, because await returns as soon as
	 * value is non-null.
	 */
	static class Reply extends HTTPWrapperAdapter {
		Object value;

		@Override public void getRelatesItemsNumResponse(int number) { value = number; }
		@Override public void getIPhoneItemsForChannelsResponse(List<Channel> channels) { value = channels; }
		@Override public void searchItemsResponse(List<Item> items) { value = items; }
		@Override public void getClipResponse(List<Item> items) { value = items; }
		@Override public void requestDidFail(String message) { value = "failed: " + message; }

		Object await() throws InterruptedException {
			waitFor(() -> value != null);
			return value;
		}
	}

	@Test
	public void relatedCountChannelsWithItemsAndPagedSearch() throws Exception {
		startToHome();
		Reply count = new Reply();
		new HTTPWrapper(count).getRelatesItemsNum(113);
		assertEquals(12, count.await());

		Reply channels = new Reply();
		new HTTPWrapper(channels).getIPhoneItemsForChannels();
		@SuppressWarnings("unchecked")
		List<Channel> list = (List<Channel>) channels.await();
		assertEquals(3, list.size());
		assertEquals(13, list.get(0).getItems().size());

		// With a limit of 10 and page 2, WebServiceStandIn.page starts at (2 - 1) * 10 = 10, so
		// three results mean the empty search matched thirteen articles.
		Reply page = new Reply();
		new HTTPWrapper(page).searchItem(10, "", "10", "2");
		assertEquals(3, ((List<?>) page.await()).size());
	}

	@Test
	public void errorReplyReachesRequestDidFailWithTheServerMessage() throws Exception {
		startToHome();
		Reply clip = new Reply();
		new HTTPWrapper(clip).getClip(999);
		// The expected text is the message WebServiceStandIn.call returns for an articolo_id it
		// can't find, handed on to requestDidFail.
		assertEquals("failed: Articolo non trovato: 999", clip.await());
	}

	@Test
	public void objectReplyOfAnotherResponseTypeReachesTheCaller() throws Exception {
		startToHome();
		// Port 0 picks a free port, and the handler sends the same success body, holding both
		// num_articoli and canali, for every path.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = "{\"response_type\":\"success\",\"num_articoli\":4,\"canali\":[]}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		AppConfiguration.setWsLink("http://127.0.0.1:" + server.getAddress().getPort() + "/ws/");
		try {
			Reply count = new Reply(); // sent as GET
			new HTTPWrapper(count).getRelatesItemsNum(113);
			assertEquals(4, count.await());
			Reply channels = new Reply(); // sent as POST
			new HTTPWrapper(channels).getIPhoneItemsForChannels();
			assertEquals(Collections.emptyList(), channels.await());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void getQueryDropsEmptyValuesAndEncodesTheRest() throws Exception {
		startToHome();
		Reply search = new Reply();
		// An empty limit sent on would not be a number to the service.
		new HTTPWrapper(search).searchItem(-1, "puntata 2: la scuola", "", "");
		@SuppressWarnings("unchecked")
		List<Item> found = (List<Item>) search.await();
		// The search lowercases the query and looks for it inside names and descriptions, so
		// exactly one match means the spaces and colon arrived intact.
		assertEquals(1, found.size());
		assertEquals("Puntata 2", found.get(0).getName());
	}
}
