/*
 * Checks ReadView's paging. Sixty clauses are split into pages that each fit a 300 by 200 view,
 * the pages joined in order give back the text exactly, and the page listener reports
 * "current/total" after each move. The last entry in `reports` is always read as the current
 * state.
 */
package com.ellaza.meldeza.launcher.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.text.Layout;
import android.text.StaticLayout;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The disclaimer page reads its clauses through ReadView's pages and page numbers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReadViewTest {

	@Test
	public void pagesFitTheViewAndGiveTheWholeTextInOrder() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		ReadView view = new ReadView(activity);
		// Collects every "current/total" report; only the last entry is ever read.
		final List<String> reports = new ArrayList<String>();
		view.setOnPageChangeListener(new ReadView.OnPageChangeListener() {
			@Override
			public void onPageChage(int currPage, int totalPage) {
				reports.add(currPage + "/" + totalPage);
			}
		});
		StringBuilder text = new StringBuilder();
		// Sixty lines are enough to need more than two pages, which is asserted below.
		for (int i = 1; i <= 60; i++) {
			text.append("Clause ").append(i).append(": the driver keeps both hands on the wheel.\n");
		}
		view.setText(text);
		// Laying out at 300 by 200 and then idling lets the view measure and split its pages,
		// which produces the first report.
		activity.setContentView(view, new ViewGroup.LayoutParams(300, 200));
		ShadowLooper.idleMainLooper();

		String first = reports.get(reports.size() - 1);
		// The total is read from the first report rather than fixed, because it depends on the
		// font metrics.
		int total = Integer.parseInt(first.substring(first.indexOf('/') + 1));
		assertEquals("1/" + total, first);
		assertTrue(total > 2);

		// The text area each page must fit is the view size minus the padding the view reserves on
		// each side.
		int width = 300 - view.getCompoundPaddingLeft() - view.getCompoundPaddingRight();
		int height = 200 - view.getExtendedPaddingTop() - view.getExtendedPaddingBottom();
		StringBuilder read = new StringBuilder();
		for (int page = 1; page <= total; page++) {
			assertEquals(page + "/" + total, reports.get(reports.size() - 1));
			CharSequence shown = view.getText();
			// A page ending in a line break gets an empty last line, which shows nothing.
			String lines = shown.toString().replaceAll("\n$", "");
			// Lays the page out again at that width with the view's own paint and font padding,
			// and its height must not exceed the area.
			assertTrue(new StaticLayout(lines, view.getPaint(), width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f,
					view.getIncludeFontPadding()).getHeight() <= height);
			read.append(shown);
			// This is called once per page, so the last call is made on the final page, and the
			// checks below test that case.
			view.nextPage();
		}
		// The joined pages must equal the source, so no character is lost or repeated at a page
		// break.
		assertEquals(text.toString(), read.toString());

		// Past the last page nothing moves; back goes one page at a time.
		assertEquals(total + "/" + total, reports.get(reports.size() - 1));
		view.prePage();
		assertEquals((total - 1) + "/" + total, reports.get(reports.size() - 1));
	}
}
