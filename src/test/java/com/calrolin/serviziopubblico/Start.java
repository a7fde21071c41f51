package com.calrolin.serviziopubblico;

import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;

/**
 * The start command (see README): the app as its users start it, up to the home screen, which it
 * prints.
 */
public class Start extends AppDriver {

	@Test
	public void start() throws Exception {
		ServizioPubblicoActivity home = startToHome();
		TextView name = mainItemName(home);
		ListAdapter menu = home.getListAdapter();
		for (int i = 0; i < menu.getCount(); i++) {
			System.out.println("menu: " + menu.getItem(i));
		}
		System.out.println("main item: " + name.getText());
	}
}
