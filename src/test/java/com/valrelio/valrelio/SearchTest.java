/*
 * Robolectric tests of the search tab, whose adapter shows collections until a search replaces
 * them with product results. setUp opens the shell, takes its search fragment, waits until the
 * adapter is in collection mode, then switches to tab 2. searchFor types into the search bar held
 * at row 0 and fires the keyboard's search action; isCollection turning false marks the arrival of
 * results.
 */
package com.valrelio.valrelio;

import static com.valrelio.valrelio.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.EditorInfo;

import com.valrelio.valrelio.activities.CollectionProducts;
import com.valrelio.valrelio.activities.ParentActivty;
import com.valrelio.valrelio.activities.ProductDetailsActivity;
import com.valrelio.valrelio.cellHolders.SearchHolder;
import com.valrelio.valrelio.fragments.SearchFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 21-22: the search tab of the opened sample store. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest {
    private ParentActivty shell;
    private SearchFragment search;

    @Before
    public void setUp() throws Exception {
        start();
        shell = openShell();
        search = shell.mSearchFragment;
        // The adapter loads later than the shell opens, so the tab is clicked only after
        // collection mode is ready.
        idleUntil(() -> search.searchAdapter != null && search.searchAdapter.isCollection, 20_000);
        shell.findViewById(R.id.tabAction2).performClick();
    }

    private void searchFor(String query) {
        // Row 0 is the search bar holder; onEditorAction with IME_ACTION_SEARCH acts as pressing
        // search on the keyboard.
        SearchHolder bar = (SearchHolder) row(search.searchList, 0);
        bar.mSearchBar.setText(query);
        bar.mSearchBar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void browseCollections() {
        // Five adapter items including the bar at row 0; row 2 opens collection 202.
        assertEquals(5, search.searchAdapter.getItemCount());
        row(search.searchList, 2).itemView.performClick();
        Intent next = shadowOf(shell).getNextStartedActivity();
        assertEquals(CollectionProducts.class.getName(), next.getComponent().getClassName());
        assertEquals("202", next.getStringExtra("id"));
        assertEquals("Accessories", next.getStringExtra("title"));
    }

    @Test
    public void searchProductsByKeyword() {
        searchFor("towel");
        idleUntil(() -> !search.searchAdapter.isCollection, 20_000);
        // Two results for "towel", and the pager stays on page 1, the search tab.
        assertEquals(2, search.searchAdapter.mSearchResults.length());
        assertEquals(1, ((ViewPager) shell.findViewById(R.id.tabScroller)).getCurrentItem());
        // Row 2 shows price 11.00 and opens product 113.
        assertEquals("$ 11.00", text(rowView(search.searchList, 2, R.id.productPrice)));
        row(search.searchList, 2).itemView.performClick();
        Intent next = shadowOf(shell).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("113", next.getStringExtra("id"));
        assertEquals("Tea Towel Set", next.getStringExtra("title"));
    }

    @Test
    public void emptySearchAndProductsNotForSale() {
        // An empty query is refused with an alert and the list stays in collection mode.
        searchFor("");
        assertTrue(dialogText().contains("Empty search not allowed"));
        assertTrue(search.searchAdapter.isCollection);

        searchFor("poster");
        // The poster search still switches out of collection mode, but with zero results.
        idleUntil(() -> !search.searchAdapter.isCollection, 20_000);
        assertEquals(0, search.searchAdapter.mSearchResults.length());
    }
}
