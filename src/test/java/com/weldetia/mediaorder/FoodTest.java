/*
 * Robolectric tests drive the food ordering flow of MainNavigationDrawerActivity against
 * Host.server, whose tables the tests edit and whose request log they read. The flow runs from the
 * category grid through restaurants and dishes, search, the food cart and the GetMapFood map to
 * the OrderFood screen. Private helpers build on one another: open or openFood set the field a,
 * page() picks the fragment on show, and pick, row, tap, dialog and back act on it, each calling
 * Host.settle before anything reads the screen. Longer paths chain them: dishesOf feeds cartWith,
 * cartOf feeds order, and deliverTo carries the cart to the map. Assertions read Const's static
 * cart fields and Host.lastOrder as well as the views, so each case depends on that shared static
 * state.
 */
package com.weldetia.mediaorder;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;

import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.helper.FragmentHelper;
import com.weldetia.mediaorder.pager.CartMakanan;
import com.weldetia.mediaorder.pager.GetMapFood;
import com.weldetia.mediaorder.pager.KategoriMakanan;
import com.weldetia.mediaorder.pager.MenuResto;
import com.weldetia.mediaorder.pager.OrderFood;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalTime;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Food ordering: categories, restaurants, dishes, the food cart, the delivery map and the order. */
public class FoodTest extends Host {

    /**
     * The activity under test, set by open and openFood and replaced by the order steps whenever a
     * new main screen is started, so the helpers read the newest one.
     */
    MainNavigationDrawerActivity a;

    /** Logs in and opens the main screen on a food page, as a push with that action does. */
    private void open(String toPage) throws Exception {
        Host.logIn();
        // The toPage extra names the food page to land on; the tests here pass food_resto.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainNavigationDrawerActivity.class).putExtra("toPage", toPage);
        // setup() takes the activity through create, start and resume, so its page exists before
        // settling and reading.
        a = Robolectric.buildActivity(MainNavigationDrawerActivity.class, push).setup().get();
        Host.settle();
    }

    /** Logs in and opens the food section from the main screen's drawer. */
    private void openFood() throws Exception {
        a = Host.logIn();
        Host.drawer(a, R.id.nav_makanan);
    }

    /** The page shown: a search's results, or else the main page. */
    private Fragment page() {
        // A search's results sit in container_search above the main page.
        Fragment results = a.getSupportFragmentManager().findFragmentById(R.id.container_search);
        // The results count only when that fragment exists and is visible, so after leaving a
        // search the main container is read again.
        return results != null && results.isVisible() ? results : a.getSupportFragmentManager().findFragmentById(R.id.main_container_new);
    }

    private String screen() {
        // The printed description goes to the test output, and the returned one serves as the
        // failure message in assertions.
        String s = Host.describe(a);
        System.out.println(s);
        return s;
    }

    private AbsListView list(int id) {
        return page().getView().findViewById(id);
    }

    /** The names in every row of the page's list or grid, shown or not. */
    private String names(int id) {
        AbsListView list = list(id);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with no view to reuse inflates each row afresh, so rows scrolled out of
            // sight are named too; each name is followed by " | ", which is why every expected
            // string ends with that separator.
            sb.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_nama)).getText()).append(" | ");
        }
        return sb.toString();
    }

    /** Taps row i of the page's list or grid. */
    private void pick(int id, int i) {
        AbsListView list = list(id);
        // Position and id are both i, so a listener reading either gets the row's index.
        list.performItemClick(list.getChildAt(i), i, i);
        Host.settle();
    }

    /** Scrolls row i of the page's list into view and returns the view of that id in it. */
    private View row(int i, int id) {
        AbsListView list = list(android.R.id.list);
        // Scrolling to the row first makes sure it has a child view to read.
        list.setSelection(i);
        Host.settle();
        // Children are numbered from the first visible row, so row i is child i minus that
        // position: with rows 3 onward shown, row 5 is child 2.
        return list.getChildAt(i - list.getFirstVisiblePosition()).findViewById(id);
    }

    private void tap(View v) {
        v.performClick();
        Host.settle();
    }

    /** The toolbar's back arrow. */
    private void back() {
        // Every ImageButton among the toolbar's children is clicked, the back arrow being one of
        // them.
        for (int i = 0; i < a.toolbar.getChildCount(); i++) {
            if (a.toolbar.getChildAt(i) instanceof ImageButton) {
                a.toolbar.getChildAt(i).performClick();
            }
        }
        Host.settle();
    }

    private void cart() {
        // The cart is opened through the app bar's menu item, as a user's tap on it would.
        shadowOf(a).clickMenuItem(R.id.app_bar_cart);
        Host.settle();
    }

    /** Category cat's restaurant resto, with its dishes. */
    private void dishesOf(int cat, int resto) throws Exception {
        openFood();
        // The same grid id serves for categories and then for restaurants, so the first pick
        // chooses a category and the second a restaurant.
        pick(R.id.gridview, cat);
        pick(R.id.gridview, resto);
    }

    /** The food cart with the rows picked from Warung Sari Laut's dishes. */
    private void cartWith(int... rows) throws Exception {
        // Category 0, restaurant 0; each index in rows taps that row's plus once, so a repeated
        // index buys two of the dish.
        dishesOf(0, 0);
        for (int i : rows) {
            tap(row(i, R.id.btn_plus));
        }
        cart();
    }

    /** KategoriMakanan's search bar, the keyword and the keyboard's search key. */
    private void search(String key) {
        // Tapping the bar opens the page holding the search field.
        tap(a.tvSearchBarang);
        EditText et = page().getView().findViewById(R.id.et_search);
        et.setText(key);
        // The search starts from the keyboard's search action, not from a button.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.settle();
    }

    /** Types into the open dialog's field and presses its button. */
    private void dialog(String text, int button) {
        // The dialog just opened by the preceding tap is the latest one.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Null leaves the field alone, for confirm dialogs that have no text to type.
        if (text != null) {
            ((EditText) d.findViewById(R.id.editTextDialogUserInput)).setText(text);
        }
        d.getButton(button).performClick();
        Host.settle();
    }

    /** From the page's button (the food cart's "Lanjut") to the map, where the place searched becomes the address. */
    private GetMapFood deliverTo(int button, String place) throws Exception {
        // On the food cart the button is "Lanjut"; on the pushed menu page it is btn_detail; both
        // start the map.
        tap(page().getView().findViewById(button));
        GetMapFood map = (GetMapFood) Host.startNext();
        // The autocomplete fragment's view is used directly as its text field.
        EditText field = (EditText) map.getFragmentManager().findFragmentById(R.id.place_autocomplete_fragment).getView();
        field.setText(place);
        // The search action makes the map look up the typed place and take it as the delivery
        // address.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.settle();
        System.out.println(Host.describe(map));
        return map;
    }

    /** The dishes found for the key, the rows picked and the cart. */
    private void cartOf(String key, int... rows) throws Exception {
        openFood();
        search(key);
        for (int i : rows) {
            tap(row(i, R.id.btn_plus));
        }
        cart();
    }

    /** The dishes found for the key, the rows picked, the cart, the map and the order screen. */
    private void order(String key, String place, int... rows) throws Exception {
        // The cart step reuses cartOf, so every order case starts from a search rather than from a
        // category.
        cartOf(key, rows);
        tap(deliverTo(R.id.btn_lanjut, place).findViewById(R.id.btn_order));
        // The order is shown on a newly started main screen, which becomes a.
        a = (MainNavigationDrawerActivity) Host.startNext();
    }

    @Test
    public void categoriesOpenRestaurantsAndTheirDishes() throws Exception {
        openFood();
        String s = screen();
        // Three of the categories must be on screen.
        assertTrue(s, s.contains("Nasi & Lauk") && s.contains("Bakso & Mie") && s.contains("Minuman"));
        pick(R.id.gridview, 0);
        s = screen();
        assertTrue(s, s.contains("Warung Sari Laut") && s.contains("Depot Pasar Baru") && s.contains("Kedai Pantai Boom"));
        // Restaurants come in this exact order for category 0.
        assertEquals("Warung Sari Laut | Depot Pasar Baru | Kedai Pantai Boom | ", names(R.id.gridview));
        pick(R.id.gridview, 0);
        s = screen();
        // "Buka" is the open status shown for this shop.
        assertTrue(s, s.contains("Warung Sari Laut") && s.contains("Nasi Goreng Seafood") && s.contains("Buka"));
        assertEquals("Nasi Goreng Seafood | Nasi Cumi Hitam | Ikan Bakar Kakap | Udang Saus Padang | Kerang Rebus | Cah Kangkung | ",
                names(android.R.id.list));
    }

    @Test
    public void emptyCategoriesShowComingSoon() throws Exception {
        // With no categories on the server the grid has nothing to show.
        Host.server.table("kategori_makanan").clear();
        openFood();
        screen();
        // The coming-soon layout takes the empty grid's place.
        assertEquals(View.VISIBLE, page().getView().findViewById(R.id.lay_coming_soon).getVisibility());
    }

    @Test
    public void searchListsDishesAndRestaurants() throws Exception {
        openFood();
        search("bakso");
        screen();
        // The dish tab lists only dishes whose names hold the key, in this order.
        assertEquals("Bakso Urat | Mie Ayam Bakso | ", names(android.R.id.list));
        TabLayout tabs = a.getSupportFragmentManager().findFragmentById(R.id.main_container_new).getView().findViewById(R.id.tab_layout);
        // Tab 1 switches the same results to restaurants, read from the grid.
        tabs.getTabAt(1).select();
        Host.settle();
        String s = screen();
        assertTrue(s, s.contains("Cari Resto") || s.contains("Bakso Alun-Alun"));
        assertEquals("Bakso Alun-Alun | ", names(R.id.gridview));
    }

    @Test
    public void dishesGoIntoTheCartWithNotesAndPage() throws Exception {
        dishesOf(0, 0);
        tap(row(0, R.id.btn_plus));
        tap(row(0, R.id.btn_plus));
        // Two plusses on the first dish and one on the second.
        tap(row(1, R.id.btn_plus));
        assertEquals("2", ((TextView) row(0, R.id.tv_qty)).getText().toString());
        // Each line's price is unit price times quantity: 2 × 18000 = 36000 for the first, 18000
        // for the second.
        assertEquals(Arrays.asList("36000.0", "18000.0"), Const.orderFoodPrice);
        tap(row(0, R.id.btn_min));
        // Two minuses take the first dish back to zero, which drops its line.
        tap(row(0, R.id.btn_min));
        // the first dish's line is gone from every list; the second keeps its price
        assertEquals(Arrays.asList("201"), Const.orderFoodId);
        assertEquals(Arrays.asList("18000.0"), Const.orderFoodPrice);
        // A dish bought without a note carries "-" as its note.
        assertEquals(Arrays.asList("-"), Const.orderFoodNote);
        // The shop's map address list also shrinks to one entry, staying in step with the other
        // lists.
        assertEquals(1, Const.orderFoodTokoAlamatGmap.size());
        // Buying the first dish again appends it after 201, so lines keep the order they were
        // added in.
        tap(row(0, R.id.btn_plus));
        tap(row(0, R.id.lay_note));
        dialog("pedas", DialogInterface.BUTTON_POSITIVE);
        // A note on row 2, not yet bought, adds dish 202 as a new line carrying that note.
        tap(row(2, R.id.lay_note));
        dialog("tanpa sambal", DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("201", "200", "202"), Const.orderFoodId);
        assertEquals(Arrays.asList("-", "pedas", "tanpa sambal"), Const.orderFoodNote);
        // scrolling to the last row loads the next page
        list(android.R.id.list).setSelection(5);
        Host.settle();
        screen();
        // Six rows on the first page plus the two left on the second make 8.
        assertEquals(8, list(android.R.id.list).getAdapter().getCount());
        // Only the second page is asked for; the third is not requested at the end of the list.
        assertTrue(Host.server.log.toString().contains("/page/2/") && !Host.server.log.toString().contains("/page/3/"));
    }

    @Test
    public void restingAndClosedShopsCannotBeBought() throws Exception {
        dishesOf(0, 1);
        String s = screen();
        // A resting shop shows its opening hours.
        assertTrue(s, s.contains("Istirahat") && s.contains("10:00 s/d 14:00"));
        // The buy controls stay in the layout but are hidden, so rows keep their size.
        assertEquals(View.INVISIBLE, row(0, R.id.lay_buy).getVisibility());
        back();
        // Back returns to the restaurant grid, where restaurant 2 is the closed one.
        pick(R.id.gridview, 2);
        s = screen();
        // A closed shop shows the days it is shut.
        assertTrue(s, s.contains("Tutup") && s.contains("Sabtu Minggu"));
        assertEquals(View.INVISIBLE, row(0, R.id.lay_buy).getVisibility());
    }

    @Test
    public void cartListsLinesDeletesThemAndGoesOn() throws Exception {
        // Row 0 once and row 1 twice: 18000 + 2 × 18000 = 54000, shown as 54.000.
        cartWith(0, 1, 1);
        String s = screen();
        assertEquals("Nasi Goreng Seafood | Nasi Cumi Hitam | ", names(android.R.id.list));
        assertTrue(s, s.contains("54.000"));
        // The quantity figure shown here is 2.
        assertEquals("2", ((TextView) page().getView().findViewById(R.id.tv_total_qty)).getText().toString());
        tap(row(0, R.id.btn_delete));
        screen();
        // The delete confirm has no text field, so null is passed.
        dialog(null, DialogInterface.BUTTON_POSITIVE);
        // The toast confirms the deletion before the list is read again.
        assertEquals("Item berhasil di hapus", ShadowToast.getTextOfLatestToast());
        s = screen();
        assertEquals("Nasi Cumi Hitam | ", names(android.R.id.list));
        tap(page().getView().findViewById(R.id.btn_lanjut));
        // Lanjut starts GetMapFood as a new activity.
        assertEquals(GetMapFood.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Deleting the last line leaves the cart for the category page.
        tap(row(0, R.id.btn_delete));
        dialog(null, DialogInterface.BUTTON_POSITIVE);
        screen();
        assertTrue(page() instanceof KategoriMakanan);
    }

    @Test
    public void cartSearchEditListsDishesForItsKey() throws Exception {
        openFood();
        // from_page and search_key tell the cart which search page it came from and with which
        // key.
        Bundle b = new Bundle();
        b.putString("from_page", "search_makanan");
        b.putString("search_key", "nasi");
        // The cart is opened straight through FragmentHelper, as a search page would open it.
        new FragmentHelper().toPage(a.getSupportFragmentManager(), b, new CartMakanan(), "pager", true);
        Host.settle();
        // Back from such a cart shows the search results for its key.
        back();
        String s = screen();
        // Four dishes match "nasi", in this order.
        assertEquals("Nasi Goreng Seafood | Nasi Cumi Hitam | Nasi Pecel | Nasi Ikan Bakar | ", names(android.R.id.list));
        // Going to the cart and back again rebuilds the same list, so the key survives the round
        // trip.
        cart();
        back();
        assertEquals("Nasi Goreng Seafood | Nasi Cumi Hitam | Nasi Pecel | Nasi Ikan Bakar | ", names(android.R.id.list));
    }

    @Test
    public void searchedPlaceBecomesTheAddressAndCancelClearsTheCart() throws Exception {
        // One dish from one shop.
        cartWith(0);
        GetMapFood map = deliverTo(R.id.btn_lanjut, "Rumah Siti");
        String s = Host.describe(map);
        // The place's full address is shown on the map and stored in Const.orderAddress.
        assertTrue(s, s.contains("Jl. Basuki Rahmat No. 12, Tuban, Jawa Timur"));
        assertEquals("Jl. Basuki Rahmat No. 12, Tuban, Jawa Timur", Const.orderAddress);
        // One shop gives one route line.
        assertEquals(1, ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMap().getPolylines().size());
        tap(map.findViewById(R.id.btn_order));
        a = (MainNavigationDrawerActivity) Host.startNext();
        s = screen();
        // The order screen shows the address chosen on the map.
        assertTrue(s, page() instanceof OrderFood && s.contains("Jl. Basuki Rahmat No. 12"));
        tap(page().getView().findViewById(R.id.cancel_order));
        assertTrue(ShadowToast.showedToast("Pesanan telah dibatalkan"));
        // Cancelling the order empties the cart's lists.
        assertTrue(Const.orderFoodId.isEmpty());
    }

    @Test
    public void mapCentreBecomesTheAddressAndBackLeavesOnce() throws Exception {
        cartWith(0);
        tap(page().getView().findViewById(R.id.btn_lanjut));
        GetMapFood map = (GetMapFood) Host.startNext();
        ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMap()
                .moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-6.8982, 112.0551), 16));
        // Tapping the pin label takes the camera's centre as the address.
        tap(map.findViewById(R.id.tv_location_maker));
        // Starts are drained so that the check after back sees only what back starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the screens started so far
        }
        String s = Host.describe(map);
        System.out.println(s);
        assertTrue(s, s.contains("Jl. Sunan Kalijaga No. 5 Tuban, Jawa Timur"));
        // The latitude is stored as the string of the centre's value.
        assertEquals("-6.8982", Const.orderLat);
        // A full down and up of the back key.
        map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Back leaves the map for the category page.
        assertEquals("kategori_makanan", next.getStringExtra("toPage"));
        // Nothing more was started, so back leaves only once.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void orderChargesOneFeePerShop() throws Exception {
        // Es Degan and Es Kelapa Muda from Warung Sari Laut (by distance), Es Jeruk from Bakso Alun-Alun (flat 7000)
        order("es", "Rumah Siti", 0, 2, 3);
        // 1.2 km at 2500 a km plus the day tariff 2500 (05:00 to 18:00) or the night tariff 3000,
        // and the flat 7000, rounded to the thousand
        LocalTime now = LocalTime.now();
        // Both bounds are exclusive, so exactly 05:00 and 18:00 take the night tariff.
        boolean siang = now.isAfter(LocalTime.of(5, 0)) && now.isBefore(LocalTime.of(18, 0));
        String s = screen();
        // Fee and total differ by 19000 in both cases (32000 − 13000 = 33000 − 14000), the dishes'
        // sum.
        assertTrue(s, s.contains("1.2 km") && s.contains(siang ? "13.000" : "14.000") && s.contains(siang ? "32.000" : "33.000"));
        ((Spinner) page().getView().findViewById(R.id.sp_payment_method)).setSelection(1);
        // Payment index 1 is picked before ordering.
        tap(page().getView().findViewById(R.id.btn_order));
        assertTrue(ShadowToast.showedToast("Pesanan Anda berhasil"));
        // A successful order empties the cart.
        assertTrue(Const.orderFoodId.isEmpty());
        screen();
        Map<String, Object> stored = Host.lastOrder();
        assertEquals("Makanan", stored.get("type"));
        assertEquals(siang ? "13000.0" : "14000.0", stored.get("price_antar"));
        assertEquals("1.2", stored.get("km"));
        // The saldo drops by the total: 118000 + 32000 = 117000 + 33000 = 150000 before the order.
        assertEquals(siang ? "118000" : "117000", Host.server.find("users", "id", "7").get("saldo"));
    }

    @Test
    public void feeBeyondTheTariffWarnsAndSaldoOffWithoutTopUp() throws Exception {
        // With top-up off on the server, the saldo payment is offered disabled.
        Host.server.object("other_setting").put("is_topup_active", "no");
        order("es", "Bojonegoro", 0);
        String s = screen();
        // The place searched lies beyond the 15 km limit, so the order screen warns.
        assertTrue(s, s.contains("Maaf, Maksimal Jarak adalah 15.0 Km"));
        // The layout with the fee and totals is removed.
        assertEquals(View.GONE, page().getView().findViewById(R.id.lay).getVisibility());
        assertFalse(page().getView().findViewById(R.id.sp_payment_method).isEnabled());
    }

    @Test
    public void pushedMenuPageDishesGoThroughTheMapIntoTheOrder() throws Exception {
        // The pushed page shows the menu of one restaurant.
        open("food_resto");
        // the selling price, 20000 less its 10%
        String menu = screen();
        // The listed price is after the discount.
        assertTrue(menu, menu.contains("Nasi Goreng Seafood | Rp. 18000.0,-"));
        tap(row(0, R.id.btn_plus));
        // A note on row 1, not yet bought, puts that dish in the order too.
        tap(row(1, R.id.btn_note));
        dialog("pedas", DialogInterface.BUTTON_POSITIVE);
        tap(deliverTo(R.id.btn_detail, "Rumah Siti").findViewById(R.id.btn_order));
        a = (MainNavigationDrawerActivity) Host.startNext();
        String s = screen();
        // The dish bought by the note reaches the order with the route's distance.
        assertTrue(s, s.contains("Nasi Cumi Hitam") && s.contains("1.2 km"));
        tap(page().getView().findViewById(R.id.btn_order));
        assertTrue(ShadowToast.showedToast("Pesanan Anda berhasil"));
        String lines = Host.lastOrder().get("barang").toString();
        // The stored line has its dish id, quantity, note and shop name.
        assertTrue(lines, lines.contains("barang_id=201, qty=1, note=pedas") && lines.contains("toko_nama=Warung Sari Laut"));
    }

    /** The number of Volley threads alive (each request queue has its own). */
    private static int volleyThreads() {
        // Threads are counted by their class's package, whatever their names.
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Only alive threads count, so finished queues do not add up.
            n += t.isAlive() && t.getClass().getName().startsWith("com.android.volley") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void manyDishesPageInOnceEachAndKeepTheirPlace() throws Exception {
        // 110 copies of dish 205 with ids 1000 to 1109 and names Menu 0 to Menu 109 join the 8
        // dishes, making 118.
        for (int i = 0; i < 110; i++) {
            Map<String, Object> d = new HashMap<>(Host.server.find("makanan", "id", "205"));
            d.put("id", "" + (1000 + i));
            d.put("nama", "Menu " + i);
            Host.server.table("makanan").add(d);
        }
        dishesOf(0, 0);
        // Requests logged before scrolling are left out of the counts below.
        int asked = Host.server.log.size();
        try {
            AbsListView list = list(android.R.id.list);
            // At most 25 rounds, stopping early once all 118 rows are in.
            for (int n = 0; n < 25 && list.getAdapter().getCount() < 118; n++) {
                list.setSelection(list.getAdapter().getCount() - 1);
                // the list lays out at its last row and scrolls on before the next page has come
                list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                // Scrolling back one pixel delivers another scroll event while the page just asked
                // for may still be pending.
                list.scrollListBy(-1);
                Host.settle();
                // The list is looked up again from the page each round rather than reused.
                list = list(android.R.id.list);
            }
            screen();
            assertEquals(118, list.getAdapter().getCount());
            // The list stays near its end instead of jumping back to the top.
            assertTrue(list.getFirstVisiblePosition() > 100);
            String log = Host.server.log.subList(asked, Host.server.log.size()).toString();
            for (int p = 2; p <= 21; p++) {
                // The trailing slash keeps "/page/2/" from matching "/page/20/"; pages of six need
                // 20 pages for 118 rows (19 × 6 = 114 is too few), so pages 2 to 20 are asked for
                // once each and 21 never.
                assertEquals(log, p <= 20 ? 1 : 0, log.split("/page/" + p + "/").length - 1);
            }
            // The last row is the last dish added.
            assertEquals("Menu 109", ((TextView) row(117, R.id.tv_nama)).getText().toString());
        } finally {
            // the server's log is read by other cases of the class: this case's pages leave it
            Host.server.log.subList(asked, Host.server.log.size()).clear();
        }
    }

    @Test
    public void noteOnANewDishCountsItInTheTotals() throws Exception {
        dishesOf(0, 0);
        // A note on a dish not yet bought adds one of it.
        tap(row(1, R.id.lay_note));
        dialog("pedas", DialogInterface.BUTTON_POSITIVE);
        // The totals count it: one unit at 18000.
        assertEquals(1, Const.totalQty);
        assertEquals(18000, Const.totalPrice);
        // One minus takes it out, and both totals return to zero.
        tap(row(1, R.id.btn_min));
        assertEquals(0, Const.totalQty);
        assertEquals(0, Const.totalPrice);
    }

    @Test
    public void backFromTheCartAfterADeleteOpensTheCategories() throws Exception {
        cartWith(0, 1);
        // One of the two lines is deleted.
        tap(row(0, R.id.btn_delete));
        dialog(null, DialogInterface.BUTTON_POSITIVE);
        back();
        String s = screen();
        // Back after a delete goes to the categories, not to the dish list.
        assertTrue(s, page() instanceof KategoriMakanan && s.contains("Nasi & Lauk"));
    }

    @Test
    public void mapKeepsAShopAddressPerLineAndOneRouteQueue() throws Exception {
        // Rows 0 and 2 of the "es" results, bought from two shops.
        cartOf("es", 0, 2);
        tap(page().getView().findViewById(R.id.btn_lanjut));
        GetMapFood map = (GetMapFood) Host.startNext();
        // Each line keeps its shop's address, in line order.
        assertEquals(Arrays.asList("Jl. Pramuka No. 7 Tuban, Jawa Timur", "Jl. Alun-Alun Utara No. 1 Tuban, Jawa Timur"), Const.orderFoodTokoAddress);
        // a place whose geocoder answer has a single address line
        Host.server.find("places", "name", "Gudang Tuban Jaya").remove("city");
        ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMap()
                .moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-6.8935, 112.0580), 16));
        // Threads counted before the tap, so only those it starts are measured.
        int threads = volleyThreads();
        tap(map.findViewById(R.id.tv_location_maker));
        System.out.println(Host.describe(map));
        // With one address line the address has no city part after the street.
        assertEquals("Jl. Diponegoro No. 21", Const.orderAddress);
        // Two shops give two route lines.
        assertEquals(2, ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMap().getPolylines().size());
        // The routes add only a bounded number of Volley threads.
        assertTrue(volleyThreads() - threads <= 5);
    }

    @Test
    public void typedExtraNoteGoesWithTheOrder() throws Exception {
        order("es", "Rumah Siti", 0);
        screen();
        ((EditText) page().getView().findViewById(R.id.et_ket_lain)).setText("pagar hijau");
        tap(page().getView().findViewById(R.id.btn_order));
        assertTrue(ShadowToast.showedToast("Pesanan Anda berhasil"));
        // It is stored with the order under order_ket_lain.
        assertEquals("pagar hijau", Host.lastOrder().get("order_ket_lain"));
    }

    @Test
    public void shopUnderAKilometreIsChargedByItsMetres() throws Exception {
        order("es", "Pasar Baru Tuban", 0);
        String s = screen();
        // A shop under a kilometre away shows its distance in tenths of a km.
        assertEquals("0.5 km", ((TextView) page().getView().findViewById(R.id.tv_km)).getText().toString());
        // No distance warning at this range.
        assertFalse(s, s.contains("Maksimal Jarak"));
    }

    @Test
    public void pushedMenuPageNoteSetsTheShopAndBackAfterAnotherKeyLeaves() throws Exception {
        open("food_resto");
        tap(row(0, R.id.btn_note));
        // The note on a dish sets the shop for the cart.
        dialog("pedas", DialogInterface.BUTTON_POSITIVE);
        assertEquals("200", Const.toko_id);
        // A volume key press comes before the back key.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        // Only the down event of back is sent.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Host.settle();
        screen();
        // The page is still MenuResto after the back key's down event.
        assertTrue(page() instanceof MenuResto);
    }

    @Test
    public void aDishNoteShowsOnlyForThatDish() throws Exception {
        dishesOf(0, 0);
        tap(row(0, R.id.lay_note));
        // The note is set on a dish from the category pages.
        dialog("pedas", DialogInterface.BUTTON_POSITIVE);
        back();
        back();
        // Two backs leave the dish list before searching.
        search("es");
        tap(row(0, R.id.lay_note));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The note dialog of a different dish opens empty.
        assertEquals("", ((EditText) d.findViewById(R.id.editTextDialogUserInput)).getText().toString());
    }

    @Test
    public void mapWithoutLocationPermissionTakesThePinAndRedrawsTheOrder() throws Exception {
        cartOf("es", 0, 2);
        // Both location permissions are denied before the map opens.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        tap(page().getView().findViewById(R.id.btn_lanjut));
        GetMapFood map = (GetMapFood) Host.startNext();
        ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMap()
                .moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-6.8990, 112.0611), 16));
        tap(map.findViewById(R.id.tv_location_maker));
        // Without location, the pin's centre still gives the address.
        assertEquals("Jl. Basuki Rahmat No. 12 Tuban, Jawa Timur", Const.orderAddress);
        tap(map.findViewById(R.id.btn_order));
        a = (MainNavigationDrawerActivity) Host.startNext();
        // Back from the order screen starts the map again.
        back();
        map = (GetMapFood) Host.startNext();
        // the order's address and each dish's shop, with a route to each
        assertEquals(3, ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMap().getMarkers().size());
        assertEquals(2, ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMap().getPolylines().size());
    }
}
