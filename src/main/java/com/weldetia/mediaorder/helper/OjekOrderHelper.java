/*
 * Resets the orderOjek fields in Const: both address prompts to placeholder text, coordinates and
 * Ket to empty strings, Jarak and Price to 0, and TypeVendor to "Motor".
 */
package com.weldetia.mediaorder.helper;

import com.weldetia.mediaorder.db.Const;

public class OjekOrderHelper {

    public static void resetOrder() {
        Const.orderOjekAddressFrom = "Pilih Alamat Penjemputan  >";
        Const.orderOjekAddressTo = "Pilih Alamat Tujuan  >";
        Const.orderOjekFromLat = "";
        Const.orderOjekFromLng = "";
        Const.orderOjekToLat = "";
        Const.orderOjekToLng = "";
        Const.orderOjekJarak = 0f;
        Const.orderOjekPrice = 0f;
        Const.orderOjekFromKet = "";
        Const.orderOjekToKet = "";
        Const.orderOjekTypeVendor = "Motor";
    }


}
