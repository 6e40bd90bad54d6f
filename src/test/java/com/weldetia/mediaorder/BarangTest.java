/*
 * Drives goods shopping in MainNavigationDrawerActivity under Robolectric, from the goods lists
 * and detail page through the cart and the GetMapBarang delivery map to checkout, by motorbike or
 * by expedition. The cart lives in Const's static orderBarang lists. The detail page fills them,
 * the cart page re-prices and deletes from them, and an order or its cancellation empties them.
 * The tests read those lists and Host.server's tables to check each step. Pages open through
 * FragmentHelper in open(), while the map is a separate activity reached with Host.startNext.
 * Tests that point a static Const base URL at a local address to make a request fail put it back
 * afterwards, because later tests share it.
 */
package com.weldetia.mediaorder;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.support.v7.app.AlertDialog;
import android.view.inputmethod.EditorInfo;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;

import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.helper.FragmentHelper;
import com.weldetia.mediaorder.model.MBarang;
import com.weldetia.mediaorder.pager.BarangDetail;
import com.weldetia.mediaorder.pager.BarangList;
import com.weldetia.mediaorder.pager.Cart;
import com.weldetia.mediaorder.pager.GetMapBarang;
import com.weldetia.mediaorder.pager.OrderBarangDetail;
import com.weldetia.mediaorder.pager.RiwayatProgress;
import com.weldetia.mediaorder.services.NotificationListener;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Goods shopping: list, detail, favourite, cart, delivery map, checkout and expedition. */
public class BarangTest extends Host {

    /**
     * The main activity the helpers read from; it is replaced whenever a step starts a new one,
     * such as leaving the map.
     */
    MainNavigationDrawerActivity a;

    @Before
    public void setUp() throws Exception {
        a = Host.logIn();
    }

    @Test
    public void goodsListSortsAndOpensDetail() {
        // Category 51 lists five goods, with Sabun Mandi Lifebuoy first in the default order.
        list("51");
        assertEquals("Sabun Mandi Lifebuoy", row(0));
        ((Spinner) view(R.id.sp_sort)).setSelection(1);
        // Sort position 1 puts Gula first and Teh fifth, the last of the five.
        Host.settle();
        System.out.println(Host.describe(a));
        assertEquals("Gula Pasir 1 kg", row(0));
        assertEquals("Teh Celup Sari Wangi", row(4));
        tap("Kopi Kapal Api 165 g");
        assertTrue(page() instanceof BarangDetail);
    }

    @Test
    public void shopAndPromoListsAndOneShopPerOrder() {
        // Opening with toko_id lists only that shop's goods, two for shop 12.
        open(new BarangList(), "action", "barang_all", "toko_id", "12", "toko_nama", "Toko Makmur Jaya", "kat_id", "null");
        System.out.println(Host.describe(a));
        assertEquals(2, grid().getCount());
        assertEquals("Sabun Mandi Lifebuoy", row(0));
        open(new BarangList(), "page", "promo", "type_shop", "mediaorder");
        System.out.println(Host.describe(a));
        // the discounted goods of the city's shops, newest first
        assertEquals("Handphone Android 4G", row(0));
        assertEquals(4, grid().getCount());
        // With Gula already in the cart, tapping Sabun in the same list shows the one-shop
        // refusal.
        addToCart("51", "Gula Pasir 1 kg", "1");
        list("51");
        tap("Sabun Mandi Lifebuoy");
        assertTrue(Host.describe(a).contains("Anda tidak boleh pesan di lebih dari 1 toko dalam 1 transaksi"));
    }

    @Test
    public void retryAfterFailedFirstLoadFillsGrid() {
        String backend = Const.BASE_URL;
        // An unreachable address makes the first load fail and show the error panel. The real base
        // URL is put back before the retry, so the refresh button fills the grid.
        Const.BASE_URL = "http://127.0.0.1:9/puup/";
        list("51");
        Const.BASE_URL = backend;
        assertEquals(View.VISIBLE, a.layErrorConnection.getVisibility());
        a.btnRefreshOnErrorConnection.performClick();
        Host.settle();
        System.out.println(Host.describe(a));
        assertEquals(5, grid().getCount());
    }

    @Test
    public void goodsDetailAddsTierPriceToCart() {
        list("51");
        tap("Gula Pasir 1 kg");
        System.out.println(Host.describe(a));
        // Gula's tier: 10% off from 3 bought.
        assertTrue(Host.describe(a).contains("Beli minimal 3 untuk mendapatkan diskon sebesar 10%"));
        ((EditText) view(R.id.tv_qty)).setText("2");
        // Typing 2 and then one plus makes 3, which reaches the tier: 15000 less 10% is 13500
        // each, and 3 x 13500 = 40500 is stored as the line's price.
        view(R.id.btn_plus).performClick();
        ((EditText) view(R.id.et_catatan)).setText("Yang kemasan kuning");
        System.out.println(Host.describe(a));
        assertTrue(Host.describe(a).contains("Rp. 13.500,- | Rp. 15.000,- | 10.0%"));
        view(R.id.btn_add_to_cart).performClick();
        assertEquals("Berhasil tambah ke cart", ShadowToast.getTextOfLatestToast());
        assertEquals(40500, Float.parseFloat(Const.orderBarangPrice.get(0)), 0);
        assertEquals("Yang kemasan kuning", Const.orderBarangNote.get(0));
    }

    @Test
    public void taggedGoodsCountTogetherForTheTagTier() {
        addToCart("51", "Kopi Kapal Api 165 g", "2");
        addToCart("51", "Kopi Luwak White 10 sachet", "2");
        // 2 + 2 of tag "Paket Kopi" reach its tier (from 4: 10%)
        assertEquals(21600, Float.parseFloat(Const.orderBarangPrice.get(1)), 0);
    }

    @Test
    public void favouriteButtonSetsAndRemovesFavouriteOnServer() {
        list("51");
        tap("Gula Pasir 1 kg");
        TextView label = (TextView) view(R.id.tv_favorit);
        assertEquals("Favoritkan", label.getText().toString());
        // Each press toggles the favourite on the server; favorit() looks for a row linking user 7
        // to goods id 1.
        press(R.id.btn_favorit);
        assertEquals("Hapus Favorit", label.getText().toString());
        assertTrue(favorit("1"));
        press(R.id.btn_favorit);
        assertEquals("Favoritkan", label.getText().toString());
        assertFalse(favorit("1"));
    }

    @Test
    public void cartRetiersLinesAndDeletesOne() {
        // Gula 3 gets its 10% tier (3 x 13500 = 40500) and Teh 5 gets its per-5 discount (5 x 6000
        // - 2000 = 28000), 68500 in all.
        addToCart("51", "Gula Pasir 1 kg", "3");
        addToCart("51", "Teh Celup Sari Wangi", "5");
        cart();
        System.out.println(Host.describe(a));
        assertTrue(Host.describe(a).contains("Gula Pasir 1 kg | Rp. 13.500,- | Rp. 40.500,- | 3"));
        assertTrue(Host.describe(a).contains("Total Harga | Rp. 68.500,-"));
        // Minus drops Gula to 2, under its tier, so the line goes back to 2 x 15000 = 30000 and
        // its discount type is cleared.
        line(0).findViewById(R.id.btn_min).performClick();
        Host.settle();
        System.out.println(Host.describe(a));
        assertEquals(30000, Float.parseFloat(Const.orderBarangPrice.get(0)), 0);
        assertEquals("", Const.orderBarangDiscountType.get(0));
        line(1).findViewById(R.id.btn_plus).performClick();
        Host.settle();
        // 6 x 6000 less 2000 once per 5
        assertEquals(34000, Float.parseFloat(Const.orderBarangPrice.get(1)), 0);
        // Deleting Gula's line moves Teh to index 0 of every parallel list, its shop's map address
        // included.
        deleteLine(0);
        System.out.println(Host.describe(a));
        assertEquals(1, Const.orderBarangId.size());
        assertEquals("Teh Celup Sari Wangi", Const.orderBarangName.get(0));
        assertEquals("Jl. Diponegoro No. 21, Tuban", Const.orderBarangTokoAlamatGmap.get(0));
    }

    @Test
    public void emptyCartShowsEmptyPanelAndDeletingAfterTheMapKeepsTheOtherLine() throws Exception {
        // An empty cart shows lay_empty and hides lay_detail.
        cart();
        assertEquals(View.VISIBLE, view(R.id.lay_empty).getVisibility());
        assertEquals(View.GONE, view(R.id.lay_detail).getVisibility());
        addToCart("51", "Gula Pasir 1 kg", "1");
        addToCart("51", "Kopi Kapal Api 165 g", "2");
        // Each round trip replaces a with the main activity the map starts, so the cart is shown
        // twice more before the delete.
        for (int visit = 0; visit < 2; visit++) {
            // to the map and back to the cart
            back(toMap());
            a = (MainNavigationDrawerActivity) Host.startNext();
        }
        // Deleting Gula leaves Kopi, whose goods id 3 is the one left in orderBarangTags.
        deleteLine(0);
        System.out.println(Host.describe(a));
        assertEquals("Kopi Kapal Api 165 g", Const.orderBarangName.get(0));
        // the warehouse address once for the line left, and the other item's tag record kept
        assertEquals(1, Const.orderBarangTokoAddress.size());
        assertEquals("3", Const.orderBarangTags.get(0).getBarangId());
    }

    @Test
    public void deliveryMapTakesSearchedPlaceAndDrawsRoute() throws Exception {
        addToCart("51", "Gula Pasir 1 kg", "4");
        GetMapBarang map = toMap();
        // Searching the place sets the delivery address and draws one route polyline.
        search(map, "Universitas Ronggolawe");
        System.out.println(Host.describe(map));
        assertEquals("Jl. Manunggal No. 61, Tuban, Jawa Timur", Const.orderBarangAddress);
        assertEquals(1, mapOf(map).getPolylines().size());
        // btn_order leaves the map for a new main activity opened on OrderBarangDetail.
        map.findViewById(R.id.btn_order).performClick();
        a = (MainNavigationDrawerActivity) Host.startNext();
        assertTrue(page() instanceof OrderBarangDetail);
    }

    @Test
    public void mapCentreUnderThePinBecomesTheAddress() throws Exception {
        addToCart("51", "Gula Pasir 1 kg", "1");
        GetMapBarang map = toMap();
        // The camera is moved to a fixed point; tapping the pin label takes the address under the
        // map's centre and draws the route to it.
        mapOf(map).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-6.8990, 112.0611), 16));
        map.findViewById(R.id.tv_location_maker).performClick();
        Host.settle();
        System.out.println(Host.describe(map));
        assertEquals("Jl. Basuki Rahmat No. 12 Tuban, Jawa Timur", Const.orderBarangAddress);
        assertEquals(1, mapOf(map).getPolylines().size());
    }

    @Test
    public void checkoutChargesBalanceAndStoresPendingOrder() throws Exception {
        addToCart("51", "Gula Pasir 1 kg", "4");
        // The subtotal is 4 x 13500 = 54000, less the 5000 discount. With 17000 day shipping the
        // total is 66000, and taking it from 150000 leaves 84000; at night the figures are 67000
        // and 83000.
        checkout("Universitas Ronggolawe");
        // 3.3 km at 2500 a km plus the day rate (2500, 05:00-18:00) or the night rate (3000), to the
        // thousand; 4 x 13500 less the store-wide 5000 from 50000
        LocalTime now = LocalTime.now();
        // The expected fee depends on the clock, so the day window is worked out the same way
        // here, with both ends excluded.
        boolean day = now.isAfter(LocalTime.of(5, 0)) && now.isBefore(LocalTime.of(18, 0));
        assertTrue(Host.describe(a).contains("3.3 km | Biaya Kirim | Rp. " + (day ? "17" : "18") + ".000,- | Sub Total | Rp. 54.000,- | Diskon | -Rp. 5.000,- | Total Biaya | Rp. " + (day ? "66" : "67") + ".000,-"));
        ((EditText) view(R.id.et_ket_lain)).setText("Titip di pos satpam");
        // The order is stored as Pending, the cart is emptied and the page turns to
        // RiwayatProgress.
        press(R.id.btn_order);
        Map<String, Object> order = Host.lastOrder();
        assertEquals("Pending", order.get("status"));
        assertEquals("Titip di pos satpam", order.get("order_ket_lain"));
        assertEquals(day ? "84000" : "83000", Host.server.find("users", "id", "7").get("saldo"));
        assertEquals("Belanja", order.get("type"));
        assertEquals("7", order.get("user_id"));
        assertTrue(page() instanceof RiwayatProgress);
        assertEquals(0, Const.orderBarangId.size());
    }

    @Test
    public void checkoutFlatShippingRefusedForShortBalanceAndCancelled() throws Exception {
        // Sapu Ijuk is billed with flat 7000 shipping: 7000 + 67500 - 5000 = 69500, and taking
        // that from 150000 leaves 80500.
        addToCart("52", "Sapu Ijuk", "3");
        checkout("Universitas Ronggolawe");
        // 3 x 22500 (25000 less its 10%)
        assertTrue(Host.describe(a).contains("Biaya Kirim | Rp. 7.000,- | Sub Total | Rp. 67.500,- | Diskon | - Rp. 5.000,- | Total Biaya | Rp. 69.500,-"));
        press(R.id.btn_order);
        assertEquals("5000.0", Host.lastOrder().get("discount"));
        assertEquals("80500", Host.server.find("users", "id", "7").get("saldo"));

        addToCart("51", "Sabun Mandi Lifebuoy", "2");
        // The balance is cut to 10000, under the 15000 total, so the order is refused, no order
        // row is added, and cancel_order then empties the cart.
        Host.server.find("users", "id", "7").put("saldo", "10000");
        checkout("Universitas Ronggolawe");
        assertTrue(Host.describe(a).contains("Total Biaya | Rp. 15.000,-"));
        int orders = Host.server.table("orders").size();
        press(R.id.btn_order);
        assertEquals("Maaf Saldo Plafon Anda tidak mencukupi", ShadowToast.getTextOfLatestToast());
        assertEquals(orders, Host.server.table("orders").size());
        press(R.id.cancel_order);
        assertEquals(0, Const.orderBarangId.size());
    }

    @Test
    public void backFromCheckoutAndFromMapOpensThePreviousScreenOnce() throws Exception {
        addToCart("51", "Sabun Mandi Lifebuoy", "1");
        checkout("Universitas Ronggolawe");
        // Back as the page's key listener gets it, pressed and released
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            ((View.OnKeyListener) page()).onKey(page().getView(), KeyEvent.KEYCODE_BACK, new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        }
        // Back from checkout starts the map and nothing else, which startNext takes here; Back on
        // the map then starts exactly one screen.
        GetMapBarang map = (GetMapBarang) Host.startNext();
        assertEquals(0, screensStarted());
        back(map);
        assertEquals(1, screensStarted());
    }

    @Test
    public void expeditionQuotesCourierAndSendsOrder() throws Exception {
        // home: Sembako, then its sub-category Kerupuk
        Host.pick(view(R.id.gridview), 0);
        Host.pick(view(R.id.gridview), 2);
        tap("Kerupuk Udang Sidoarjo");
        ((EditText) view(R.id.tv_qty)).setText("3");
        press(R.id.btn_add_to_cart);
        checkout("Universitas Ronggolawe");
        // Past the 15 km limit, motorbike delivery is refused and the expedition button is
        // offered.
        assertTrue(Host.describe(a).contains("Maaf, Maksimal Jarak adalah 15.0 Km | Kirim dengan Jasa Ekspedisi"));
        press(R.id.btn_jasa_ekspedisi);
        // JNE from Surabaya (444) to Tuban (489): 3 x 1500 g is 5 kg at 9000
        assertTrue(Host.describe(a).contains("JNE | Kota | Tuban | Total Berat | 4500 gr | Lama Pengiriman | 2-3 Hari | Biaya Kirim | Rp. 45.000,-"));
        ((EditText) view(R.id.et_alamat)).setText("Jl. Manunggal 61, Tuban");
        // The order records the expedition method, the courier and the 45000 fee as a float
        // string.
        press(R.id.btn_kirim);
        Map<String, Object> order = Host.lastOrder();
        System.out.println(order);
        assertEquals("Ekspedisi", order.get("order_method"));
        assertEquals("JNE", order.get("jasa_kirim"));
        assertEquals("45000.0", order.get("price_antar"));
    }

    /** Puts qty of the item of that name (in that category's list) in the cart through its detail page. */
    void addToCart(String katId, String nama, String qty) {
        // Every call reopens the category list, so it works from whatever page is current.
        list(katId);
        tap(nama);
        ((EditText) view(R.id.tv_qty)).setText(qty);
        press(R.id.btn_add_to_cart);
    }

    void list(String katId) {
        open(new BarangList(), "kat_id", katId, "kat_nama", "Kategori " + katId, "is_produk_khusus", "no", "type_shop", "mediaorder");
    }

    void cart() {
        open(new Cart(), "from_page", "mainmenu", "type_shop", "mediaorder");
    }

    /** The cart's "Lanjut" to the delivery map. */
    GetMapBarang toMap() throws Exception {
        // Lanjut starts GetMapBarang as its own activity, which startNext returns.
        cart();
        view(R.id.btn_lanjut).performClick();
        return (GetMapBarang) Host.startNext();
    }

    /** From the cart to the checkout, delivering to the place of that name. */
    void checkout(String place) throws Exception {
        // btn_order on the map starts a new main activity, which replaces a.
        GetMapBarang map = toMap();
        search(map, place);
        map.findViewById(R.id.btn_order).performClick();
        a = (MainNavigationDrawerActivity) Host.startNext();
        System.out.println(Host.describe(a));
    }

    /** Types the place in the map's place field and searches. */
    void search(GetMapBarang map, String place) {
        // The place field is the autocomplete fragment's own view, used here as an EditText; a
        // search action on it runs the place lookup.
        EditText field = (EditText) map.getFragmentManager().findFragmentById(R.id.place_autocomplete_fragment).getView();
        field.setText(place);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.settle();
    }

    GoogleMap mapOf(GetMapBarang map) {
        // The GoogleMap behind the map fragment, so tests can move its camera and read its
        // polylines.
        return ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    boolean favorit(String barangId) {
        // True when any favorit row links user 7 to that goods id.
        for (Map<String, Object> f : Host.server.table("favorit")) {
            if ("7".equals(f.get("user_id")) && barangId.equals(f.get("barang_id"))) {
                return true;
            }
        }
        return false;
    }

    View view(int id) {
        return page().getView().findViewById(id);
    }

    /** The cart's row at that position. */
    View line(int position) {
        // The row is built from the adapter, so its buttons carry the listeners the adapter binds
        // for that position.
        ListView lv = (ListView) view(android.R.id.list);
        return lv.getAdapter().getView(position, null, lv);
    }

    /** How many screens the app has started since last asked (permission prompts aside). */
    int screensStarted() {
        int n = 0;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // Every started intent is drained; only those naming a component are counted, so
            // permission prompts are not.
            n += i.getComponent() != null ? 1 : 0;
        }
        return n;
    }

    /** Clicks that view of the page and shows what follows. */
    void press(int id) {
        // Clicks the view, settles, then prints the screen so the run shows what followed.
        view(id).performClick();
        Host.settle();
        System.out.println(Host.describe(a));
    }

    /** Presses and releases Back on that screen. */
    void back(Activity v) {
        // Back is sent down and then up, the way a key press arrives.
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Host.settle();
    }

    /** Deletes the cart's row at that position, answering "Ya" to the question. */
    void deleteLine(int position) {
        // The delete button opens a confirmation whose positive button removes the line.
        line(position).findViewById(R.id.btn_delete).performClick();
        assertTrue(Host.describe(a).contains("Apakah benar Anda ingin menghapus ?"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle();
    }


    GridView grid() {
        return (GridView) view(R.id.gridview);
    }

    String row(int position) {
        // Name of the goods at that grid position, read from the adapter's MBarang.
        return ((MBarang) grid().getAdapter().getItem(position)).getNama();
    }

    /** Opens a page of the main screen as the app does, with these arguments. */
    void open(Fragment f, String... args) {
        Bundle b = new Bundle();
        // args come as name, value pairs, each put in the Bundle as a string; an odd count throws
        // on the missing value.
        for (int i = 0; i < args.length; i += 2) {
            b.putString(args[i], args[i + 1]);
        }
        new FragmentHelper().toPage(a.getSupportFragmentManager(), b, f, "pager", true);
        Host.settle();
    }

    Fragment page() {
        return a.getSupportFragmentManager().findFragmentByTag("FRAGMENT");
    }

    /** Taps the goods item of that name in the list's grid. */
    void tap(String nama) {
        GridView gv = grid();
        // Throws with the screen text when no goods of that name is listed.
        for (int i = 0; i < gv.getAdapter().getCount(); i++) {
            if (nama.equals(((MBarang) gv.getAdapter().getItem(i)).getNama())) {
                gv.performItemClick(gv.getAdapter().getView(i, null, gv), i, i);
                Host.settle();
                return;
            }
        }
        throw new AssertionError(nama + " not in the list: " + Host.describe(a));
    }

    @Test
    public void checkoutUnderAKilometreTakesTheMetresAsAFractionOfAKilometre() throws Exception {
        addToCart("51", "Gula Pasir 1 kg", "1");
        // 876 m from the shop: under the 5000 minimum at 2500 a km plus 2500 or 3000, far inside the 15 km limit
        checkout("Alun-Alun Tuban");
        assertEquals("0.876", Const.orderBarangJarak);
        assertTrue(Host.describe(a).contains("Maaf, Anda harus pesan dengan tarif minimum adalah"));
    }

    @Test
    public void checkoutWithoutADistanceOrWithABlankTariffRateShowsNoShippingPrice() throws Exception {
        addToCart("51", "Gula Pasir 1 kg", "1");
        GetMapBarang map = toMap();
        search(map, "Universitas Ronggolawe");
        // the distance service cannot be reached
        String google = Const.BASE_URL_GOOGLE_API;
        // The distance request fails while the checkout opens; the URL is restored in finally so
        // other tests still reach the service.
        Const.BASE_URL_GOOGLE_API = "http://127.0.0.1:1/maps/api/";
        try {
            map.findViewById(R.id.btn_order).performClick();
            a = (MainNavigationDrawerActivity) Host.startNext();
        } finally {
            Const.BASE_URL_GOOGLE_API = google;
        }
        assertTrue(Host.describe(a).contains("Maaf, jarak pengiriman tidak dapat dihitung"));
        assertEquals(View.GONE, view(R.id.lay).getVisibility());
        // the admin saves the motorbike tariff without its per-km rate, and the app gets the push
        JSONArray tarif = new JSONArray(StandInServer.GSON.toJson(Host.server.table("tarif")));
        tarif.getJSONObject(0).put("tarif_per_km", "");
        Map<String, String> data = new HashMap<>();
        data.put("intent", "move");
        data.put("action", "sync_tarif_setting");
        data.put("settings", tarif.toString());
        // The message goes straight to NotificationListener.onMessageReceived.
        Robolectric.buildService(NotificationListener.class).create().get().onMessageReceived(new RemoteMessage(data, null));
        checkout("Universitas Ronggolawe");
        // With no per-km rate the fee cannot be worked out, so the notice shows and the price
        // panel lay stays hidden.
        assertTrue(Host.describe(a).contains("Maaf, tarif pengiriman tidak tersedia"));
        assertEquals(View.GONE, view(R.id.lay).getVisibility());
    }

    @Test
    public void mapWithoutLocationPermissionStillTakesTheCentreUnderThePin() throws Exception {
        // Both location permissions are denied; the pin still gives the address of the map's
        // centre.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        addToCart("51", "Gula Pasir 1 kg", "1");
        GetMapBarang map = toMap();
        mapOf(map).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-6.8990, 112.0611), 16));
        map.findViewById(R.id.tv_location_maker).performClick();
        Host.settle();
        assertEquals("Jl. Basuki Rahmat No. 12 Tuban, Jawa Timur", Const.orderBarangAddress);
    }

    @Test
    public void expeditionQuoteFailureShowsWhyAndTheOrderIsSentOnce() throws Exception {
        addToCart("53", "Kerupuk Udang Sidoarjo", "3");
        checkout("Universitas Ronggolawe");
        String rajaOngkir = Const.BASE_URL_RAJAONGKIR;
        // The courier quote fails; the URL is restored in finally.
        Const.BASE_URL_RAJAONGKIR = "http://127.0.0.1:1/";
        int toasts = ShadowToast.shownToastCount();
        try {
            press(R.id.btn_jasa_ekspedisi);
        } finally {
            Const.BASE_URL_RAJAONGKIR = rajaOngkir;
        }
        // The failure hides the spinner and shows exactly one toast.
        assertEquals(View.GONE, view(R.id.lay_progress).getVisibility());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // another courier asks again, on the same request threads
        int threads = volleyThreads();
        ((Spinner) view(R.id.spJasa)).setSelection(1);
        Host.settle();
        // Equal counts show the second quote started no new Volley threads; spinner position 1 is
        // TIKI, the courier on the order.
        assertEquals(threads, volleyThreads());
        assertEquals(View.VISIBLE, view(R.id.btn_kirim).getVisibility());
        ((EditText) view(R.id.et_alamat)).setText("Jl. Manunggal 61, Tuban");
        int orders = Host.server.table("orders").size();
        view(R.id.btn_kirim).performClick();
        // a second tap finds the button off while the order is on its way
        assertFalse(view(R.id.btn_kirim).isEnabled());
        Host.settle();
        // The order count grows by exactly one, because the button was disabled after the first
        // click.
        assertEquals(orders + 1, Host.server.table("orders").size());
        assertEquals("TIKI", Host.lastOrder().get("jasa_kirim"));
    }

    /** The app's live Volley request threads. */
    int volleyThreads() {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Counts live threads whose class lies in com.android.volley.
            n += t.isAlive() && t.getClass().getName().startsWith("com.android.volley") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void sortsPickedQuicklyAndRetryAfterFailedSortShowTheRowsTapsOpen() {
        // home: Sembako, then its sub-category Beras
        Host.pick(view(R.id.gridview), 0);
        // Sembako first, then Beras, its first sub-category.
        Host.pick(view(R.id.gridview), 0);
        Spinner sort = (Spinner) view(R.id.sp_sort);
        // two picks before the server answers the first
        synchronized (Host.server) {
            // Both picks are made inside the block holding Host.server's monitor, and idleFor runs
            // each pick's main-thread work. The grid must end with the rows of the later pick.
            for (int pos : new int[]{2, 1}) {
                sort.setSelection(pos);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        }
        Host.settle();
        // The later pick wins: two rows, with Beras Merah first.
        assertEquals(2, grid().getCount());
        assertEquals("Beras Merah 1 kg", row(0));
        String backend = Const.BASE_URL;
        // A failed sort, then a retry after the URL is put back; tapping row 0 must open the goods
        // that row shows.
        Const.BASE_URL = "http://127.0.0.1:9/puup/";
        sort.setSelection(2);
        Host.settle();
        Const.BASE_URL = backend;
        a.btnRefreshOnErrorConnection.performClick();
        Host.settle();
        String shown = row(0);
        Host.pick(grid(), 0);
        assertEquals(shown, ((TextView) view(R.id.tv_nama)).getText().toString());
    }

    @Test
    public void detailTakesQtyWithLineBreakSavesNewNoteAndPricesUnreadableTierAtBase() {
        // a tier of Beras Merah comes without its is_kelipatan field
        Host.server.find("barang", "id", "101").put("discounts", List.of(Map.of("id", "9", "min_beli", "5", "discount", "5", "type_discount", "Prosentase")));
        Host.pick(view(R.id.gridview), 0);
        Host.pick(view(R.id.gridview), 0);
        tap("Beras Merah 1 kg");
        // A line break typed after the quantity is dropped, leaving 2.
        EditText qty = (EditText) view(R.id.tv_qty);
        qty.setText("2\n");
        assertEquals("2", qty.getText().toString());
        ((EditText) view(R.id.et_catatan)).setText("Bungkus rapat");
        press(R.id.btn_add_to_cart);
        // 2 at 18000 each: the base price, with the tier that starts at 5 not applied.
        assertEquals(36000, Float.parseFloat(Const.orderBarangPrice.get(0)), 0);
        // the same quantity again, with another note
        a.onBackPressed();
        Host.settle();
        tap("Beras Merah 1 kg");
        ((EditText) view(R.id.et_catatan)).setText("Dua lapis plastik");
        press(R.id.btn_add_to_cart);
        assertEquals("Berhasil tambah ke cart", ShadowToast.getTextOfLatestToast());
        assertEquals("Dua lapis plastik", Const.orderBarangNote.get(0));
    }
}
