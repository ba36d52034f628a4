/*
 * Drives ActivityPageManager directly with TestPage objects instead of an activity. setUp puts a
 * kept home page (id 1) at index 0, and push mimics showPage by reusing a found instance or making
 * a new discardable one. The tests check size, current index and destroy counts. Entries above the
 * current index are only removed by afterAnimation, so the tests check the size before and after
 * that call.
 */
package com.ellaza.android.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.PageObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job: the page history as AppBaseActivity drives it. showPage pushes (findPage + addPage),
 * showPrevious / showJump* lower the index and afterAnimation drops what lies above it,
 * showPage(..., reset) clears back to the home page, popCurrentPage removes an entry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityPageManagerTest {

    /** A page over a plain View; counts onDestroy calls. */
    private static class TestPage extends BasePage {
        final int id;
        final boolean keep;
        final boolean main;
        int destroyed;

        TestPage(View view, int id, boolean keep, boolean main) {
            super(view.getContext(), view, null);
            this.id = id;
            this.keep = keep;
            this.main = main;
        }

        @Override
        public int getMyViewPosition() {
            return id;
        }

        /**
         * keep=true makes this false, and the tests show that such a page gets no onDestroy when
         * it leaves the history.
         */
        @Override
        public boolean destoryFlag() {
            return !keep;
        }

        @Override
        public boolean isMainPage() {
            return main;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            destroyed++;
        }
    }

    private ActivityPageManager history;
    private PageObject home;

    /**
     * Each page gets its own View, and only id 1 is built as the main page.
     */
    private PageObject page(int id, boolean keep) {
        View view = new View(RuntimeEnvironment.getApplication());
        return new PageObject(id, view, new TestPage(view, id, keep, id == 1));
    }

    private PageObject push(int id) {
        // Reusing the instance that findPage returns lets a second push of the same id move that
        // page rather than add a copy.
        PageObject po = history.findPage(id);
        if (po == null) {
            po = page(id, false);
        }
        // Index -1 appends at the top, as the size and current-page checks show.
        history.addPage(po, -1, null);
        return po;
    }

    @Before
    public void setUp() {
        history = new ActivityPageManager();
        home = page(1, true);
        history.addPage(home, -1, null);
    }

    @Test
    public void pushedPagesBecomeCurrentAndAreFoundAgainOnlyOnce() {
        // The first page added is shown at once, with no transition.
        assertTrue("the first page is shown at once", home.getPage().isShowing());
        PageObject a = push(2);
        PageObject b = push(3);
        assertEquals(3, history.size());
        assertSame(b, history.getCurrentPage());
        assertSame(a, history.findPage(2));
        assertNull(history.findPage(9));

        // Showing page 2 again moves its one instance to the top.
        assertSame(a, push(2));
        assertEquals(3, history.size());
        // Before the second push of page 2 the order is home, a, b; after it the order is home, b,
        // a, with size still 3 and a current at index 2.
        assertSame(b, history.getPageAt(1));
        assertSame(a, history.getCurrentPage());
        assertEquals(2, history.getCurrentIndex());
    }

    @Test
    public void goingBackDropsTheLaterPagesAfterTheTransition() {
        PageObject a = push(2);
        PageObject kept = page(4, true);
        // kept is inserted at index 2, so once page 3 is pushed the history reads home(0), a(1),
        // kept(2), b(3).
        history.addPage(kept, 2, null);
        TestPage b = (TestPage) push(3).getPage();

        // Only entries below the current one count as previous.
        assertEquals(-1, history.findPreviousPosition(3, true));
        assertEquals(1, history.findPreviousPosition(2, false));
        assertEquals(0, history.findPreviousPosition(1, true));

        // findPreviousPosition(2, true) gives 1. Setting the index there keeps all four entries
        // until afterAnimation, which drops kept and b and leaves size 2.
        history.setCurrentIndex(history.findPreviousPosition(2, true));
        assertEquals(4, history.size());
        history.afterAnimation();
        assertEquals(2, history.size());
        assertSame(a, history.getCurrentPage());
        assertEquals(1, b.destroyed);
        // A page that is kept is not destroyed and is found again.
        assertEquals(0, ((TestPage) kept.getPage()).destroyed);
        // findPage still returns the kept page although it is no longer one of the two history
        // entries.
        assertSame(kept, history.findPage(4));
    }

    @Test
    public void clearingReturnsToTheHomePageAndDropsTheRestAfterTheTransition() {
        TestPage a = (TestPage) push(2).getPage();
        TestPage b = (TestPage) push(3).getPage();
        // The current page switches to home at once. Pages 2 and 3 are destroyed only when
        // afterAnimation runs after the next push.
        history.clearHistory();
        assertSame(home, history.getCurrentPage());

        PageObject c = push(5);
        history.afterAnimation();
        assertEquals(2, history.size());
        assertSame(home, history.getPageAt(0));
        assertSame(c, history.getCurrentPage());
        assertEquals(1, a.destroyed);
        assertEquals(1, b.destroyed);
        assertEquals(0, ((TestPage) home.getPage()).destroyed);
    }

    @Test
    public void removingAnEarlierEntryKeepsTheCurrentPage() {
        TestPage a = (TestPage) push(2).getPage();
        PageObject b = push(3);
        // Index 1 holds page 2. Page 3 stays current and moves down to index 1, with home just
        // below it.
        history.removePage(1);
        assertEquals(2, history.size());
        assertSame(b, history.getCurrentPage());
        assertSame(home, history.getPageAt(history.getCurrentIndex() - 1));
        assertEquals(1, a.destroyed);
    }
}
