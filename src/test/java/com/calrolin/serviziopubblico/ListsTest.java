/*
 * Checks list paging and search. Each list shows ten rows and a footer, and tapping the footer
 * loads the rest and removes it. Rows open the matching item's details, with the screen hit
 * logged. Search shows a no-result row, ignores a reply that comes back after the text was
 * cleared, and hides its spinner when the call cannot reach the service.
 */
package com.calrolin.serviziopubblico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrolin.serviziopubblico.model.Item;
import com.ellebex.serviziopubblico.R;

import org.junit.Test;

public class ListsTest extends AppDriver {

	/** Data rows shown (the list's footers left out). */
	static int rows(ListView list) {
		return list.getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount();
	}

	static boolean footerShown(ListView list) {
		TextView footer = list.findViewById(R.id.menuTextView);
		// The footer counts as shown only while it is attached and its text view is visible.
		return list.getFooterViewsCount() > 0 && footer.getVisibility() == View.VISIBLE;
	}

	/** Ten rows and the footer; a footer tap shows the rest, and the footer goes. */
	static void assertTenThenTheRest(ListView list, int total) throws InterruptedException {
		waitFor(() -> rows(list) > 0);
		assertEquals(10, rows(list));
		assertTrue(footerShown(list));
		// The footer sits after the headers and the ten data rows.
		tap(list, list.getHeaderViewsCount() + 10);
		waitFor(() -> rows(list) == total);
		assertFalse(footerShown(list));
	}

	@Test
	public void todayPagesByTenAndOpensDetails() throws Exception {
		TodayOnActivity today = open(startToHome(), 0);
		ListView list = today.getListView();
		// Today has 20 items; its first row is Puntata 13.
		assertTenThenTheRest(list, 20);
		tap(list, 0);
		ItemDetailsActivity details = next(today);
		assertEquals("Puntata 13", ((Item) details.getIntent().getSerializableExtra("item")).getName());
		assertScreenSent("Android : Oggi su SP");
	}

	@Test
	public void allEpisodesPagesByTenAndOpensDetailsFromAll() throws Exception {
		AllItemsListActivity all = open(startToHome(), 2);
		ListView list = all.getListView();
		assertTenThenTheRest(list, 13);
		// Position 12 is the thirteenth and last row, Puntata 1.
		tap(list, 12);
		ItemDetailsActivity details = next(all);
		assertEquals("ALL", details.getIntent().getStringExtra("from"));
		assertEquals("Puntata 1", ((Item) details.getIntent().getSerializableExtra("item")).getName());
		assertScreenSent("Android : Puntate");
	}

	@Test
	public void searchShowsResultsByTenNoResultRowAndOpensDetails() throws Exception {
		SearchActivity search = open(startToHome(), 4);
		AutoCompleteTextView text = search.findViewById(R.id.searchCompleteTextView);
		ListView list = search.getListView();
		text.setText("PUNTATA");
		assertTenThenTheRest(list, 13);

		text.setText("nessun video ha questo testo");
		// A query with no match yields one row, holding the no-result text.
		waitFor(() -> rows(list) == 1);
		TextView noResult = list.getChildAt(0).findViewById(R.id.noResultsTextView);
		assertEquals("Nessun Risultato", noResult.getText().toString());

		text.setText("intervista");
		// "intervista" matches four items.
		waitFor(() -> rows(list) == 4);
		tap(list, 0);
		ItemDetailsActivity details = next(search);
		assertEquals("Intervista all'operaio", ((Item) details.getIntent().getSerializableExtra("item")).getName());
	}

	@Test
	public void clearedSearchStaysEmptyWhenTheOlderReplyArrives() throws Exception {
		SearchActivity search = open(startToHome(), 4);
		AutoCompleteTextView text = search.findViewById(R.id.searchCompleteTextView);
		text.setText("puntata");
		text.setText("");
		// The sleep gives the older "puntata" reply time to arrive. The cleared field must still
		// leave the list empty.
		Thread.sleep(1000);
		waitFor(() -> true);
		assertEquals(0, rows(search.getListView()));
	}

	@Test
	public void failedSearchHidesTheSpinner() throws Exception {
		SearchActivity search = open(startToHome(), 4);
		// With the service stopped, the search call cannot succeed, and the spinner must still go
		// away.
		service.stop();
		((AutoCompleteTextView) search.findViewById(R.id.searchCompleteTextView)).setText("puntata");
		View spinner = search.findViewById(com.calrolin.bdarenaconnector.R.id.progressBar);
		waitFor(() -> spinner.getVisibility() == View.GONE);
	}
}
