/*
 * Tests the place search screen against the local backend, which stands in for the place services.
 * Each test builds the search activity from an intent that carries a query and the map centre,
 * then drives its SearchView. Typing with submit off fills the suggestions fragment, and
 * submitting fills the place list. Choosing a row either resolves the place details and finishes
 * with a result, or shows a toast when that step fails. The backend's request log is the record of
 * which calls were made, and how many.
 */
package com.ixtalia.mapool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.SearchView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.ixtalia.mapool.AppHost;
import com.ixtalia.mapool.R;
import com.ixtalia.mapool.places.mapping.Place;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import backend.Backend;

/** J08: the place search opened from the home's address, on the Places replacement. */
@RunWith(RobolectricTestRunner.class)
public class PlaceSearchTest {
    /**
     * The map centre sent as app_data. The first test also uses it as the device's GPS position.
     */
    private static final LatLng HOTEL_DE_VILLE = new LatLng(48.8566, 2.3522);
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = AppHost.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The search as HomeFragment opens it: the current address as query, the map centre as app_data. */
    private SearchPlacesActivity search(String query) {
        Intent intent = new Intent(app, SearchPlacesActivity.class).putExtra("query", query)
                .putExtra("app_data", HOTEL_DE_VILLE);
        return Robolectric.buildActivity(SearchPlacesActivity.class, intent).setup().get();
    }

    private static SearchView searchView(Activity activity) {
        return (SearchView) activity.findViewById(R.id.search_places_view);
    }

    private static ListAdapter suggestions(SearchPlacesActivity search) {
        return search.placeSuggestions.getListAdapter();
    }

    private static ListAdapter places(SearchPlacesActivity search) {
        return search.placeSearch.getListAdapter();
    }

    private static void clickRow(ListView list, int position) {
        // The row's view comes from the adapter, and its position doubles as its id, so the list's
        // item click listener runs as it would on a tap.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private int calls(String path) {
        // Log lines carry no query string, so this counts every GET to the path, whatever its
        // parameters.
        return Collections.frequency(backend.log, "GET " + path);
    }

    @Test
    public void suggestionChosenOnTheHomeMovesThePickupThere() {
        backend.addRegisteredMember("alice", "Alice", "Martin").addProperty("phone_number", "+33600000001");
        // The home needs a signed-in member before it can open.
        AppHost.signInWithProfile(backend, "alice", backend.profile("alice"));
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(HOTEL_DE_VILLE.latitude);
        here.setLongitude(HOTEL_DE_VILLE.longitude);
        // The GPS provider is enabled with a last known fix at the Hôtel de Ville, so the home can
        // place the pickup there and look up its address.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class))
                .setup().get();
        TextView address = (TextView) main.findViewById(R.id.address_text);
        AppHost.waitUntil(() -> "3 Rue de Lobau, 75004 Paris, France".equals(address.getText().toString()));

        address.performClick();
        // The search is built from the intent the home actually sent, so the query and app_data
        // match what the home passes on.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        SearchPlacesActivity search = Robolectric.buildActivity(SearchPlacesActivity.class, intent).setup().get();
        // With submit off, the query only asks for suggestions, not a text search.
        searchView(search).setQuery("louvre", false);
        AppHost.waitUntil(() -> suggestions(search).getCount() == 1
                && suggestions(search).getItem(0).toString().startsWith("Musée du Louvre"));
        clickRow(search.placeSuggestions.getListView(), 0);
        AppHost.waitUntil(search::isFinishing);
        // Choosing a suggestion resolves it through the place details call before the screen
        // finishes.
        assertTrue(backend.log.contains("GET /maps/api/place/details/json"));

        // The driver search count is taken before the result is fed back, so the wait below sees a
        // search caused by the new pickup.
        int driverSearches = calls("/api/drivers/");
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertEquals("Musée du Louvre, Rue de Rivoli, 75001 Paris, France", address.getText().toString());
        AppHost.waitUntil(() -> calls("/api/drivers/") > driverSearches);
    }

    @Test
    public void suggestionTappedAfterTheListWasMadeAgainIsResolved() {
        SearchPlacesActivity search = search(null);
        // The suggestions' view is destroyed and made again, as on a return from the back stack.
        search.getSupportFragmentManager().beginTransaction().detach(search.placeSuggestions).commitNow();
        // Detaching and attaching again destroys and rebuilds the fragment's views. The click
        // below checks that the rebuilt list still answers taps.
        search.getSupportFragmentManager().beginTransaction().attach(search.placeSuggestions).commitNow();
        searchView(search).setQuery("louvre", false);
        AppHost.waitUntil(() -> suggestions(search).getCount() == 1);
        clickRow(search.placeSuggestions.getListView(), 0);
        AppHost.waitUntil(search::isFinishing);
    }

    @Test
    public void suggestionsAreAskedForOnlyBeyondThreeCharacters() {
        SearchPlacesActivity search = search(null);
        searchView(search).setQuery("gare", false);
        AppHost.waitUntil(() -> suggestions(search).getCount() == 5);
        // Going down to three characters empties the list right away, without a request.
        searchView(search).setQuery("gar", false);
        assertEquals(0, suggestions(search).getCount());
        // The pause gives any delayed request time to run. The count stays at the single request
        // made for "gare".
        AppHost.settle(200);
        assertEquals(1, calls("/maps/api/place/autocomplete/json"));
        assertEquals(0, suggestions(search).getCount());
    }

    @Test
    public void nearbyPlacesAtTheStartThenTextSearchAndAPlaceOfTheList() {
        SearchPlacesActivity search = search(null);
        AppHost.waitUntil(() -> places(search).getCount() > 0);
        // Opening the search with no query lists nearby places around the app_data centre.
        assertTrue(backend.log.contains("GET /maps/api/place/nearbysearch/json"));
        // The nearest establishment to the Hôtel de Ville square is the town hall itself.
        assertEquals("Hôtel de Ville", ((Place) places(search).getItem(0)).getName());

        // Submitting switches to a text search, which fills the place list instead of the
        // suggestions.
        searchView(search).setQuery("gare", true);
        AppHost.waitUntil(() -> places(search).getCount() == 5);
        clickRow(search.placeSearch.getListView(), 0);
        // Choosing a place from the list sets the result without a details call. Its address and
        // position go back as selected_address and selected_location.
        Intent result = shadowOf(search).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals("18 Rue de Dunkerque, 75010 Paris, France", result.getStringExtra("selected_address"));
        assertEquals(new LatLng(48.880931, 2.355323), result.getParcelableExtra("selected_location"));
    }

    @Test
    public void failedPlaceDetailsShowPlaceNotFound() throws Exception {
        SearchPlacesActivity search = search(null);
        searchView(search).setQuery("panthéon", false);
        AppHost.waitUntil(() -> suggestions(search).getCount() == 1);
        // The suggestion is already listed, so only the details call that follows the tap fails.
        backend.stop();
        clickRow(search.placeSuggestions.getListView(), 0);
        String notFound = app.getString(R.string.place_completion_not_found);
        AppHost.waitUntil(() -> notFound.equals(ShadowToast.getTextOfLatestToast()));
        // The screen stays open after the failure, so the user can choose again.
        assertFalse(search.isFinishing());
        // A new backend on a free port gives tearDown a server to stop.
        backend = new Backend().start(0);
    }
}
