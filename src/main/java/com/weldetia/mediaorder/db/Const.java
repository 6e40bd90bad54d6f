/*
 * Holds app-wide mutable state as public static fields that screens read and write directly: base
 * addresses for remote services, the orderFood cart, the orderBarang cart, the orderOjek and
 * orderCourier details, page-loaded flags and registration choices. These fields live only in
 * memory, so every value returns to its initializer when the process restarts. The cart lists are
 * parallel: entry i of each list in a group describes the same cart line, so every add or remove
 * has to touch all lists of that group together.
 */
package com.weldetia.mediaorder.db;

import com.weldetia.mediaorder.model.MBarangTags;
import com.weldetia.mediaorder.model.MDiscount;

import java.util.ArrayList;
import java.util.HashMap;

public class Const {
    public static String BASE_URL = "http://backend.example/puup/";
    public static String ORIGIN_URL = "http://admin.example";
    public static String BASE_URL_RAJAONGKIR = "http://api.rajaongkir.com/";
    public static String BASE_URL_GOOGLE_API = "https://maps.googleapis.com/maps/api/";

    public static String API_KEY = "YOUR_GOOGLE_API_KEY";

    /**
     * Parallel lists for the orderFood cart must always have equal sizes. Quantities are Integer
     * and flat delivery fees Float; the rest are Strings.
     */
    public static ArrayList<String> orderFoodId = new ArrayList<>();
    public static ArrayList<String> orderFoodName = new ArrayList<>();
    public static ArrayList<Integer> orderFoodQty = new ArrayList<>();
    public static ArrayList<String> orderFoodPrice = new ArrayList<>();
    public static ArrayList<String> orderFoodNote = new ArrayList<>();
    public static ArrayList<String> orderFoodPhoto = new ArrayList<>();
    public static ArrayList<String> orderFoodTokoId = new ArrayList<>();
    public static ArrayList<String> orderFoodTokoName = new ArrayList<>();
    public static ArrayList<String> orderFoodTokoLat = new ArrayList<>();
    public static ArrayList<String> orderFoodTokoLng = new ArrayList<>();
    public static ArrayList<String> orderFoodTokoAddress = new ArrayList<>();
    public static ArrayList<String> orderFoodTypeBiayaAntar = new ArrayList<>();
    public static ArrayList<Float> orderFoodBiayaFlat = new ArrayList<>();
    public static ArrayList<String> orderFoodTokoAlamatGmap = new ArrayList<>();
    /**
     * The distance starts as "-" until one is known, while the totals start at zero.
     */
    public static String orderFoodJarak = "-";
    public static float orderFoodTotalBiaya = 0;
    public static float orderFoodBiayaKirim = 0;
    public static int totalQty = 0;
    public static int totalPrice = 0;
    public static String orderLat = "";
    public static String orderLng = "";
    /**
     * Both addresses start as a prompt text rather than empty, so checking for an empty string
     * does not detect that no address has been chosen yet.
     */
    public static String orderAddress = "Cari Alamat Anda   >";
    public static String orderRestoAddress = "Cari Alamat Anda   >";
    public static String pageTokoId = "";
    public static String pageMenuId = "";
    /**
     * foodNote maps a key to a note, so a repeated key replaces the earlier note, unlike the
     * positional orderFoodNote list.
     */
    public static HashMap<String, String> foodNote = new HashMap<>();
    public static String restoLat = "";
    public static String restoLng = "";
    public static String orderKet = "";
    public static String errorMessage = "";
    public static String typeRespond = "";
    public static String json = "";
    public static String toko_id = "";

    /**
     * Ride order endpoints are kept as strings; distance and price below are floats starting at 0.
     */
    public static String orderOjekAddressFrom = "";
    public static String orderOjekAddressTo = "";
    public static String orderOjekFromLat = "";
    public static String orderOjekFromLng = "";
    public static String orderOjekFromKet = "";
    public static String orderOjekToLat = "";
    public static String orderOjekToLng = "";
    public static String orderOjekToKet = "";
    /**
     * Defaults to "Motor", one of the names AdapterTypeVendor matches, so that row is highlighted
     * before the user picks a type.
     */
    public static String orderOjekTypeVendor = "Motor";
    public static String orderOjekCatatan = "";

    public static float orderOjekJarak = 0;
    public static float orderOjekPrice = 0;

    /**
     * These flags start false and, being static, stay set for the rest of the process once any
     * code sets them true.
     */
    public static boolean pageOjekLoaded = false;
    public static boolean pageSaldoLoaded = false;
    public static boolean pageRiwayatLoaded = false;
    public static boolean pageSettingLoaded = false;
    public static boolean pageChatLoaded = false;
    public static boolean isCheckNewVersion = false;
    public static boolean isStillCalculate = false;

    /**
     * Courier details for the Penerima and Pengirim endpoints, each with coordinates, address,
     * number and note held as strings.
     */
    public static String orderCourierPenerimaLat = "";
    public static String orderCourierPenerimaLng = "";
    public static String orderCourierPenerimaAlamat = "";
    public static String orderCourierPenerimaNomor = "";
    public static String orderCourierPenerimaKet = "";
    public static String orderCourierPengirimLat = "";
    public static String orderCourierPengirimLng = "";
    public static String orderCourierPengirimAlamat = "";
    public static String orderCourierPengirimNomor = "";
    public static String orderCourierPengirimKet = "";


    public static String orderCourierDeskripsiBarang = "";
    public static float orderCourierJarak = 0;
    public static float orderCourierBiayaKirim = 0;
    public static String searchFromPage = "";


    public static boolean isNewMessageFromAdmin = false;
    public static boolean isNewMesageChatOrder = false;

    /**
     * The orderBarang lists follow the same index rule as the food cart. orderBarangKotaId is one
     * value for the whole cart, while orderBarangTokoKotaId holds one value per line.
     */
    public static ArrayList<String> orderBarangId = new ArrayList<>();

    public static String orderBarangKotaId = "";
    public static ArrayList<String> orderBarangName = new ArrayList<>();
    public static ArrayList<Integer> orderBarangQty = new ArrayList<>();
    public static ArrayList<String> orderBarangPrice = new ArrayList<>();
    public static ArrayList<String> orderBarangPriceOrigin = new ArrayList<>();
    public static ArrayList<Float> orderBarangBerat = new ArrayList<>();
    public static ArrayList<String> orderBarangNote = new ArrayList<>();
    public static ArrayList<String> orderBarangPhoto = new ArrayList<>();

    public static ArrayList<String> orderBarangTypeBiayaAntar = new ArrayList<>();
    public static ArrayList<Float> orderBarangBiayaFlat = new ArrayList<>();
    public static ArrayList<String> orderBarangTokoAlamatGmap = new ArrayList<>();
    public static ArrayList<String> orderBarangTokoLat = new ArrayList<>();
    public static ArrayList<String> orderBarangTokoLng = new ArrayList<>();
    public static ArrayList<String> orderBarangTokoAddress = new ArrayList<>();
    public static ArrayList<String> orderBarangTokoId = new ArrayList<>();
    public static ArrayList<String> orderBarangTokoName = new ArrayList<>();

    /**
     * The per-line discount and pricing flags are strings, except orderBarangDiscount, which is
     * Float, so callers parse them before doing arithmetic.
     */
    public static ArrayList<String> orderBarangDiscountType = new ArrayList<>();
    public static ArrayList<Float> orderBarangDiscount = new ArrayList<>();
    public static ArrayList<String> orderBarangHargaTidakBerubah = new ArrayList<>();
    public static ArrayList<String> orderBarangIsKelipatan = new ArrayList<>();
    public static ArrayList<String> orderBarangKelipatanKe = new ArrayList<>();
    public static ArrayList<String> orderBarangHargaId = new ArrayList<>();
    public static String orderBarangSettingTipeBiaya = "";
    public static String orderBarangSettingBiayaFlat = "";
    public static String orderBarangSettingTipeJasaPengiriman = "";
    /**
     * Starts as the string "0", unlike orderFoodJarak, which starts as "-".
     */
    public static String orderBarangJarak = "0";
    public static String orderBarangLat = "";
    public static String orderBarangLng = "";
    public static String orderBarangKet = "";
    public static String orderBarangAddress = "";
    /**
     * The total cost and weight are int, while the shipping fee and the orderBarangBerat entries
     * are float, so storing a float result here needs a cast that drops the fraction, turning 2.7
     * into 2.
     */
    public static int orderBarangTotalBiaya = 0;
    public static int orderBarangTotalBerat = 0;
    public static float orderBarangBiayaKirim = 0;
    public static ArrayList<MDiscount> orderBarangDiscounts = new ArrayList<>();
    public static ArrayList<String> orderBarangIsHaveTag = new ArrayList<>();
    public static ArrayList<String> orderBarangTagId = new ArrayList<>();
    public static ArrayList<MBarangTags> orderBarangTags = new ArrayList<>();
    public static ArrayList<String> orderBarangTokoKotaId = new ArrayList<>();

    public static String registerProvinceId = "";
    public static String registerProvinceName = "";
    public static String registerCityId = "";
    public static String registerCityName = "";
    public static String depositAlasan = "";
    public static String depositSaldo = "";

    public static boolean isShopInTokoKota = false;

    /**
     * refreshCart starts true, unlike the other flags in this class.
     */
    public static boolean refreshCart = true;
}
