/*
 * Manages an in-memory food cart kept as parallel lists in static fields of Const, where index i
 * of every list describes the same order line: product id, name, quantity, line total as a string,
 * note, photo and shop details. The instance methods change one line by position. The static
 * methods work on the whole cart: summing totals, writing the order as JSON, removing lines by id
 * and resetting everything. Lowering a quantity takes MinQty followed by MinPrice, which removes
 * the line through delById once its quantity reaches 0. The state is static, so every instance
 * sees and changes the same cart.
 */
package com.weldetia.mediaorder.helper;

import android.util.Log;

import com.weldetia.mediaorder.db.Const;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class FoodOrderHelper {

    public FoodOrderHelper() {
    }

    public int qtyFill(int pos){
        return Const.orderFoodQty.get(pos);
    }

    /**
     * Only addNote fills the note list, so it can be shorter than the id list, a case delById and
     * JSONOrder allow for. A position with no note throws IndexOutOfBoundsException here.
     */
    public String noteFill(int pos){
        return Const.orderFoodNote.get(pos);
    }

    /**
     * Scans the whole list without stopping early, and returns true if any line has the product
     * code.
     */
    public boolean isOrderExist(String pcode){
        boolean result = false;
        ArrayList<String> foodid = Const.orderFoodId;
        for(int i=0;i<foodid.size();i++){
            if(foodid.get(i).equals(pcode)){
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns the first matching position, or 0 when nothing matches, which looks the same as a
     * match at position 0, so check isOrderExist first. Example: with ids [A, B], getIndex("B")
     * gives 1 and getIndex("C") gives 0.
     */
    public int getIndex(String pcode){
        int result = 0;
        ArrayList<String> foodid = Const.orderFoodId;
        for(int i=0;i<foodid.size();i++){
            if(Const.orderFoodId.get(i).equals(pcode)){
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Adds 1 to the quantity at position pid. A pid outside the list matches no i and changes
     * nothing rather than throwing. Example: quantities [2, 1] with AddQty(1) become [2, 2].
     */
    public void AddQty(int pid){
        ArrayList<Integer> orderQty = Const.orderFoodQty;
        for(int i=0;i<orderQty.size();i++){
            if(i==pid){
                Const.orderFoodQty.set(i,Const.orderFoodQty.get(i)+1);
            }
        }
    }


    /**
     * Inserts at pid and shifts later notes one place to the right instead of replacing;
     * updateNote changes a note that already exists. A pid larger than the note list's size throws
     * IndexOutOfBoundsException.
     */
    public void addNote(int pid,String note){
        Const.orderFoodNote.add(pid,note);
    }

    public void updateNote(int pid,String note){
        ArrayList<String> orderNote = Const.orderFoodNote;
        for(int i=0;i<orderNote.size();i++){
            if(i==pid){
                Const.orderFoodNote.set(i,note);
            }
        }
    }

    /**
     * Prices are strings holding the line total, so each call parses, adds and writes back.
     * Example: "15000.0" plus 15000 stores "30000.0".
     */
    public void AddPrice(int pid,float price){
        ArrayList<String> orderPrice = Const.orderFoodPrice;
        for(int i=0;i<orderPrice.size();i++){
            if(i==pid){
                Const.orderFoodPrice.set(i,"" + (Float.parseFloat(Const.orderFoodPrice.get(i))+price));
            }
        }
    }

    /**
     * Decrementing a quantity of 1 stores 0; MinPrice, called next, then removes the line.
     */
    public void MinQty(int id){
        ArrayList<Integer> OrderQty = Const.orderFoodQty;
        for(int i=0;i<OrderQty.size();i++){
            if(i==id){
                Const.orderFoodQty.set(i, OrderQty.get(i) - 1);
            }
        }

    }

    /**
     * Reads the quantity MinQty just stored, so the two must be called in that order. Example:
     * quantity 2 and total "30000.0", then MinQty and MinPrice(i, 15000), leave 1 and "15000.0".
     */
    public void MinPrice(int id,float price){
        ArrayList<String> orderPrice = Const.orderFoodPrice;
        for(int i=0;i<orderPrice.size();i++){
            if(i==id){
                // a line whose quantity MinQty took to 0 leaves the cart, from every list
                if(Const.orderFoodQty.get(i)==0){
                    delById(Const.orderFoodId.get(i));
                }else {
                    Const.orderFoodPrice.set(i, (Float.parseFloat(orderPrice.get(i)) - price) + "");
                }
            }
        }

    }

    /**
     * Sums the price strings alone, without multiplying by quantity, because each already holds
     * its line total. An empty cart gives 0, and a non-numeric price throws NumberFormatException.
     */
    public static float hitungTotalBiaya(){
        float total = 0;
        for(int i=0;i<Const.orderFoodId.size();i++){
                Log.i("aufa",Const.orderFoodPrice.get(i) + "");
                Log.i("aufa",Const.orderFoodQty.get(i) + "");
                total = total + Float.parseFloat(Const.orderFoodPrice.get(i));
        }
        return total;
    }

    /**
     * Builds the order array by hand, one object per line, with every value written as a string.
     * Example: id "7", quantity 2, no note, total "30000.0" and toko "3" give
     * [{"barang_id":"7","qty":"2","note":"-","services_id":"1","total":"30000.0","toko_id":"3"}].
     * An empty cart gives "[]".
     */
    public static String JSONOrder() {
        String json = "";
        String prefix = "[";
        String lastfix = "]";
        StringBuilder tmp = new StringBuilder();
        for (int i = 0; i < Const.orderFoodId.size(); i++) {
            tmp.append("{");
            tmp.append('"'); tmp.append("barang_id"); tmp.append('"'); tmp.append(':'); tmp.append('"'); tmp.append(Const.orderFoodId.get(i)); tmp.append('"');
            tmp.append(',');
            tmp.append('"'); tmp.append("qty"); tmp.append('"'); tmp.append(':'); tmp.append('"'); tmp.append(Const.orderFoodQty.get(i)); tmp.append('"');
            tmp.append(',');
            String note = "-";
            // A line with no note keeps "-", because the lookup throws and the empty catch leaves
            // the default.
            try{
                note = Const.orderFoodNote.get(i);
            }catch (Exception e){
            }
            // the note is user text, so it is escaped as a JSON string
            tmp.append('"'); tmp.append("note"); tmp.append('"'); tmp.append(':'); tmp.append(JSONObject.quote(String.valueOf(note)));
            tmp.append(',');
            tmp.append('"'); tmp.append("services_id"); tmp.append('"'); tmp.append(':'); tmp.append('"'); tmp.append("1"); tmp.append('"');
            tmp.append(',');
            tmp.append('"'); tmp.append("total"); tmp.append('"'); tmp.append(':'); tmp.append('"'); tmp.append(Const.orderFoodPrice.get(i)); tmp.append('"');
            tmp.append(',');
            tmp.append('"'); tmp.append("toko_id"); tmp.append('"'); tmp.append(':'); tmp.append('"'); tmp.append(Const.orderFoodTokoId.get(i)); tmp.append('"');

            tmp.append("},");
        }
        String body = tmp.toString();
        // drop the trailing comma after the last item
        if (body.length() > 0) {
            body = body.substring(0, body.length() - 1);
        }
        json = prefix +
                body
                + lastfix;
        return json;
    }

    /**
     * Assigns new empty lists rather than clearing the old ones, so a list reference taken before
     * the reset still holds the old lines. Totals become 0, the distance "-", coordinates and ids
     * empty strings, and both addresses the same fixed label.
     */
    public static void resetOrder(){
        Const.orderFoodId = new ArrayList<String>();
        Const.orderFoodName = new ArrayList<String>();
        Const.orderFoodQty = new ArrayList<Integer>();
        Const.orderFoodPrice = new ArrayList<String>();
        Const.orderFoodNote = new ArrayList<>();
        Const.orderFoodPhoto = new ArrayList<>();
        Const.orderFoodTokoId = new ArrayList<>();
        Const.orderFoodTokoName = new ArrayList<>();
        Const.orderFoodTokoLat = new ArrayList<>();
        Const.orderFoodTokoLng = new ArrayList<>();
        Const.orderFoodTokoAddress = new ArrayList<>();
        Const.orderFoodTypeBiayaAntar = new ArrayList<>();
        Const.orderFoodBiayaFlat = new ArrayList<>();
        Const.orderFoodTokoAlamatGmap = new ArrayList<>();

        Const.orderFoodJarak = "-";
        Const.orderFoodTotalBiaya = 0;
        Const.orderFoodBiayaKirim = 0;

        Const.totalQty = 0;
        Const.totalPrice = 0;

        Const.orderLat = "";
        Const.orderLng = "";
        Const.orderAddress = "Cari Alamat Anda   >";
        Const.orderRestoAddress = "Cari Alamat Anda   >";
        Const.pageTokoId = "";
        Const.pageMenuId = "";
        Const.foodNote = new HashMap<>();

        Const.restoLat = "";
        Const.restoLng = "";

        Const.orderKet = "";
    }


    /**
     * Drops every line whose id matches, duplicates included, by copying the others into new
     * lists. Every parallel list but the notes must be at least as long as orderFoodId, or the
     * copy throws IndexOutOfBoundsException; a line without a note keeps "-".
     */
    public static void delById(String id){

        ArrayList<String> foodId = Const.orderFoodId;
        ArrayList<String> foodId_new = new ArrayList<String>();
        ArrayList<String> foodName_new = new ArrayList<String>();
        ArrayList<Integer> foodQty_new = new ArrayList<Integer>();
        ArrayList<String> foodPrice_new = new ArrayList<String>();
        ArrayList<String> foodNote_new = new ArrayList<String>();
        ArrayList<String> foodPhoto_new = new ArrayList<String>();
        ArrayList<String> foodTokoId_new = new ArrayList<String>();
        ArrayList<String> foodTokoName_new = new ArrayList<String>();
        ArrayList<String> foodTokoLat_new = new ArrayList<String>();
        ArrayList<String> foodTokoLng_new = new ArrayList<String>();
        ArrayList<String> foodTokoAddress_new = new ArrayList<String>();
        ArrayList<String> foodTokoTypeBiaya_new = new ArrayList<>();
        ArrayList<Float> foodTokoBiayaFlat_new = new ArrayList<>();
        ArrayList<String> foodTokoAlamatGmap_new = new ArrayList<>();

        // Reads only the old lists and swaps all of them in at the end, so indexes stay aligned
        // while copying. Example: ids [A, B, A] with id A leave only B.
        for(int i=0;i<foodId.size();i++){
            if(!foodId.get(i).equals(id)){
                foodId_new.add(Const.orderFoodId.get(i));
                foodName_new.add(Const.orderFoodName.get(i));
                foodQty_new.add(Const.orderFoodQty.get(i));
                foodPrice_new.add(Const.orderFoodPrice.get(i));

                if(Const.orderFoodNote.size()>i) {
                    foodNote_new.add(Const.orderFoodNote.get(i));
                }else {
                    foodNote_new.add("-");
                }
                foodPhoto_new.add(Const.orderFoodPhoto.get(i));
                foodTokoId_new.add(Const.orderFoodTokoId.get(i));
                foodTokoName_new.add(Const.orderFoodTokoName.get(i));
                foodTokoLat_new.add(Const.orderFoodTokoLat.get(i));
                foodTokoLng_new.add(Const.orderFoodTokoLng.get(i));
                foodTokoAddress_new.add(Const.orderFoodTokoAddress.get(i));
                foodTokoTypeBiaya_new.add(Const.orderFoodTypeBiayaAntar.get(i));
                foodTokoBiayaFlat_new.add(Const.orderFoodBiayaFlat.get(i));
                foodTokoAlamatGmap_new.add(Const.orderFoodTokoAlamatGmap.get(i));
            }
        }
        // Replaces each Const list with its copy. A caller still holding an old list, as
        // MinPrice's loop does, keeps seeing the removed line.
        Const.orderFoodId = foodId_new;
        Const.orderFoodName = foodName_new;
        Const.orderFoodQty = foodQty_new;
        Const.orderFoodPrice = foodPrice_new;
        Const.orderFoodNote = foodNote_new;
        Const.orderFoodPhoto = foodPhoto_new;
        Const.orderFoodTokoId = foodTokoId_new;
        Const.orderFoodTokoName = foodTokoName_new;
        Const.orderFoodTokoLat = foodTokoLat_new;
        Const.orderFoodTokoLng = foodTokoLng_new;
        Const.orderFoodTokoAddress = foodTokoAddress_new;
        Const.orderFoodTypeBiayaAntar = foodTokoTypeBiaya_new;
        Const.orderFoodBiayaFlat = foodTokoBiayaFlat_new;
        Const.orderFoodTokoAlamatGmap = foodTokoAlamatGmap_new;
    }
}
