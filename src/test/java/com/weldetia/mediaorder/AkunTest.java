/*
 * Drives the account screens of MainNavigationDrawerActivity under Robolectric: order history and
 * its details, balance and top-up, and reward points. Each test checks both what the screen shows
 * and what Host.server's tables hold afterwards. Each test starts from the activity Host.logIn
 * returns and picks a tab, drawer item or page. It then acts on views of the current page and
 * calls Host.settle after each step before asserting. The private helpers all read their views
 * through page(), so each step only sees the page the previous step left in place.
 */
package com.weldetia.mediaorder;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weldetia.mediaorder.db.DBBank;
import com.weldetia.mediaorder.helper.FragmentHelper;
import com.weldetia.mediaorder.pager.Hadiah;
import com.weldetia.mediaorder.pager.RiwayatDetailBarang;
import com.weldetia.mediaorder.pager.RiwayatDetailCourier;
import com.weldetia.mediaorder.pager.RiwayatSelesai;
import com.weldetia.mediaorder.pager.Saldo;
import com.weldetia.mediaorder.pager.StatusPenukaran;
import com.weldetia.mediaorder.pager.Topup;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The akun area: order history and details, balance and top-up, reward points. */
public class AkunTest extends Host {

    /**
     * The activity every helper reads from; pushOpenedDetailGoesBackToTheMainScreen replaces it
     * with one built from a push intent.
     */
    private MainNavigationDrawerActivity main;

    @Before
    public void setUp() throws Exception {
        // Each test starts from the activity Host.logIn returns.
        main = Host.logIn();
    }

    @Test
    public void historyListsOpenTheirDetails() {
        // Tab 2 is the list of orders still open; its rows run courier, food, goods, the latest
        // first.
        tab(2);
        assertShows("Kurir | 14:00 2026-12-16 | Terkirim | Makanan | 12:30 2026-12-16 | Progress | Belanja | 10:05 2026-12-15 | Terkirim");
        AdapterView<?> list = page().getView().findViewById(android.R.id.list);
        // Builds row 1, the food order in Progress, from the adapter so its status colour can be
        // read; Progress shows in yellow.
        TextView food = list.getAdapter().getView(1, null, list).findViewById(R.id.tv_status);
        assertEquals(Color.YELLOW, food.getCurrentTextColor());
        // Each order type opens its own detail page: row 0, the courier order, opens
        // RiwayatDetailCourier, and row 2, the goods order, opens RiwayatDetailBarang. The tab(2)
        // in between returns to the list.
        tap(android.R.id.list, 0);
        assertTrue(page() instanceof RiwayatDetailCourier);
        tab(2);
        tap(android.R.id.list, 2);
        assertTrue(page() instanceof RiwayatDetailBarang);

        // The second tab of the history's own tab layout lists finished orders, both completed and
        // cancelled.
        tab(2);
        ((TabLayout) page().getView().findViewById(R.id.tab_layout_riwayat)).getTabAt(1).select();
        Host.settle();
        assertTrue(page() instanceof RiwayatSelesai);
        assertShows("Ojek | 07:40 2026-12-12 | Complete | Belanja | 16:20 2026-12-11 | Cancel");
        // Row 1 is the cancelled goods order; its detail shows the status together with the
        // reason.
        tap(android.R.id.list, 1);
        assertShows("Cancel | Stok habis");
    }

    @Test
    public void historyWithoutOrdersShowsItsNote() {
        // Emptying the orders table leaves the history nothing to list, so only the empty note
        // shows.
        Host.server.table("orders").clear();
        tab(2);
        assertShows("Belum ada riwayat");
    }

    @Test
    public void pendingGoodsOrderIsCancelledAndRefunded() {
        tab(2);
        tap(android.R.id.list, 2);
        assertShows("Terkirim | Alamat | Jl. Basuki Rahmat 12, Tuban | Pagar hijau | 3.5 km | Beras 5 kg");
        assertShows("Minyak Goreng 1 L");
        assertShows("Biaya kirim | Rp. 8.000,- | Total biaya | Rp. 53.000,- | Saldo | Batalkan Pesanan");
        // Cancelling moves the order to the finished list and puts its total back on the balance:
        // 150000, the balance tab 1 shows, plus 53000 gives 203000.
        click(R.id.btn_cancel);
        assertEquals("Pesanan telah dibatalkan", ShadowToast.getTextOfLatestToast());
        assertTrue(page() instanceof RiwayatSelesai);
        assertShows("Belanja | 10:05 2026-12-15 | Cancel");
        // paid from the balance: 45000 + 8000 delivery come back
        assertEquals("203000", user().get("saldo"));
    }

    @Test
    public void progressFoodOrderIsFinished() {
        tab(2);
        tap(android.R.id.list, 1);
        assertShows("Detail | Progress | Alamat");
        // Finishing is checked both on screen and in order 102's row on the server.
        click(R.id.btn_finish);
        assertShows("Detail | Complete | Alamat");
        assertEquals("Complete", Host.server.find("orders", "id", "102").get("status"));
    }

    @Test
    public void pushOpenedDetailGoesBackToTheMainScreen() {
        // A push with toPage update_status_order_barang and history_id 102 opens the main activity
        // straight onto that order's detail.
        Intent push = new Intent(main, MainNavigationDrawerActivity.class)
                .putExtra("toPage", "update_status_order_barang").putExtra("history_id", "102");
        main = Robolectric.buildActivity(MainNavigationDrawerActivity.class, push).setup().get();
        Host.settle();
        assertShows("Detail | Progress | Alamat");
        // The toolbar's navigation button is its ImageButton child. Clicking it starts a new
        // MainNavigationDrawerActivity and finishes this one, as the assertions below check.
        for (int i = 0; i < main.toolbar.getChildCount(); i++) {
            if (main.toolbar.getChildAt(i) instanceof ImageButton) {
                main.toolbar.getChildAt(i).performClick();
            }
        }
        Intent next = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(MainNavigationDrawerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void pendingCourierOrderIsCancelled() {
        tab(2);
        tap(android.R.id.list, 0);
        assertShows("Jl. Basuki Rahmat 12, Tuban | Rumah cat putih | Nomor pengirim | 081234567890");
        assertShows("Nomor penerima | 081355500011 | Deskripsi barang | Dokumen map biru");
        click(R.id.btn_cancel);
        assertTrue(page() instanceof RiwayatSelesai);
        assertShows("Kurir | 14:00 2026-12-16 | Cancel");
        // The courier order's refund takes the balance from 150000 to 165000, so 15000 comes back.
        assertEquals("165000", user().get("saldo"));
    }

    @Test
    public void balanceTabOpensTopup() {
        // Tab 1 is the balance page; btn_saldo leads to the top-up form.
        tab(1);
        assertShows("Saldo Anda | Rp. 150.000,-");
        click(R.id.btn_saldo);
        assertTrue(page() instanceof Topup);
    }

    @Test
    public void topupIsRequestedAndConfirmed() {
        tab(1);
        click(R.id.btn_saldo);
        assertShows("Bank tujuan | BRI");
        AdapterView<?> banks = page().getView().findViewById(R.id.spBank);
        // Spinner position 1 is BCA; position 0, BRI, is the one selected when the form opens.
        banks.setSelection(1);
        Host.settle();
        assertShows("Bank tujuan | BCA");
        type(R.id.et_nominal, "50000");
        click(R.id.btn_topup);
        assertShows("Rp. 50.000,- | ke rekening berikut | BCA | 8210001234 | PT Media Order");
        // Confirming opens a dialog for the sender's bank, account holder and account number; its
        // positive button sends them.
        click(R.id.btn_konfirmasi);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_bank)).setText("Mandiri");
        ((EditText) dialog.findViewById(R.id.et_an)).setText("Siti Aminah");
        ((EditText) dialog.findViewById(R.id.et_norek)).setText("1230004567");
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertShows("Topup sudah Anda konfirmasi");
        // The top-up made here is found under id 2 and carries the sender's details typed into the
        // dialog.
        Map<String, Object> topup = Host.server.find("topups", "id", "2");
        assertEquals("Confirm", topup.get("status"));
        assertEquals("Mandiri", topup.get("pengirim_bank"));
        assertEquals("1230004567", topup.get("pengirim_no_rek"));
    }

    @Test
    public void cancelledTopupLeavesNoneWaiting() {
        tab(1);
        click(R.id.btn_saldo);
        // 5000 is under the 10000 minimum, so the form stays and a toast names the allowed range;
        // 20000 then goes through.
        type(R.id.et_nominal, "5000");
        click(R.id.btn_topup);
        assertEquals("Nominal topup minimal 10000 dan maksimal 1000000", ShadowToast.getTextOfLatestToast());
        type(R.id.et_nominal, "20000");
        click(R.id.btn_topup);
        // btn_batal cancels the pending top-up and returns to Saldo, so the top-up history then
        // has nothing waiting.
        click(R.id.btn_batal);
        assertTrue(page() instanceof Saldo);
        assertEquals("Cancel", Host.server.find("topups", "id", "2").get("status"));
        click(R.id.btn_saldo);
        click(R.id.btn_riwayat);
        assertShows("Tidak ada topup yang menunggu");
    }

    @Test
    public void pointsAreRedeemedForAReward() {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // The drawer's nav_point item opens the points page, here with 120 points.
        drawer.getMenu().performIdentifierAction(R.id.nav_point, 0);
        Host.settle();
        assertShows("Poin Anda | 120");
        click(R.id.btn_tukar);
        assertShows("Payung");
        assertShows("Voucher Pulsa");
        tap(R.id.gv, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Three taps on plus stop at 2: stock is 3, but at 50 points each, 120 points cover only 2
        // (2 x 50 = 100).
        for (int i = 0; i < 3; i++) {
            dialog.findViewById(R.id.btn_plus).performClick();
        }
        // 3 in stock, but 120 points buy only 2 at 50
        assertEquals("2", ((TextView) dialog.findViewById(R.id.tv_ambil)).getText().toString());
        dialog.findViewById(R.id.btn_tukar).performClick();
        // a second tap cannot send the exchange again while the first is under way
        assertFalse(dialog.findViewById(R.id.btn_tukar).isEnabled());
        Host.settle();
        assertEquals("Penukaran point berhasil", ShadowToast.getTextOfLatestToast());
        // After the exchange, 120 - 100 leaves 20 points, and the reward's stock drops from 3 to
        // 1.
        assertShows("Poin Anda | 20");
        assertEquals("1", Host.server.find("hadiah", "id", "1").get("jumlah_stock"));

        // The exchange history lists the reward with the points it cost. Tapping it opens
        // StatusPenukaran, where a Pending exchange has the tabRiwayat colour as its status
        // background.
        click(R.id.btn_riwayat);
        assertShows("Riwayat Penukaran | Payung | 100 | ");
        tap(R.id.lv, 0);
        assertTrue(page() instanceof StatusPenukaran);
        assertShows("Payung | Poin | 100 | Keterangan | Menunggu persetujuan admin | Status | Pending");
        int tabRiwayat = main.getResources().getColor(R.color.tabRiwayat);
        assertEquals(tabRiwayat, ((ColorDrawable) page().getView().findViewById(R.id.tv_status).getBackground()).getColor());
    }

    @Test
    public void rewardOutOfStockCannotBeRedeemed() {
        // Opens the reward grid directly with FragmentHelper, without the points page.
        new FragmentHelper().toPage(main.getSupportFragmentManager(), new Bundle(), new Hadiah(), "pager", true);
        Host.settle();
        // Kaos: none in stock, the dialog does not count up
        tap(R.id.gv, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_plus).performClick();
        assertEquals("0", ((TextView) dialog.findViewById(R.id.tv_ambil)).getText().toString());
        // Payung sold out while the grid was open: the server refuses
        tap(R.id.gv, 0);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_plus).performClick();
        // The stock is set to 0 on the server after the dialog has counted one, so the request is
        // refused and the user keeps all 120 points.
        Host.server.find("hadiah", "id", "1").put("jumlah_stock", "0");
        dialog.findViewById(R.id.btn_tukar).performClick();
        Host.settle();
        assertEquals("Penukaran point gagal ", ShadowToast.getTextOfLatestToast());
        assertEquals("120", user().get("point"));
    }

    /**
     * The fragment the main activity holds under tag FRAGMENT; every helper reads its views
     * through it, so each acts on whichever page is current.
     */
    private Fragment page() {
        return main.getSupportFragmentManager().findFragmentByTag("FRAGMENT");
    }

    private void tab(int position) {
        // Selects a tab of the main screen's tab layout, then settles.
        main.tabLayout.getTabAt(position).select();
        Host.settle();
    }

    private void click(int id) {
        page().getView().findViewById(id).performClick();
        Host.settle();
    }

    private void type(int id, String text) {
        ((EditText) page().getView().findViewById(id)).setText(text);
    }

    /** Taps row pos of the list or grid of that id on the current page. */
    private void tap(int id, int pos) {
        AdapterView<?> list = page().getView().findViewById(id);
        // The row view is built fresh from the adapter, and pos is passed as both position and id
        // to the item click listener.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        Host.settle();
    }

    private void assertShows(String text) {
        // The whole screen text is searched for the given run of separated values. It is printed
        // with the page's class name and used as the failure message, so a failing run shows what
        // was there.
        String screen = Host.describe(main);
        System.out.println(page().getClass().getSimpleName() + " " + screen);
        assertTrue(screen, screen.contains(text));
    }

    private static Map<String, Object> user() {
        // User 7's row on the server, whose saldo and point fields the tests read after each
        // action.
        return Host.server.find("users", "id", "7");
    }

    @Test
    public void balanceAndPointsThatFailToLoadStopTheirSpinners() {
        // the server no longer knows the user, so the balance and points requests fail
        Host.server.table("users").remove(user());
        // With the user row gone, the balance request fails: its bar spinner is hidden and a toast
        // says the user was not found.
        tab(1);
        assertEquals(View.GONE, page().getView().findViewById(R.id.bar).getVisibility());
        assertEquals("User tidak ditemukan", ShadowToast.getTextOfLatestToast());
        // The points page and the reward grid each hide their spinner, bar and bar1, after the
        // same failure.
        Host.drawer(main, R.id.nav_point);
        assertEquals(View.GONE, page().getView().findViewById(R.id.bar).getVisibility());
        click(R.id.btn_tukar);
        assertEquals(View.GONE, page().getView().findViewById(R.id.bar1).getVisibility());
        // the reward dialog counts with the points, so it does not open without them
        tap(R.id.gv, 0);
        // No dialog opens, because no points were loaded to count against.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void topupWithoutAnyBankIsRefused() {
        // Deleting every DBBank record leaves the form with no destination bank.
        DBBank.deleteAll(DBBank.class);
        tab(1);
        click(R.id.btn_saldo);
        type(R.id.et_nominal, "50000");
        click(R.id.btn_topup);
        assertEquals("Bank tujuan belum tersedia", ShadowToast.getTextOfLatestToast());
        // The refusal leaves btn_topup enabled, so the user can try again.
        assertTrue(page().getView().findViewById(R.id.btn_topup).isEnabled());
    }
}
