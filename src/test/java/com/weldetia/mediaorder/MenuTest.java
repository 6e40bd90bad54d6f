package com.weldetia.mediaorder;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.model.MBarang;
import com.weldetia.mediaorder.pager.BarangDetail;
import com.weldetia.mediaorder.pager.BarangList;
import com.weldetia.mediaorder.pager.BroadcastContent;
import com.weldetia.mediaorder.pager.ChatWa;
import com.weldetia.mediaorder.pager.Faq;
import com.weldetia.mediaorder.pager.InviteFriend;
import com.weldetia.mediaorder.pager.KategoriBarang;
import com.weldetia.mediaorder.pager.Mainmenu;
import com.weldetia.mediaorder.pager.Notifikasi;
import com.weldetia.mediaorder.pager.PointPage;
import com.weldetia.mediaorder.pager.ProdukFavorit;
import com.weldetia.mediaorder.pager.RateApp;
import com.weldetia.mediaorder.pager.RiwayatProgress;
import com.weldetia.mediaorder.pager.Saldo;
import com.weldetia.mediaorder.pager.Search;
import com.weldetia.mediaorder.pager.Setting;
import com.weldetia.mediaorder.pager.SosialMedia;
import com.weldetia.mediaorder.pager.TokoList;
import com.weldetia.mediaorder.pager.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, home, categories, search, favourites, broadcasts and the info pages. */
public class MenuTest extends Host {

    /**
     * The screen of the running test. Every helper below reads it, so each test must assign it
     * from Host.logIn before calling page, nav, drawer, pick or clickToolbarBack.
     */
    MainNavigationDrawerActivity a;

    @Test
    public void tabsOpenTheirPagesAndPromoButtonShowsItsName() throws Exception {
        a = Host.logIn();
        assertEquals("Promo Hari Ini", a.btnPromo.getText().toString());
        Class<?>[] pages = {Mainmenu.class, Saldo.class, RiwayatProgress.class, ChatWa.class, Setting.class};
        // Walking from the last tab down to tab 0 makes every select a move away from the tab
        // before it, so each page is actually placed. The run ends back on home.
        for (int i = 4; i >= 0; i--) {
            a.tabLayout.getTabAt(i).select();
            Host.settle();
            assertEquals(pages[i], page().getClass());
        }
    }

    @Test
    public void saldoTabAndInviteItemHiddenWhenTurnedOff() throws Exception {
        // These changes go in before logIn because the app reads the settings while it logs in.
        // Changing them afterwards would leave the screen as already built.
        Host.server.object("other_setting").put("is_topup_active", "no");
        Host.server.object("invite_frend_setting").put("is_active", "no");
        a = Host.logIn();
        // Child 0 of the TabLayout is its strip of tab views, and that strip's child 1 is the
        // second tab, which is Saldo in the first test's order.
        assertEquals(View.GONE, ((ViewGroup) a.tabLayout.getChildAt(0)).getChildAt(1).getVisibility());
        assertFalse(nav().getMenu().findItem(R.id.nav_invite_friend).isVisible());
    }

    @Test
    public void moduleSyncedAsNotVisibleHidesItsDrawerItem() throws Exception {
        // Only the module row whose nama_view is "ojek" is switched off. The food and courier
        // items stay, which shows that the sync hides items one module at a time.
        Host.server.find("modul", "nama_view", "ojek").put("visible", "no");
        a = Host.logIn();
        assertFalse(nav().getMenu().findItem(R.id.nav_ojek).isVisible());
        assertTrue(nav().getMenu().findItem(R.id.nav_makanan).isVisible());
        assertTrue(nav().getMenu().findItem(R.id.nav_kurir).isVisible());
    }

    @Test
    public void drawerItemsOpenTheirPages() throws Exception {
        a = Host.logIn();
        // items[i] is expected to open pages[i]. Both arrays must keep the same length and order.
        int[] items = {R.id.nav_invite_friend, R.id.nav_faq, R.id.follow_us, R.id.rate, R.id.nav_pemberitahuan, R.id.nav_point, R.id.nav_favorit};
        Class<?>[] pages = {InviteFriend.class, Faq.class, SosialMedia.class, RateApp.class, Notifikasi.class, PointPage.class, ProdukFavorit.class};
        for (int i = 0; i < items.length; i++) {
            drawer(items[i]);
            assertEquals(pages[i], page().getClass());
        }
    }

    @Test
    public void homeShowsCategoriesSliderRunningTextAndOpensCategory() throws Exception {
        a = Host.logIn();
        View home = page().getView();
        String shown = Host.describe(a);
        System.out.println(shown);
        // Host.describe separates neighbouring texts with " | ", so this checks that the three
        // categories appear next to each other in this order.
        assertTrue(shown.contains("Sembako | Elektronik | Rumah Tangga"));
        assertEquals(View.GONE, home.findViewById(R.id.progressbar_item).getVisibility());
        // The running text is loaded into a WebView as data, not from a URL, so the shadow's last
        // loaded data holds the text.
        assertTrue(shadowOf((android.webkit.WebView) home.findViewById(R.id.tv_marquee)).getLastLoadData().data
                .contains("Belanja, makan, ojek dan kurir dalam satu aplikasi"));
        // slider(home, 0) jumps to the first slide without animation before its image URL is read.
        assertTrue(slider(home, 0).getCurrentSlider().getUrl().endsWith("/assets/slider/beras.png"));
        pick(home.findViewById(R.id.gridview), 0);
        shown = Host.describe(a);
        System.out.println(shown);
        assertEquals(KategoriBarang.class, page().getClass());
        // Position 0 is Sembako. Its sub-categories appear, and "Handphone", which belongs to
        // another category, must not.
        assertTrue(shown.contains("Sembako") && shown.contains("Beras | Minyak Goreng") && !shown.contains("Handphone"));
    }

    @Test
    public void categoryTapWithGoodsInCartKeepsOrClearsThem() throws Exception {
        a = Host.logIn();
        // A goods entry in the cart makes a category tap ask first whether to keep the unfinished
        // shopping.
        Const.orderBarangId.add("100");
        Const.orderBarangTokoId.add("100");
        // Both answers still open the category. The positive button keeps the single cart entry,
        // and the negative one empties the list.
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            // The previous round left the category page open, so home is selected again before the
            // grid is tapped.
            a.tabLayout.getTabAt(0).select();
            Host.settle();
            pick(R.id.gridview, 1);
            assertTrue(Host.describe(a).contains("Terdapat belanjaan yang belum selesai"));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            Host.settle();
            assertEquals(KategoriBarang.class, page().getClass());
            assertEquals(button == AlertDialog.BUTTON_POSITIVE ? 1 : 0, Const.orderBarangId.size());
        }
    }

    @Test
    public void sliderOpensDetailPageOnlyWhenClickable() throws Exception {
        a = Host.logIn();
        // The second slide is not clickable, so tapping it must leave home in place. The first
        // slide opens its detail page.
        slider(page().getView(), 1).getCurrentSlider().getView().performClick();
        Host.settle();
        assertEquals(Mainmenu.class, page().getClass());
        slider(page().getView(), 0).getCurrentSlider().getView().performClick();
        Host.settle();
        assertEquals(WebView.class, page().getClass());
        // Host set ORIGIN_URL to the server root without a trailing slash, so this is the exact
        // address the app builds for slide id 1.
        String html = loaded(page(), Const.ORIGIN_URL + "/index.php?r=api/detailSlider&id=1");
        assertTrue(html.contains("Diskon beras 10% sampai akhir bulan"));
    }

    @Test
    public void subCategoryOpensGoodsAndPromoAndSearchOpenTheirPages() throws Exception {
        a = Host.logIn();
        pick(R.id.gridview, 0);
        // The search field sits on the main screen, and a tap there opens Search from the category
        // page.
        a.tvSearchBarang.performClick();
        Host.settle();
        assertEquals(Search.class, page().getClass());
        a.onBackPressed();
        Host.settle();
        // Sub-category 1 of Sembako carries kat_id "12" into the goods list.
        pick(R.id.gridview, 1);
        assertEquals(BarangList.class, page().getClass());
        assertEquals("12", page().getArguments().getString("kat_id"));
        a.onBackPressed();
        Host.settle();
        a.btnPromo.performClick();
        Host.settle();
        assertEquals(BarangList.class, page().getClass());
        assertEquals("promo", page().getArguments().getString("page"));
    }

    @Test
    public void subCategoryLoadFailureShowsErrorPanelAndRetryLoads() throws Exception {
        a = Host.logIn();
        // Removing the first main category from the server's table makes the sub-category load for
        // that position fail. It is put back, at the end of the table, before retrying.
        Map<String, Object> sembako = Host.server.table("main_kategori").remove(0);
        pick(R.id.gridview, 0);
        assertEquals(View.VISIBLE, a.layErrorConnection.getVisibility());
        Host.server.table("main_kategori").add(sembako);
        // The retry button must load again and hide the error panel once the server answers.
        a.btnRefreshOnErrorConnection.performClick();
        Host.settle();
        assertEquals(View.GONE, a.layErrorConnection.getVisibility());
        assertTrue(Host.describe(a).contains("Beras | Minyak Goreng"));
    }

    @Test
    public void searchListsGoodsAndShopsWhoseGoodsLeadBack() throws Exception {
        a = Host.logIn();
        pick(R.id.gridview, 0);
        a.tvSearchBarang.performClick();
        Host.settle();
        View search = page().getView();
        EditText word = search.findViewById(R.id.et_search);
        word.setText("beras");
        // Calling onEditorAction with IME_ACTION_SEARCH does what the keyboard's search key does.
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.settle();
        String shown = Host.describe(a);
        System.out.println(shown);
        assertEquals(BarangList.class, page().getClass());
        assertTrue(shown.contains("Beras Pandan Wangi 5 kg") && shown.contains("Beras Merah 1 kg") && !shown.contains("Bojonegoro 10 kg"));
        ((android.support.design.widget.TabLayout) search.findViewById(R.id.tab_layout)).getTabAt(1).select();
        Host.settle();
        shown = Host.describe(a);
        System.out.println(shown);
        assertTrue(shown.contains("Toko Beras Makmur") && !shown.contains("Toko Beras Jaya"));
        // Shop 0 of the result opens that shop's goods, shown as a BarangList with toko_id "100".
        pick(R.id.gridview, 0);
        assertEquals("100", page().getArguments().getString("toko_id"));
        // a shop's item, then the toolbar back to the shop's goods and on to the category
        pick(R.id.gridview, 0);
        assertEquals(BarangDetail.class, page().getClass());
        clickToolbarBack();
        shown = Host.describe(a);
        System.out.println(shown);
        assertEquals(BarangList.class, page().getClass());
        assertTrue(shown, shown.contains("Beras Pandan Wangi 5 kg") && shown.contains("Beras Merah 1 kg"));
        assertEquals("100", page().getArguments().getString("toko_id"));
        clickToolbarBack();
        shown = Host.describe(a);
        System.out.println(shown);
        assertEquals(KategoriBarang.class, page().getClass());
        assertTrue(shown, shown.contains("Sembako") && shown.contains("Beras | Minyak Goreng"));
    }

    @Test
    public void emptyWordIsRefusedAndBackFromShopsReturnsToCategory() throws Exception {
        a = Host.logIn();
        pick(R.id.gridview, 1);
        a.tvSearchBarang.performClick();
        Host.settle();
        View search = page().getView();
        ((android.support.design.widget.TabLayout) search.findViewById(R.id.tab_layout)).getTabAt(1).select();
        assertEquals("Isikan kata kunci dengan benar", ShadowToast.getTextOfLatestToast());
        EditText word = search.findViewById(R.id.et_search);
        word.setText("sinar");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.settle();
        assertEquals(TokoList.class, page().getClass());
        // Going back from the shop results returns to the category the search started from.
        // Position 1 is Elektronik, whose name comes back as the toolbar title.
        clickToolbarBack();
        assertEquals(KategoriBarang.class, page().getClass());
        assertEquals("Elektronik", a.toolbar.getTitle().toString());
    }

    @Test
    public void favouritesListTheUsersGoodsOfTheCityAndOpenDetail() throws Exception {
        a = Host.logIn();
        drawer(R.id.nav_favorit);
        String shown = Host.describe(a);
        System.out.println(shown);
        // Only favourites of this user in this city are listed. "Istirahat" is a shop status shown
        // beside a product.
        assertTrue(shown.contains("Beras Pandan Wangi 5 kg") && shown.contains("Handphone Android 4G") && shown.contains("Istirahat"));
        assertFalse(shown.contains("Beras Bojonegoro") || shown.contains("Beras Merah"));
        // Row 1 of the favourites is the product with id 103, so that id reaches the detail page.
        pick(R.id.gridview, 1);
        assertEquals(BarangDetail.class, page().getClass());
        assertEquals("103", page().getArguments().getString("barang_id"));
    }

    @Test
    public void favouriteFromAnotherShopThanTheCartIsRefused() throws Exception {
        a = Host.logIn();
        // The cart already holds goods from shop 100. Tapping favourite row 1 must stay on the
        // favourites page and show the one-shop-per-order message.
        Const.orderBarangId.add("101");
        Const.orderBarangTokoId.add("100");
        drawer(R.id.nav_favorit);
        pick(R.id.gridview, 1);
        assertEquals(ProdukFavorit.class, page().getClass());
        assertTrue(Host.describe(a).contains("Anda tidak boleh pesan di lebih dari 1 toko dalam 1 transaksi"));
    }

    @Test
    public void broadcastsListTheUsersMessagesAndOpenOne() throws Exception {
        a = Host.logIn();
        drawer(R.id.nav_pemberitahuan);
        String shown = Host.describe(a);
        System.out.println(shown);
        // The user's broadcasts show title, time and text next to each other. A message meant for
        // another user must not appear.
        assertTrue(shown.contains("Saldo Anda bertambah | 2026-12-10 09:30:00 | Selamat datang di Media Order"));
        assertFalse(shown.contains("Pesanan Budi"));
        pick(R.id.lv, 0);
        assertEquals(BroadcastContent.class, page().getClass());
        String html = loaded(page(), Const.ORIGIN_URL + "/index.php?r=api/detailBroadcast&id=2");
        assertTrue(html.contains("Top up Rp 50.000 sudah masuk ke saldo Anda."));
    }

    @Test
    public void faqShowsTheQuestionsAndAnswers() throws Exception {
        a = Host.logIn();
        drawer(R.id.nav_faq);
        // The FAQ address is built from BASE_URL, which Host set to the server's "/puup/" path.
        String html = loaded(page(), Const.BASE_URL + "faq/view");
        assertTrue(html.contains("Bagaimana cara top up saldo?") && html.contains("satu transaksi hanya untuk satu toko"));
    }

    @Test
    public void followUsAndRateAppOpenTheirLinks() throws Exception {
        a = Host.logIn();
        drawer(R.id.follow_us);
        // Each click starts one activity, and started() takes the next one from the queue. Every
        // click is therefore checked right away, in order.
        page().getView().findViewById(R.id.btn_wa_partner).performClick();
        assertEquals("https://api.whatsapp.com/send?phone=6281200000002", started().getDataString());
        page().getView().findViewById(R.id.btn_ig).performClick();
        assertEquals("https://www.instagram.com/example.account/", started().getDataString());
        drawer(R.id.rate);
        assertEquals("market://details?id=com.weldetia.mediaorder", started().getDataString());
    }

    @Test
    public void chatWaSendsMessagesAndBannerOpensItsDetail() throws Exception {
        a = Host.logIn();
        // Tab 3 is ChatWa. Its two buttons open WhatsApp links with different numbers and preset
        // texts.
        a.tabLayout.getTabAt(3).select();
        Host.settle();
        View chat = page().getView();
        chat.findViewById(R.id.btn_wa_partner).performClick();
        assertEquals("https://api.whatsapp.com/send?phone=6281200000001&text=Halo admin", started().getDataString());
        chat.findViewById(R.id.btn_wa_tokokota).performClick();
        assertEquals("https://api.whatsapp.com/send?phone=6281200000002&text=Halo Media Order", started().getDataString());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.lay_iklan).getVisibility());
        // The banner image opens the slider detail page for id 3, so the WebView check runs on the
        // page that replaced the chat tab.
        chat.findViewById(R.id.img).performClick();
        Host.settle();
        String html = loaded(page(), Const.ORIGIN_URL + "/index.php?r=api/detailSlider&id=3");
        assertTrue(html.contains("Admin siap membantu lewat WhatsApp"));
    }

    @Test
    public void inviteFriendSharesTheCodeAndAmounts() throws Exception {
        a = Host.logIn();
        drawer(R.id.nav_invite_friend);
        String shown = Host.describe(a);
        System.out.println(shown);
        // "SITI7" is the seed user's invite code as the server returns it. The shared text must
        // start with the download sentence and that code.
        assertTrue(shown.contains("SITI7"));
        page().getView().findViewById(R.id.btn_invite_friend).performClick();
        Intent share = started();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        System.out.println(share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Ayo download aplikasi https://media-order.example/unduh di Play Store, masukkan kode SITI7"));
    }

    // ---- helpers ----

    /** The page the main screen shows (the latest fragment placed by FragmentHelper). */
    Fragment page() {
        // FragmentHelper places every page under the tag "FRAGMENT", so this lookup returns
        // whichever page replaced the last one.
        return a.getSupportFragmentManager().findFragmentByTag("FRAGMENT");
    }

    NavigationView nav() {
        return a.findViewById(R.id.nav_view);
    }

    void drawer(int item) {
        Host.drawer(a, item);
    }

    /**
     * Looks the list up inside the current page's view, so it must be called after the page has
     * been placed and settled.
     */
    void pick(int list, int position) {
        pick(page().getView().findViewById(list), position);
    }


    static SliderLayout slider(View home, int position) {
        SliderLayout s = home.findViewById(R.id.slider);
        // Passing false jumps without animation, so getCurrentSlider matches the position at once.
        s.setCurrentPosition(position, false);
        return s;
    }

    /**
     * The toolbar's back arrow is an ImageButton child, so clicking every ImageButton child
     * presses it. The method then settles so the new page is placed.
     */
    void clickToolbarBack() {
        for (int i = 0; i < a.toolbar.getChildCount(); i++) {
            if (a.toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                a.toolbar.getChildAt(i).performClick();
            }
        }
        Host.settle();
    }

    static Intent started() {
        // Removes and returns the next started intent, or null when the app started nothing since
        // the last call.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Checks that the page's WebView loaded that address, and returns what the server serves there. */
    static String loaded(Fragment page, String url) throws Exception {
        android.webkit.WebView wv = page.getView().findViewById(R.id.webview);
        // The WebView in Robolectric loads nothing, so the test checks the recorded address. It
        // then fetches the same address itself to return the server's HTML.
        assertEquals(url, shadowOf(wv).getLastLoadedUrl());
        try (java.io.InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void broadcastsAreListedOnceAfterComingBack() throws Exception {
        a = Host.logIn();
        drawer(R.id.nav_pemberitahuan);
        // The count is taken before opening a broadcast and coming back. An equal count afterwards
        // means the reload did not add the rows a second time.
        int entries = ((AdapterView<?>) page().getView().findViewById(R.id.lv)).getCount();
        pick(R.id.lv, 0);
        a.onBackPressed();
        Host.settle();
        assertEquals(Notifikasi.class, page().getClass());
        assertEquals(entries, ((AdapterView<?>) page().getView().findViewById(R.id.lv)).getCount());
    }

    @Test
    public void promoRowsBoundAgainDropTheirColoursAndBackReturnsToCategory() throws Exception {
        a = Host.logIn();
        pick(R.id.gridview, 0);
        a.btnPromo.performClick();
        Host.settle();
        GridView grid = page().getView().findViewById(R.id.gridview);
        // the row of the resting shop's phone, then of the used broom, bound again as a scroll does
        for (int used : new int[]{0, 2}) {
            // getView(used, null) builds a fresh row. Passing that row as convertView for the next
            // position recycles it as scrolling does, and the next item must leave both labels
            // without the background colour.
            View row = grid.getAdapter().getView(used, null, grid);
            grid.getAdapter().getView(used + 1, row, grid);
            assertNull(row.findViewById(R.id.tv_status_toko).getBackground());
            assertNull(row.findViewById(R.id.tv_kondisi).getBackground());
        }
        clickToolbarBack();
        assertEquals(KategoriBarang.class, page().getClass());
    }

    @Test
    public void sortPickedOnListReachedBackFromDetailIsKept() throws Exception {
        a = Host.logIn();
        // The first pick opens Sembako, and the second opens the goods of its first sub-category,
        // which has the sort spinner.
        pick(R.id.gridview, 0);
        pick(R.id.gridview, 0);
        ((Spinner) page().getView().findViewById(R.id.sp_sort)).setSelection(1);
        Host.settle();
        pick(R.id.gridview, 0);
        clickToolbarBack();
        Spinner sort = page().getView().findViewById(R.id.sp_sort);
        // Coming back from the detail page must restore sort 1. A later switch to 2 must still be
        // applied.
        assertEquals(1, sort.getSelectedItemPosition());
        sort.setSelection(2);
        Host.settle();
        assertEquals(2, sort.getSelectedItemPosition());
        GridView grid = page().getView().findViewById(R.id.gridview);
        // With sort 2 applied, the first goods item of the list is expected to be "Beras Pandan
        // Wangi 5 kg".
        assertEquals("Beras Pandan Wangi 5 kg", ((MBarang) grid.getAdapter().getItem(0)).getNama());
    }
}
