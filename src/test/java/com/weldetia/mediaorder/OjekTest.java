/*
 * Drives the ride (ojek) and courier order flows end to end on Robolectric, from the place search
 * and map pins through the detail page's price to the stored order, plus the driver rating reached
 * by an order_finish push and the ride page's self-refreshing distance labels. The static helpers
 * wrap each screen gesture and then call Host.settle so the next read sees the finished state.
 * Tests pass data between screens through the static Const order fields, which is why setUp resets
 * the addresses. Expected prices depend on siang(), which picks the day or night tariff from this
 * machine's clock.
 */
package com.weldetia.mediaorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.google.android.gms.location.places.ui.PlaceAutocompleteFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.messaging.RemoteMessage;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.helper.FragmentHelper;
import com.weldetia.mediaorder.pager.Mainmenu;
import com.weldetia.mediaorder.pager.OrderOjek;
import com.weldetia.mediaorder.pager.RatingDriver;
import com.weldetia.mediaorder.pager.RiwayatProgress;
import com.weldetia.mediaorder.services.NotificationListener;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ride and courier orders on the map, rating the driver, and the ride page's distance task. */
public class OjekTest extends Host {

    /**
     * The address text the app shows for the search and pin points used below; it is matched
     * verbatim inside Host.describe output, where labels appear joined by " | ".
     */
    static final String ALUN_ALUN = "Jl. Alun-Alun Utara No. 1, Tuban, Jawa Timur";
    static final String KAMPUS = "Jl. Manunggal No. 61 Tuban, Jawa Timur";

    /**
     * Const's order fields are static, so this reset keeps one test's pick-up and destination text
     * from showing on the next test's pages.
     */
    @Before
    public void setUp() throws Exception {
        // the addresses are kept beside the order in hand
        Const.orderOjekAddressFrom = "";
        Const.orderOjekAddressTo = "";
    }

    /** Types a place name into the map screen's place search. */
    static void search(Activity map, String place) {
        // The autocomplete fragment's root view is cast straight to an EditText, so this only
        // works while that fragment's view is the text field itself; firing IME_ACTION_SEARCH
        // stands in for the user pressing search on the keyboard.
        EditText field = (EditText) ((PlaceAutocompleteFragment) map.getFragmentManager().findFragmentById(R.id.place_autocomplete_fragment)).getView();
        field.setText(place);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.settle();
    }

    /** Moves the map so the pin is over the point, and taps the pin's label. */
    static void pin(Activity map, double lat, double lng) {
        // Zoom 16 centres the camera on the point; the screen reads the pin's position from the
        // camera, so moving the camera is what picks the location before the label tap confirms
        // it.
        map(map).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 16));
        map.findViewById(R.id.tv_location_maker).performClick();
        Host.settle();
    }

    /**
     * Gives the GoogleMap behind the screen's map fragment, which tests use both to move the
     * camera and to count the markers and polylines the screen has drawn.
     */
    static GoogleMap map(Activity map) {
        return ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    /** The main screen opened on a page, as the map screens and pushes open it. */
    static MainNavigationDrawerActivity open(String toPage) {
        // The toPage extra picks which page the main screen shows first, the same extra the map
        // screens send.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainNavigationDrawerActivity.class).putExtra("toPage", toPage);
        // setup() runs the activity through create, start and resume, so the page is attached
        // before settle runs its pending work.
        MainNavigationDrawerActivity main = Robolectric.buildActivity(MainNavigationDrawerActivity.class, i).setup().get();
        Host.settle();
        return main;
    }

    /** Logs in and starts a module's first screen from the main screen's drawer. */
    static Activity fromDrawer(int item) throws Exception {
        Host.drawer(Host.logIn(), item);
        return Host.startNext();
    }

    /**
     * Every page is placed under the tag "FRAGMENT", so this finds whichever page is showing now.
     */
    static Fragment page(MainNavigationDrawerActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("FRAGMENT");
    }

    /** The toolbar's navigation (back) button. */
    static void navigateUp(MainNavigationDrawerActivity main) {
        // Clicks every ImageButton child of the toolbar; the navigation button is drawn as one, so
        // this reaches it without knowing its id.
        for (int i = 0; i < main.toolbar.getChildCount(); i++) {
            if (main.toolbar.getChildAt(i) instanceof ImageButton) {
                main.toolbar.getChildAt(i).performClick();
            }
        }
        Host.settle();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        Host.settle();
    }


    @Test
    public void rideOrder() throws Exception {
        // The search fills the pick-up point and the pin then sets the destination, giving the two
        // addresses checked next.
        Activity map = fromDrawer(R.id.nav_ojek);
        search(map, "Alun-Alun Tuban");
        pin(map, -6.9131, 112.0465);
        assertTrue(Host.describe(map).contains(ALUN_ALUN + " | " + KAMPUS));
        // A single polyline means the route between the two points was drawn once, not redrawn on
        // top of an old one.
        assertEquals(1, map(map).getPolylines().size());
        // the grid lists the active tariffs: Motor, Pickup
        ((GridView) map.findViewById(R.id.gv_driver)).performItemClick(null, 1, 1);
        click(map, R.id.btn_order);
        // The map screen opens the main screen on the ride detail page when the order is placed.
        MainNavigationDrawerActivity main = (MainNavigationDrawerActivity) Host.startNext();
        String detail = Host.describe(main);
        assertTrue(detail, detail.contains(ALUN_ALUN + " | Keterangan | Alamat Tujuan | " + KAMPUS));
        // 3.7 km at 5000 + the day (5000) or night (6000) tariff
        assertTrue(detail, detail.contains("Pickup | 3.7 km | Rp. " + (siang() ? "37" : "41") + ".000,- | Metode Pembayaran | Cash | PESAN"));
        ((Spinner) main.findViewById(R.id.sp_payment_method)).setSelection(1);
        click(main, R.id.btn_order);
        assertTrue(page(main) instanceof RiwayatProgress);
        Map<String, Object> order = Host.lastOrder();
        // The stored price stays unrounded at night (3.7 x 11000 = 40700) while the detail page
        // showed it rounded to 41.000; user 7 is the one Host.logIn signs in.
        assertEquals("Ojek Pickup Pending Saldo " + (siang() ? "37000.0" : "40700.0") + " 7", order.get("type") + " " + order.get("type_vendor") + " " + order.get("status") + " "
                + order.get("payment_method") + " " + order.get("price") + " " + order.get("user_id"));
        // Each expected balance plus its price makes 150000 (113000 + 37000, 109300 + 40700), so
        // this passes only when exactly the order price leaves the balance.
        assertEquals(siang() ? "113000" : "109300", Host.server.find("users", "id", "7").get("saldo"));
    }

    @Test
    public void rideMapRefusesMissingOrEqualAddresses() throws Exception {
        Activity map = fromDrawer(R.id.nav_ojek);
        search(map, "Alun-Alun Tuban");
        // With only a pick-up point set, the order is refused as invalid.
        click(map, R.id.btn_order);
        assertEquals("Pesanan Anda tidak valid", ShadowToast.getTextOfLatestToast());
        // The second search fills the destination with the same place as the pick-up, which the
        // equal-address check refuses.
        search(map, "Alun-Alun Tuban");
        click(map, R.id.btn_order);
        assertEquals("Alamat Jemput dan Tujuan tidak boleh sama", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rideEditGoesBackToTheMapWithTheOrderKept() throws Exception {
        Host.logIn();
        // Filling the Const fields as a finished map visit would leaves the detail page something
        // to send back to the map for editing.
        Const.orderOjekAddressFrom = ALUN_ALUN;
        Const.orderOjekFromLat = "-6.8946";
        Const.orderOjekFromLng = "112.0640";
        Const.orderOjekAddressTo = KAMPUS;
        Const.orderOjekToLat = "-6.9131";
        Const.orderOjekToLng = "112.0465";
        MainNavigationDrawerActivity main = open("detail_ojek");
        click(main, R.id.btn_edit_order);
        Activity map = Host.startNext();
        assertTrue(Host.describe(map).contains(ALUN_ALUN + " | " + KAMPUS));
        // Two markers show that both kept points were redrawn on the reopened map.
        assertEquals(2, map(map).getMarkers().size());
        // Tapping the destination label makes the next pin replace the destination while the
        // pick-up stays.
        click(map, R.id.tv_alamat_to);
        pin(map, -6.8990, 112.0610);
        click(map, R.id.btn_order);
        String detail = Host.describe(Host.startNext());
        assertTrue(detail, detail.contains(ALUN_ALUN + " | Keterangan | Alamat Tujuan | Jl. Basuki Rahmat No. 12 Tuban, Jawa Timur"));
        // The new destination lies 0.768 km away, and the detail page shows that distance with
        // three decimals.
        assertTrue(detail, detail.contains("0.768 km"));
    }

    /** The detail page's price of a Motor ride between two addresses. */
    static String rideDetail(String from, String to) {
        Const.orderOjekAddressFrom = from;
        Const.orderOjekAddressTo = to;
        return Host.describe(open("detail_ojek"));
    }

    @Test
    public void ridePriceFollowsFirstKilometreMinimumAndMaximum() throws Exception {
        // Switching on the first-kilometre rule in the server's Motor tariff; logIn afterwards is
        // what loads it into the app.
        Host.server.find("tarif", "name", "Motor").put("is_km_pertama", "ADA");
        Host.logIn();
        // 2 km at the first-kilometre tariff, 1.7 km at 2500 + 2500
        String d = rideDetail(ALUN_ALUN, KAMPUS);
        // 1.7 x 5000 = 8500, so the first-kilometre part makes up the remaining 12500 of the
        // 21.000 shown.
        assertTrue(d, d.contains("3.7 km | Rp. 21.000,-"));
        d = rideDetail(ALUN_ALUN, "Jl. Basuki Rahmat No. 12 Tuban, Jawa Timur");
        // A short trip whose price falls under Motor's minimum shows this warning instead of a
        // price.
        assertTrue(d, d.contains("Maaf, Anda harus pesan dengan tarif minimum adalah Rp. 8.000,-"));
        d = rideDetail(ALUN_ALUN, "Jl. Veteran No. 1 Bojonegoro, Jawa Timur");
        // An address in another city is further than the 30 km the tariff allows.
        assertTrue(d, d.contains("Maaf, Maksimal Jarak adalah 30.0 Km"));
    }

    @Test
    public void balancePaymentIsRefusedWhenShort() throws Exception {
        // 10000 is less than the 3.7 km price at either day or night tariff, so paying from the
        // balance must fail.
        Host.server.find("users", "id", "7").put("saldo", "10000");
        Host.logIn();
        Const.orderOjekAddressFrom = ALUN_ALUN;
        Const.orderOjekAddressTo = KAMPUS;
        MainNavigationDrawerActivity main = open("detail_ojek");
        // Counted before ordering, so the check below proves the refusal stored nothing.
        int orders = Host.server.table("orders").size();
        ((Spinner) main.findViewById(R.id.sp_payment_method)).setSelection(1);
        click(main, R.id.btn_order);
        assertEquals("Saldo Anda tidak mencukupi", ShadowToast.getTextOfLatestToast());
        // The page stays on the detail with its order button, rather than moving on to the
        // progress page.
        assertTrue(Host.describe(main).contains("| PESAN |"));
        assertEquals(orders, Host.server.table("orders").size());
        assertEquals("10000", Host.server.find("users", "id", "7").get("saldo"));
    }

    @Test
    public void courierOrder() throws Exception {
        // The courier module uses the same map screen steps as the ride: search for the sender,
        // pin the receiver.
        Activity map = fromDrawer(R.id.nav_kurir);
        search(map, "Gudang Tuban Jaya");
        pin(map, -6.9131, 112.0465);
        // The address progress bar is hidden once the pin's address has been resolved.
        assertEquals(View.GONE, map.findViewById(R.id.pg_address).getVisibility());
        click(map, R.id.btn_order);
        MainNavigationDrawerActivity main = (MainNavigationDrawerActivity) Host.startNext();
        ((EditText) main.findViewById(R.id.et_nomor_pengirim)).setText("081211112222");
        ((EditText) main.findViewById(R.id.et_nomor_penerima)).setText("081233334444");
        ((EditText) main.findViewById(R.id.et_deskripsi_barang)).setText("Dua kardus buku");
        String motor = Host.describe(main);
        // 3.3 km at 2500 + 2500 (day) or + 3000 (night); Pickup at 5000 + 5000 or + 6000
        assertTrue(motor, motor.contains("3.3 km") && motor.contains("Rp. " + (siang() ? "17" : "18") + ".000,-"));
        ((TabLayout) page(main).getView().findViewById(R.id.tab_layout)).getTabAt(1).select();
        Host.settle();
        String pickup = Host.describe(main);
        assertTrue(pickup, pickup.contains("Rp. " + (siang() ? "33" : "36") + ".000,-"));
        click(main, R.id.btn_order);
        assertTrue(page(main) instanceof RiwayatProgress);
        Map<String, Object> order = Host.lastOrder();
        // The courier order stores the tariff under tipe_kurir, the chosen tab's unrounded price,
        // and the typed phone numbers and description.
        assertEquals("Kurir Pending Pickup " + (siang() ? "33000.0" : "36300.0") + " 081211112222 081233334444 Dua kardus buku", order.get("type") + " "
                + order.get("status") + " " + order.get("tipe_kurir") + " " + order.get("price") + " "
                + order.get("telp_pengirim") + " " + order.get("telp_penerima") + " " + order.get("deskripsi"));
    }

    @Test
    public void courierInputIsKeptThroughTheMap() throws Exception {
        Host.logIn();
        // The courier fields are separate from the ride ones, so the courier detail page reads
        // only these.
        Const.orderCourierPengirimAlamat = ALUN_ALUN;
        Const.orderCourierPengirimLat = "-6.8946";
        Const.orderCourierPengirimLng = "112.0640";
        Const.orderCourierPenerimaAlamat = KAMPUS;
        Const.orderCourierPenerimaLat = "-6.9131";
        Const.orderCourierPenerimaLng = "112.0465";
        MainNavigationDrawerActivity main = open("detail_order_courier");
        ((EditText) main.findViewById(R.id.et_nomor_pengirim)).setText("081211112222");
        ((EditText) main.findViewById(R.id.et_deskripsi_barang)).setText("Dua kardus buku");
        // On the courier detail page the back arrow opens the map instead of leaving, and the
        // typed fields must survive that round trip.
        navigateUp(main);
        Activity map = Host.startNext();
        // Ordering from the map reopens the detail page, which must refill the sender number and
        // description typed before.
        click(map, R.id.btn_order);
        String back = Host.describe(Host.startNext());
        assertTrue(back, back.contains("081211112222") && back.contains("Dua kardus buku"));
    }

    @Test
    public void courierTabsPriceFromTheirOwnTariffAndWarning() throws Exception {
        Host.logIn();
        // a past visit left the Pickup tariff chosen
        Const.orderOjekTypeVendor = "Pickup";
        Const.orderCourierPengirimAlamat = ALUN_ALUN;
        Const.orderCourierPenerimaAlamat = "Jl. Dr. Wahidin Sudirohusodo No. 800 Tuban, Jawa Timur";
        MainNavigationDrawerActivity main = open("detail_order_courier");
        TabLayout tabs = page(main).getView().findViewById(R.id.tab_layout);
        String motor = Host.describe(main);
        String rp = "Rp. " + (siang() ? "11" : "12") + ".000,-";
        // 2.2 km at 5000 (day) or 5500 (night) gives 11000 or 12100, shown as 11.000 or 12.000,
        // above Motor's minimum, so no warning.
        assertTrue(motor, motor.contains("2.2 km") && motor.contains(rp) && !motor.contains("Maaf"));
        tabs.getTabAt(1).select();
        Host.settle();
        String pickup = Host.describe(main);
        // The Pickup tab gives 2.2 x 10000 = 22000 by day, below its 25.000 minimum, so it warns.
        assertTrue(pickup, pickup.contains("Maaf, Anda harus pesan dengan tarif minimum adalah Rp. 25.000,-"));
        tabs.getTabAt(0).select();
        Host.settle();
        motor = Host.describe(main);
        // Returning to Motor must drop the Pickup warning and show the Motor price again.
        assertTrue(motor, motor.contains(rp) && !motor.contains("Maaf"));
    }

    @Test
    public void courierWithoutDistanceIsRefused() throws Exception {
        Host.logIn();
        Const.orderCourierPengirimAlamat = ALUN_ALUN;
        // No distance can be worked out to an address the server cannot place, so the distance is
        // 0 km.
        Const.orderCourierPenerimaAlamat = "Jl. Tak Dikenal No. 99";
        MainNavigationDrawerActivity main = open("detail_order_courier");
        int orders = Host.server.table("orders").size();
        click(main, R.id.btn_order);
        assertEquals("Maaf pesanan tidak bisa di lakukan, jarak harus di atas 0km", ShadowToast.getTextOfLatestToast());
        assertEquals(orders, Host.server.table("orders").size());
    }

    /** The order_finish push as Firebase delivers it to the app's service. */
    static MainNavigationDrawerActivity orderFinishPush() throws Exception {
        // The keys are the data fields the listener reads for order_finish; intent "move" asks for
        // a page to be opened.
        java.util.HashMap<String, String> data = new java.util.HashMap<>();
        data.put("intent", "move");
        data.put("action", "order_finish");
        data.put("title", "Pesanan selesai");
        data.put("body", "Beri nilai driver Anda");
        data.put("vendor_id", "21");
        data.put("nama", "Joko Susilo");
        data.put("no_telp", "081255556666");
        data.put("type_vendor", "Motor");
        data.put("foto_url", "http://admin.example/assets/vendor/21.png");
        // setupService creates the service the way the system does before Firebase hands it a
        // message.
        Robolectric.setupService(NotificationListener.class).onMessageReceived(new RemoteMessage(data, null));
        // order_finish opens the main screen straight away on the rating page.
        return (MainNavigationDrawerActivity) Host.startNext();
    }

    @Test
    public void rateTheDriver() throws Exception {
        Host.logIn();
        MainNavigationDrawerActivity main = orderFinishPush();
        String rating = Host.describe(main);
        assertTrue(page(main) instanceof RatingDriver);
        assertTrue(rating, rating.contains("Joko Susilo | Motor"));
        // The fourth star sets the rate sent with the rating.
        click(main, R.id.rating4);
        ((EditText) main.findViewById(R.id.et_pesan)).setText("Ramah dan cepat");
        click(main, R.id.btn_nilai);
        assertEquals("Terimakasih telah melakukan penilaian", ShadowToast.getTextOfLatestToast());
        Map<String, Object> r = Host.server.table("ratings").get(0);
        // The rating row joins the push's vendor id, the logged-in user, the star count and the
        // message.
        assertEquals("21 7 4 Ramah dan cepat", r.get("vendor_id") + " " + r.get("user_id") + " " + r.get("rate") + " " + r.get("msg"));
        // After a rating is sent, the main screen reopens on the main menu.
        assertTrue(page((MainNavigationDrawerActivity) Host.startNext()) instanceof Mainmenu);
    }

    @Test
    public void ratingWithoutStarsIsRefusedAndNoGoesBack() throws Exception {
        Host.logIn();
        MainNavigationDrawerActivity main = orderFinishPush();
        // Without a star picked, sending is refused and nothing reaches the ratings table.
        click(main, R.id.btn_nilai);
        assertEquals("Pilih bintang 1 sampai 5", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.describe(main).contains("BERIKAN NILAI"));
        assertEquals(0, Host.server.table("ratings").size());
        // The "no" button skips rating and goes back to the main menu.
        click(main, R.id.btn_no);
        MainNavigationDrawerActivity back = (MainNavigationDrawerActivity) Host.startNext();
        assertTrue(page(back) instanceof Mainmenu);
    }

    @Test
    public void geoTaskPricesTheRidePageFromTheChosenTariff() throws Exception {
        MainNavigationDrawerActivity main = Host.logIn();
        Const.orderOjekAddressFrom = ALUN_ALUN;
        Const.orderOjekAddressTo = KAMPUS;
        // The ride page is attached directly through FragmentHelper rather than through the main
        // screen's page routing.
        OrderOjek page = new OrderOjek();
        new FragmentHelper().toPage(main.getSupportFragmentManager(), new Bundle(), page, "pager", true);
        // the page refreshes its labels from a thread every 300 ms: it never settles
        String d = waitFor(main, " | Pickup | ");
        ((GridView) main.findViewById(R.id.gv_diver)).performItemClick(null, 1, 1);
        // 3.7 km at Pickup's 5000 + the day (5000) or night (6000) tariff
        String rp = "Rp. " + (siang() ? "37.000" : "40.700") + ",-";
        d = waitFor(main, rp);
        assertTrue(d, d.contains("3.7 km | " + rp));
        // The page keeps its refresh thread in the private field t; interrupting it stops the loop
        // after the test.
        Field refresh = OrderOjek.class.getDeclaredField("t");
        refresh.setAccessible(true);
        ((Thread) refresh.get(page)).interrupt();
    }

    /** What the screen shows once it shows the text (or after 20 s). */
    static String waitFor(Activity a, String text) throws InterruptedException {
        // Up to 200 rounds of 100 ms (20 s); idleFor advances Robolectric's clock and runs posted
        // tasks, while the sleep gives the page's own thread real time to run.
        for (int i = 0; i < 200 && !Host.describe(a).contains(text); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // Returns the screen text even when the wait ran out, so the caller's assertion prints
        // what was shown.
        return Host.describe(a);
    }

    /** Whether the day tariff applies now: 05:00-18:00 on this machine's clock. */
    static boolean siang() {
        java.time.LocalTime now = java.time.LocalTime.now();
        // Both bounds are strict, so at exactly 05:00 or 18:00 this picks the night tariff.
        return now.isAfter(java.time.LocalTime.of(5, 0)) && now.isBefore(java.time.LocalTime.of(18, 0));
    }

    @Test
    public void courierToAOneLineAddressUnderAKilometre() throws Exception {
        // Adding the place to the server's places table gives the pin a one-line address (no city)
        // to resolve to.
        Map<String, Object> place = new java.util.HashMap<>();
        place.put("name", "Rumah Budi");
        place.put("address", "Jl. Pemuda No. 3");
        place.put("lat", "-6.8960");
        place.put("lng", "112.0620");
        Host.server.table("places").add(place);
        Activity map = fromDrawer(R.id.nav_kurir);
        search(map, "Alun-Alun Tuban");
        pin(map, -6.8960, 112.0620);
        // The receiver shows the one-line address, checked with a trailing " | " so that nothing
        // follows on the same label.
        assertTrue(Host.describe(map), Host.describe(map).contains(ALUN_ALUN + " | Jl. Pemuda No. 3 |"));
        click(map, R.id.btn_order);
        // "351 m": 0.351 km at Motor's tariff is under its minimum (351 km would be over its maximum)
        String detail = Host.describe(Host.startNext());
        // The distance must be read as 0.351 km, which puts the price under Motor's minimum.
        assertTrue(detail, detail.contains("Jl. Pemuda No. 3 | Keterangan | Maaf, Anda harus pesan dengan tarif minimum"));
    }

    @Test
    public void rideAndCourierMapsWithoutLocationPermissionRedrawTheOrderAndTakeThePin() throws Exception {
        Host.logIn();
        // With location denied, the map screens cannot centre on the device and must rely on the
        // kept order points.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // Each chained assignment fills the ride and courier field with the same value, so both
        // maps start from the same two points.
        Const.orderOjekAddressFrom = Const.orderCourierPengirimAlamat = ALUN_ALUN;
        Const.orderOjekFromLat = Const.orderCourierPengirimLat = "-6.8946";
        Const.orderOjekFromLng = Const.orderCourierPengirimLng = "112.0640";
        Const.orderOjekAddressTo = Const.orderCourierPenerimaAlamat = KAMPUS;
        Const.orderOjekToLat = Const.orderCourierPenerimaLat = "-6.9131";
        Const.orderOjekToLng = Const.orderCourierPenerimaLng = "112.0465";
        // The ride map opens from the ride detail's edit button.
        click(open("detail_ojek"), R.id.btn_edit_order);
        Activity ride = Host.startNext();
        // The courier map opens from the courier detail's back arrow.
        navigateUp(open("detail_order_courier"));
        Activity courier = Host.startNext();
        // Both maps must redraw the two kept markers and let the destination pin be moved without
        // location access.
        for (Activity map : new Activity[] {ride, courier}) {
            assertEquals(2, map(map).getMarkers().size());
            click(map, R.id.tv_alamat_to);
            pin(map, -6.8990, 112.0610);
            assertTrue(Host.describe(map), Host.describe(map).contains(ALUN_ALUN + " | Jl. Basuki Rahmat No. 12 Tuban, Jawa Timur"));
        }
    }
}
