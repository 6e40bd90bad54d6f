/*
 * Clears the courier order held in static Const fields: sender and receiver coordinates, addresses
 * and numbers, and the item description, become empty strings, while distance and delivery cost go
 * to zero.
 */
package com.weldetia.mediaorder.helper;

import com.weldetia.mediaorder.db.Const;

public class CourierHelper {

    public static void resetOrder(){
        Const.orderCourierPenerimaLat = "";
        Const.orderCourierPenerimaLng = "";
        Const.orderCourierPenerimaAlamat = "";
        Const.orderCourierPenerimaNomor = "";

        Const.orderCourierPengirimLat = "";
        Const.orderCourierPengirimLng = "";
        Const.orderCourierPengirimAlamat = "";
        Const.orderCourierPengirimNomor = "";

        Const.orderCourierDeskripsiBarang = "";

        Const.orderCourierJarak = 0;
        Const.orderCourierBiayaKirim = 0;
    }
}
