/*
 * Exercises the place search screen under Robolectric: each test opens SearchPOIActivity with a
 * "city" extra, types a keyword into the search box, and waits until the list's place names match
 * what the keyword should give. Paging, refresh, an empty result, screen lifecycle changes and
 * picking a row are driven through helpers inherited from OrderTestBase. The names helper reads
 * the list's current adapter afresh on every call, so each waitFor condition sees the latest rows.
 */
package com.dalvirex.xydlogistics.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ListView;

import com.dalvirex.xydlogistics.R;
import com.dalvirex.xydlogistics.foundpoi.PoiBeanResult;
import com.dalvirex.xydlogistics.foundpoi.SearchPOIActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Searching a city's places by keyword. */
public class PlaceSearchTest extends OrderTestBase {

	@Test
	public void keywordListsTheCitysPlacesLoadMoreAddsTheNextPageAndATapReturnsThePlace() {
		SearchPOIActivity search = searchIn("北京市");
		type(search, R.id.foundpoi_searchkey, "北京");
		// the first page holds ten places, one of them a subway line, which is left out
		waitFor(() -> names(search).size() == 9);
		assertEquals("北京站", names(search).get(0));
		assertEquals("北京空港物流园区", names(search).get(8));
		loadMore(list(search));
		// the second page holds a bus line and two places
		waitFor(() -> names(search).size() == 11);
		assertEquals(List.of("北京动物园", "北京大兴国际机场"), names(search).subList(9, 11));
		tapRow(list(search), 10);
		// Picking a row is expected to finish the screen with result code 1 and to put the chosen
		// place, as a PoiBean, in the "PoiBean" extra. Here that place is the eleventh name,
		// 北京大兴国际机场.
		assertEquals(1, shadowOf(search).getResultCode());
		PoiBeanResult.PoiBean place = (PoiBeanResult.PoiBean) shadowOf(search).getResultIntent().getSerializableExtra("PoiBean");
		assertEquals("北京大兴国际机场", place.getAddressName());
		assertEquals("北京市大兴区大兴机场路", place.getAddress());
	}

	@Test
	public void refreshAndANewKeywordStartAgainFromTheFirstPage() {
		SearchPOIActivity search = searchIn("北京市");
		type(search, R.id.foundpoi_searchkey, "北京");
		waitFor(() -> names(search).size() == 9);
		loadMore(list(search));
		waitFor(() -> names(search).size() == 11);
		// The list drops back from 11 names to 9 after the pull, so a refresh keeps only the first
		// page instead of adding to the list.
		pull(list(search));
		waitFor(() -> names(search).size() == 9);
		loadMore(list(search));
		waitFor(() -> names(search).size() == 11);
		type(search, R.id.foundpoi_searchkey, "北京站");
		waitFor(() -> names(search).equals(List.of("北京站")));
	}

	@Test
	public void aKeywordThatFindsNothingEmptiesTheListAndItStillDraws() {
		SearchPOIActivity search = searchIn("北京市");
		type(search, R.id.foundpoi_searchkey, "北京");
		waitFor(() -> names(search).size() == 9);
		type(search, R.id.foundpoi_searchkey, "没有这个地方");
		waitFor(() -> names(search).isEmpty());
		ListView list = list(search);
		// Draws the emptied list into a 480×800 bitmap, so the test fails if rendering with no
		// places throws.
		list.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		// The ListView still counts two rows while names is empty, so these two rows hold no
		// place.
		assertEquals(2, list.getCount());
	}

	@Test
	public void searchStillWorksAfterLeavingAndComingBackAndAScreenWithoutCityCloses() {
		ActivityController<SearchPOIActivity> screen = Robolectric.buildActivity(SearchPOIActivity.class,
				new Intent(context, SearchPOIActivity.class).putExtra("city", "北京市")).setup();
		SearchPOIActivity search = screen.get();
		// Runs the screen through pause, stop, restart and resume before the search, so the search
		// must still work once the screen comes back.
		screen.pause().stop().restart().start().resume();
		type(search, R.id.foundpoi_searchkey, "北京站");
		waitFor(() -> names(search).equals(List.of("北京站")));

		// Builds the screen with no "city" extra and takes it through to destroy. This part passes
		// as long as none of these steps throws.
		Robolectric.buildActivity(SearchPOIActivity.class).setup().pause().stop().destroy();
	}

	private SearchPOIActivity searchIn(String city) {
		return open(SearchPOIActivity.class, new Intent(context, SearchPOIActivity.class).putExtra("city", city));
	}

	private static List<String> names(SearchPOIActivity search) {
		List<String> names = new ArrayList<>();
		// Each pass asks list and rows for the adapter again and casts every item to PoiBean, so
		// the adapter must hold only PoiBean items.
		for (int i = 0; i < rows(list(search)).getCount(); i++) {
			names.add(((PoiBeanResult.PoiBean) rows(list(search)).getItem(i)).getAddressName());
		}
		return names;
	}
}
