/*
 * Tests of the data refresh each start runs against the stub servers, and of the saving rules
 * under it. A refresh requests abbreviations, items and components with the stored edited_after
 * timestamp, pages components 500 at a time, fetches a token when the server answers 401, and
 * keeps favourites on refreshed records. Queries.saveList drops records flagged deleted or hidden,
 * and DataList.isFull decides whether a page is complete. refresh() slices the stub servers'
 * request log from its size before the run, so each check sees only that run's requests.
 */
package pl.mp.chestxray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import pl.mp.chestxray.data.AbbreviationData;
import pl.mp.chestxray.data.ComponentData;
import pl.mp.chestxray.data.ItemData;
import pl.mp.chestxray.datalists.DataList;
import pl.mp.chestxray.server.DataRefresh;
import pl.mp.chestxray.server.RestServiceBuilder;
import pl.mp.chestxray.storage.DatabaseManager;
import pl.mp.chestxray.storage.Queries;

/** The data refresh of every start, and the saving rules it rests on. */
public class DataRefreshTest extends AppTest {

    @Test
    public void laterStartFetchesEditsSinceTheStoredTimestampsKeepingFavourites() throws Exception {
        firstStart();
        ItemData article = DatabaseManager.dao(ItemData.class).queryForId(21);
        // Marks article 21 as a favourite before the refresh, so the revised record can be checked
        // for it.
        article.toggleFavourite();

        List<String> second = refresh();
        // 1587931000 is the timestamp the first start stored, sent as edited_after on every
        // stream.
        assertTrue(second.contains("GET /abbreviations?edited_after=1587931000"));
        assertTrue(second.contains("GET /items?edited_after=1587931000"));
        assertTrue(second.contains("GET /components?limit=500&offset=0&edited_after=1587931000"));
        // The second components page moves the offset by the page size of 500 and keeps the same
        // timestamp.
        assertTrue("the next page asks for the same edits", second.contains("GET /components?limit=500&offset=500&edited_after=1587931000"));
        assertTrue("token fetched on the 401", second.contains("POST /auth"));
        assertTrue(DatabaseManager.dao(ItemData.class).idExists(40));
        ItemData revised = DatabaseManager.dao(ItemData.class).queryForId(21);
        assertEquals("Systematic approach, revised", revised.getTitle());
        assertTrue("favourite kept", revised.isFavourite());
        assertTrue(DatabaseManager.dao(AbbreviationData.class).idExists(3005));

        long before = System.currentTimeMillis() / 1000;
        List<String> third = refresh();
        String items = third.stream().filter(r -> r.startsWith("GET /items")).findFirst().get();
        // After a completed refresh the stored timestamp moves to the time of the run; before - 1
        // allows for a second boundary between the two clock reads. The value is everything after
        // the first '=', so "edited_after=N" gives N.
        assertTrue(items, Long.parseLong(items.substring(items.indexOf('=') + 1)) >= before - 1);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openArticleFromContents(openChapterOne(main), "Lateral view");
        assertNotNull("the new article shows", findText(screen(main), "The lateral view shows"));
    }

    @Test
    public void savedListsDropDeletedAndHiddenRecordsAndReplaceTheRestInBatches() throws Exception {
        firstStart();
        List<ComponentData> records = new ArrayList<>();
        // 250 records with ids 20000 to 20249 and no flags.
        for (int i = 0; i < 250; i++) records.add(record(20000 + i, null, null));
        assertTrue(Queries.saveList(records));
        // Saving the same list twice still leaves 250 rows, so a save replaces rows with the same
        // id instead of adding copies.
        assertTrue(Queries.saveList(records));
        assertEquals(250, DatabaseManager.dao(ComponentData.class).queryBuilder().where().ge("id", 20000).countOf());

        // Record 20001 is deleted, 20002 hidden and 20003 has both flags false; only the last is
        // kept.
        assertTrue(Queries.saveList(Arrays.asList(record(20001, true, null), record(20002, null, true),
                record(20003, false, false))));
        assertFalse(DatabaseManager.dao(ComponentData.class).idExists(20001));
        assertFalse(DatabaseManager.dao(ComponentData.class).idExists(20002));
        assertTrue(DatabaseManager.dao(ComponentData.class).idExists(20003));
        // An empty list saves nothing and returns false.
        assertFalse("nothing to save", Queries.saveList(new ArrayList<ComponentData>()));

        ComponentData unsaved = new ComponentData();
        assertTrue("an unsaved record is itself", Arrays.asList(unsaved).contains(unsaved));
        assertEquals("a record that comes twice is kept once", 1,
                new HashSet<>(Arrays.asList(record(20005, null, null), record(20005, null, null))).size());
    }

    @Test
    public void aServerThatRefusesEvenTheTokenEndsEachStreamAsAFailure() throws Exception {
        List<String> asked = Collections.synchronizedList(new ArrayList<>());
        // Port 0 lets the system pick a free port; every request, the token request included, gets
        // 401 with no body.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            asked.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(401, -1);
            exchange.close();
        });
        refusing.start();
        try {
            DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
            // Sets up the database and points the REST service at the refusing server before the
            // refresh runs.
            RestServiceBuilder.getService("http://127.0.0.1:" + refusing.getAddress().getPort() + "/");
            // A one-element array lets the failure lambda count.
            int[] failures = {0};
            new DataRefresh(RuntimeEnvironment.getApplication()).run(() -> fail("no success"), () -> failures[0]++);
            // Three failures, one for each of the abbreviation, item and component streams.
            waitFor("a failure of each stream", () -> failures[0] == 3);
            settle(500);
            // Each stream asks for a token once and then gives up, so three POST /auth requests in
            // all.
            assertEquals("one token request a stream", 3, asked.stream().filter(r -> r.equals("POST /auth")).count());
        } finally {
            refusing.stop(0);
        }
    }

    @Test
    public void pageIsFullWhileItHoldsNoMoreThanItsTotal() {
        // A page is full while it holds no more items than its total: 2 of 2 and 1 of 5 are full,
        // 3 of 2 is not, and neither an empty page of total 0 nor a DataList built without
        // arguments is.
        assertTrue(new DataList<>(Arrays.asList(1, 2), 2).isFull());
        assertTrue(new DataList<>(Arrays.asList(1), 5).isFull());
        assertFalse("more than the total", new DataList<>(Arrays.asList(1, 2, 3), 2).isFull());
        assertFalse("an empty last page", new DataList<>(new ArrayList<Integer>(), 0).isFull());
        assertFalse(new DataList<Integer>().isFull());
    }

    /** One run of the refresh that every start makes; returns the requests it sent. */
    private static List<String> refresh() {
        int sent = servers.requests().size();
        boolean[] done = {false};
        DataRefresh refresh = new DataRefresh(RuntimeEnvironment.getApplication());
        // No failure callback is given; only completion is awaited.
        refresh.run(() -> done[0] = true, null);
        waitFor("the refresh", () -> done[0]);
        settle(500);
        // waitingForCount back at 0 shows that each stream counted down exactly once, however many
        // pages it fetched.
        assertEquals("each stream counts down once, whatever its pages", 0, refresh.waitingForCount);
        List<String> requests = servers.requests();
        return requests.subList(sent, requests.size());
    }

    private static ComponentData record(int id, Boolean deleted, Boolean hidden) {
        com.google.gson.JsonObject json = new com.google.gson.JsonObject();
        json.addProperty("id", id);
        json.addProperty("ctype", "text_module");
        json.addProperty("text", "record " + id);
        // A null flag is left out of the JSON, so the record is parsed with no value given for it.
        if (deleted != null) json.addProperty("deleteMePlease", deleted);
        if (hidden != null) json.addProperty("hidden", hidden);
        return new com.google.gson.Gson().fromJson(json, ComponentData.class);
    }
}
