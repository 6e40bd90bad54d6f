/*
 * Holds the barang order in static parallel lists on Const. Position i of orderBarangId, Qty,
 * Price, Note, Toko and the discount and tag lists all describe one item, so adding or removing an
 * item must touch every list together, as delById and resetOrder do. Tag records in
 * orderBarangTags are kept apart, keyed by tag and barang id, and track the bought quantity per
 * tag; MinQty clears an item's tag record before removing its list entries. JSONOrder turns the
 * lists into a JSON array string, and hitungTotalBiaya sums the line prices. The orderFood lists
 * are only read here, for store checks.
 */
package com.weldetia.mediaorder.helper;

import com.weldetia.mediaorder.db.Const;
import com.weldetia.mediaorder.model.MBarangTags;
import com.weldetia.mediaorder.model.MDiscount;

import java.util.ArrayList;

public class BarangHelper {

    /**
     * Returns true only when the food order holds items from more than one store: each entry's
     * store id is compared with the first, and an empty order returns false. The loop is bounded
     * by orderFoodId, so orderFoodTokoId must be at least as long.
     */
    public static boolean isDifferentToko(){
        if (Const.orderFoodId.size() > 0) {
            String tokoId = Const.orderFoodTokoId.get(0);

            for (int i = 0; i < Const.orderFoodId.size(); i++) {
               if(!Const.orderFoodTokoId.get(i).equals(tokoId)){
                   return true;
               }
            }
            return false;
        }
        return false;
    }

    /**
     * Stores the float as text at an existing position, e.g. 15000f becomes "15000.0"; set does
     * not grow the list.
     */
    public static void chageHargaOrigin(int index, float hargaTerbaru) {
        Const.orderBarangPriceOrigin.set(index, "" + hargaTerbaru);
    }

    /**
     * Runs the same first-store comparison as isDifferentToko, but over the barang lists.
     */
    public static boolean isDifferentTokoBarang(){
        if (Const.orderBarangId.size() > 0) {
            String tokoId = Const.orderBarangTokoId.get(0);

            for (int i = 0; i < Const.orderBarangId.size(); i++) {
                if(!Const.orderBarangTokoId.get(i).equals(tokoId)){
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * An empty order returns true, so the first item may come from any store; otherwise only the
     * first entry's store is compared.
     */
    public static boolean isSameToko(String tokoId){
        if (Const.orderBarangId.size() > 0) {
            return Const.orderBarangTokoId.get(0).equals(tokoId);
        }

        return true;
    }

    /**
     * Counts store changes between neighbouring entries, not distinct stores: tokoId moves to each
     * new value, so stores A, B, A give 3 and A, A, B give 2. An empty order gives 0.
     */
    public static int differentTokoCount(){
        ArrayList<String> tokos = new ArrayList<>();
        if (Const.orderFoodId.size() > 0) {
            String tokoId = Const.orderFoodTokoId.get(0);
            tokos.add(tokoId);
            for (int i = 0; i < Const.orderFoodId.size(); i++) {
                if(!Const.orderFoodTokoId.get(i).equals(tokoId)){
                    tokos.add(Const.orderFoodTokoId.get(i));
                    tokoId = Const.orderFoodTokoId.get(i);
                }
            }
        }
        return tokos.size();
    }

    /**
     * Uses the same neighbour-change count as differentTokoCount, over the barang store ids.
     */
    public static int differentTokoBarangCount(){
        ArrayList<String> tokos = new ArrayList<>();
        if (Const.orderBarangId.size() > 0) {
            String tokoId = Const.orderBarangTokoId.get(0);
            tokos.add(tokoId);
            for (int i = 0; i < Const.orderBarangId.size(); i++) {
                if(!Const.orderBarangTokoId.get(i).equals(tokoId)){
                    tokos.add(Const.orderBarangTokoId.get(i));
                    tokoId = Const.orderBarangTokoId.get(i);
                }
            }
        }
        return tokos.size();
    }

    /**
     * A missing id gives 999 from getIndex, and set then throws IndexOutOfBoundsException unless
     * the list has more than 999 entries.
     */
    public static void changeQty(int id, int newQty) {
        int index = getIndex(id);
        Const.orderBarangQty.set(index, newQty);
    }

    /**
     * Writes the item's line total as text, e.g. 15000.0 is stored as "15000.0"; hitungTotalBiaya
     * later sums these strings. A missing id fails as in changeQty.
     */
    public static void changeTotalHargaItem(int id, double newTotal){
        int index = getIndex(id);
        Const.orderBarangPrice.set(index, "" + newTotal);
    }

    // returns 999 when the id is not in the order
    public static int getIndex(int id) {
        // Each stored id goes through Integer.parseInt, so a non-numeric id throws
        // NumberFormatException; the first match wins.
        int index = 999;
        for (int i=0;i<Const.orderBarangId.size(); i++){
            if(id == Integer.parseInt(Const.orderBarangId.get(i))){
                index = i;
                break;
            }else {
                index = 999;
            }
        }
        return index;
    }

    /**
     * Reads by position directly and throws on an out-of-range index, whereas getCurrentQty
     * returns 0.
     */
    public int qtyFill(int index) {
        int qtyku = Const.orderBarangQty.get(index);
        return qtyku;
    }

    /**
     * Reads by position directly and throws on an out-of-range index, whereas getCurrentNote
     * returns "".
     */
    public String noteFill(int index) {
        String noteku = Const.orderBarangNote.get(index);
        return noteku;
    }

    /**
     * Compares ids as text, so "7" and "07" count as different items.
     */
    public boolean isOrderExist(String id){
        boolean result = false;
        ArrayList<String> orderBarangId1 = Const.orderBarangId;
        for (int i=0;i<orderBarangId1.size();i++){
            if(orderBarangId1.get(i).equals(id)){
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Returns a new list holding the same MDiscount objects for the item, in stored order; an
     * unknown id yields an empty list.
     */
    public static ArrayList<MDiscount> getInfoDiscounts(String barangId){
        ArrayList<MDiscount> newBarangDiscounts = new ArrayList<>();
        for (int o=0;o<Const.orderBarangDiscounts.size();o++){
            if(Const.orderBarangDiscounts.get(o).getBarangId().equals(barangId)){
                newBarangDiscounts.add(Const.orderBarangDiscounts.get(o));
            }
        }
        return newBarangDiscounts;
    }

    /**
     * The first pass sets the bought quantity on every record of the tag that belongs to another
     * item. The second pass runs only when no such record exists, and it appends a copy for
     * barangId when a record of the tag is found. With no record of the tag at all, nothing is
     * added.
     */
    public void updateBarangTags(int quantity, String barangId, String tagId, String diskon, String minBeli){
        int index = 0;
        boolean isExists = false;
        for (MBarangTags bt: Const.orderBarangTags){
            if(bt.getTagId().equals(tagId) && ! bt.getBarangId().equals(barangId)){
                Const.orderBarangTags.get(index).setQtyBeli(""+quantity);
                isExists = true;
            }
            index++;
        }

        if(!isExists){
            index = 0;
            for (MBarangTags bt: Const.orderBarangTags){
                if(bt.getTagId().equals(tagId)){

                    MBarangTags nbt = new MBarangTags();

                    nbt.setQtyBeli(""+quantity);
                    nbt.setDiskon(""+diskon);
                    nbt.setMinBeli(minBeli);
                    nbt.setTagId(tagId);
                    nbt.setBarangId(barangId);

                    // The break ends the for-each before its iterator sees the grown list;
                    // otherwise the next step would throw ConcurrentModificationException.
                    Const.orderBarangTags.add(nbt);
                    break;
                }
                index++;
            }
        }
    }

    /**
     * Sums the bought quantity of the tag over the other items. For example, records (T1, A, "2"),
     * (T1, B, "3") and (T2, C, "4") give 3 for tag T1 and item A. A non-numeric qtyBeli throws
     * NumberFormatException.
     */
    public static int getOtherTagQty(String tagId, String barangId){
        int total = 0;
        for (MBarangTags bt: Const.orderBarangTags){
            if(bt.getTagId().equals(tagId) && ! bt.getBarangId().equals(barangId)){
                total += Integer.parseInt(bt.getQtyBeli());
            }
        }
        return total;
    }

    /**
     * Sums the same way without excluding any item: the records above give 5 for T1.
     */
    public static int getQtyBeliTag(String tagId){
        int total = 0;
        for (MBarangTags bt: Const.orderBarangTags){
            if(bt.getTagId().equals(tagId)){
                total += Integer.parseInt(bt.getQtyBeli());
            }
        }
        return total;
    }

    /**
     * Only the first entry matching both tag and barang is dropped (none when nothing matches),
     * and Const.orderBarangTags is replaced by a new list, not changed in place.
     */
    public static void delQtyBarangTag(String tagId, String barangId){
        int index = 0;
        // The index stays -1 when nothing matches, so the copy then keeps every record.
        int indexForDel = -1;
        ArrayList<MBarangTags> newBarangtags = new ArrayList<>();
        for (MBarangTags bt: Const.orderBarangTags){
            if(bt.getTagId().equals(tagId) && bt.getBarangId().equals(barangId)){
                indexForDel = index;
                break;
            }
            index ++;
        }
        index = 0;
        for (MBarangTags t: Const.orderBarangTags){

            if(index != indexForDel){
                newBarangtags.add(t);
            }
            index ++;
        }

        // Code that still holds the old list reference keeps seeing the removed record.
        Const.orderBarangTags = newBarangtags;
    }

    /**
     * Returns true when any record carries the tag, whatever item it belongs to.
     */
    public static boolean isTagExist(String tagId){
        boolean exists = false;
        for (MBarangTags bt: Const.orderBarangTags){
            if(bt.getTagId().equals(tagId)){
               exists = true;
               break;
            }
        }
        return exists;
    }

    public static boolean isTagBarangIdExist(String tagId, String barangId){
        boolean exists = false;
        for (MBarangTags bt: Const.orderBarangTags){
            if(bt.getTagId().equals(tagId) && bt.getBarangId().equals(barangId)){
                exists = true;
                break;
            }
        }
        return exists;
    }

    /**
     * index keeps the last record that matches both ids. When none matches, it stays 0 and the
     * first record is overwritten; an empty list throws IndexOutOfBoundsException. The return
     * value is false in every case.
     */
    public static boolean updateBarangTag(int quantity, String barangId, String tagId, String discount, String minBeli){
        int index = 0;
        int i = 0;
        for (MBarangTags bt: Const.orderBarangTags){
            if(bt.getTagId().equals(tagId) && bt.getBarangId().equals(barangId)){
                index = i;
            }
            i++;
        }
        Const.orderBarangTags.get(index).setQtyBeli(""+quantity);
        Const.orderBarangTags.get(index).setTagId(tagId);
        Const.orderBarangTags.get(index).setBarangId(barangId);
        Const.orderBarangTags.get(index).setMinBeli(minBeli);
        Const.orderBarangTags.get(index).setDiskon(discount);

        return false;
    }

    /**
     * Adds qty to the bought quantity of the item's record under the tag from getTagId; a negative
     * qty lowers it, e.g. "3" with -1 becomes "2". An item without a record leaves the list
     * unchanged.
     */
    public static void updateJumBeliTag(int qty, String barangId){
        String tagId = getTagId(barangId);
        int i = 0;
        if(Const.orderBarangTags.size()>0){
            for (MBarangTags bt: Const.orderBarangTags){
                if(bt.getTagId().equals(tagId) && bt.getBarangId().equals(barangId)){
                    Const.orderBarangTags.get(i).setQtyBeli(""+ (Integer.parseInt(Const.orderBarangTags.get(i).getQtyBeli()) + qty));
                }
                i++;
            }
        }
    }

    /**
     * Rebuilds every parallel list without the entries whose id equals id, so all duplicates of
     * that id go, then swaps the new lists into Const. The lists are read by position, so each
     * must hold at least as many entries as orderBarangId. orderBarangTags is not touched, which
     * is why MinQty drops the tag record first.
     */
    public void delById(String id){

        ArrayList<String> orderBarangId1 = Const.orderBarangId;

        ArrayList<String> newBarangId = new ArrayList<String>();
        ArrayList<String> newBarangName = new ArrayList<String>();
        ArrayList<Integer> newBarangQty = new ArrayList<Integer>();
        ArrayList<String> newBarangPrice = new ArrayList<String>();
        ArrayList<String> newBarangNote = new ArrayList<String>();
        ArrayList<String> newBarangPhoto = new ArrayList<String>();
        ArrayList<String> newBarangTypeBiayaAntar = new ArrayList<String>();
        ArrayList<Float> newBarangBiayaFlat = new ArrayList<Float>();
        ArrayList<String> newBarangTokoAlamatGmap = new ArrayList<String>();
        ArrayList<String> newBarangTokoAddress = new ArrayList<String>();
        ArrayList<String> newBarangHargaTidakBerubah = new ArrayList<String>();
        ArrayList<String> newBarangTokoLat = new ArrayList<String>();
        ArrayList<String> newBarangTokoLng = new ArrayList<String>();
        ArrayList<String> newBarangTokoId = new ArrayList<String>();
        ArrayList<String> newBarangTokoName = new ArrayList<String>();
        ArrayList<String> newBarangPriceOrigin = new ArrayList<String>();
        ArrayList<Float> newBarangBerat = new ArrayList<Float>();

        ArrayList<String> newBarangDiscountType = new ArrayList<String>();
        ArrayList<Float> newBarangDiscount = new ArrayList<Float>();
        ArrayList<String> newBarangIsKelipatan = new ArrayList<String>();
        ArrayList<String> newBarangKelipatanKe = new ArrayList<String>();

        ArrayList<String> newBarangHargaId = new ArrayList<String>();
        ArrayList<String> newBarangIsHaveTag = new ArrayList<String>();
        ArrayList<String> newBarangTagId = new ArrayList<String>();

        ArrayList<MDiscount> newBarangDiscounts = new ArrayList<>();

        // Discount tiers sit in one list tagged by item id, so they are filtered by barangId
        // instead of by position.
        for (int o=0;o<Const.orderBarangDiscounts.size();o++){
            if(!Const.orderBarangDiscounts.get(o).getBarangId().equals(id)){
                newBarangDiscounts.add(Const.orderBarangDiscounts.get(o));
            }
        }

        for (int i=0;i<orderBarangId1.size();i++){
            if(!orderBarangId1.get(i).equals(id)){
                newBarangId.add(Const.orderBarangId.get(i));
                newBarangName.add(Const.orderBarangName.get(i));
                newBarangQty.add(Const.orderBarangQty.get(i));
                newBarangPrice.add(Const.orderBarangPrice.get(i));
                newBarangNote.add(Const.orderBarangNote.get(i));
                newBarangPhoto.add(Const.orderBarangPhoto.get(i));
                newBarangTypeBiayaAntar.add(Const.orderBarangTypeBiayaAntar.get(i));
                newBarangBiayaFlat.add(Const.orderBarangBiayaFlat.get(i));
                newBarangTokoAlamatGmap.add(Const.orderBarangTokoAlamatGmap.get(i));
                // The warehouse address list is empty until the map screen has been opened; then it
                // stays empty instead of being read by position.
                if(Const.orderBarangTokoAddress.size()>0){
                    newBarangTokoAddress.add(Const.orderBarangTokoAddress.get(i));
                }
                newBarangTokoLat.add(Const.orderBarangTokoLat.get(i));
                newBarangTokoLng.add(Const.orderBarangTokoLng.get(i));
                newBarangTokoId.add(Const.orderBarangTokoId.get(i));
                newBarangTokoName.add(Const.orderBarangTokoName.get(i));
                newBarangPriceOrigin.add(Const.orderBarangPriceOrigin.get(i));
                newBarangBerat.add(Const.orderBarangBerat.get(i));
                newBarangHargaTidakBerubah.add(Const.orderBarangHargaTidakBerubah.get(i));

                newBarangDiscount.add(Const.orderBarangDiscount.get(i));
                newBarangDiscountType.add(Const.orderBarangDiscountType.get(i));
                newBarangIsKelipatan.add(Const.orderBarangIsKelipatan.get(i));
                newBarangKelipatanKe.add(Const.orderBarangKelipatanKe.get(i));

                newBarangHargaId.add(Const.orderBarangHargaId.get(i));
                newBarangIsHaveTag.add(Const.orderBarangIsHaveTag.get(i));
                newBarangTagId.add(Const.orderBarangTagId.get(i));
            }
        }

        // These assignments replace the lists rather than clearing them, so a reference taken
        // before this call still sees the old entries.
        Const.orderBarangId = newBarangId;
        Const.orderBarangName = newBarangName;
        Const.orderBarangQty = newBarangQty;
        Const.orderBarangPrice = newBarangPrice;
        Const.orderBarangNote = newBarangNote;
        Const.orderBarangPhoto = newBarangPhoto;
        Const.orderBarangTypeBiayaAntar = newBarangTypeBiayaAntar;
        Const.orderBarangBiayaFlat = newBarangBiayaFlat;
        Const.orderBarangTokoAlamatGmap = newBarangTokoAlamatGmap;
        Const.orderBarangTokoAddress = newBarangTokoAddress;
        Const.orderBarangTokoLat = newBarangTokoLat;
        Const.orderBarangTokoLng = newBarangTokoLng;
        Const.orderBarangTokoId = newBarangTokoId;
        Const.orderBarangTokoName = newBarangTokoName;
        Const.orderBarangPriceOrigin = newBarangPriceOrigin;
        Const.orderBarangBerat = newBarangBerat;
        Const.orderBarangHargaTidakBerubah = newBarangHargaTidakBerubah;
        Const.orderBarangDiscounts = newBarangDiscounts;

        Const.orderBarangDiscount = newBarangDiscount;
        Const.orderBarangIsKelipatan = newBarangIsKelipatan;
        Const.orderBarangKelipatanKe = newBarangKelipatanKe;
        Const.orderBarangDiscountType = newBarangDiscountType;

        Const.orderBarangHargaId = newBarangHargaId;
        Const.orderBarangIsHaveTag = newBarangIsHaveTag;
        Const.orderBarangTagId = newBarangTagId;
    }

    /**
     * Unlike getIndex(int), this compares the ids as text and returns -1 when the id is missing.
     */
    public static int getIndex(String id){
        int index  = -1;
        ArrayList<String> orderBarangId1 = Const.orderBarangId;
        for (int i=0;i<orderBarangId1.size();i++){
            if(Const.orderBarangId.get(i).equals(id)){
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * id is a list position, not an item id; the quantity there grows by one, and an out-of-range
     * position changes nothing.
     */
    public void AddQty(int id, int tambah){
        ArrayList<Integer> orderBarangQty1 = Const.orderBarangQty;
        for (int i=0;i<orderBarangQty1.size();i++){
            if(i == id){
                Const.orderBarangQty.set(i,Const.orderBarangQty.get(i) + 1);
            }
        }
    }

    /**
     * Returns 0 when the position is outside the list, so a missing row reads as zero.
     */
    public int getCurrentQty(int position){
        int qty = 0;
        ArrayList<Integer> orderBarangQty1 = Const.orderBarangQty;
        for (int i=0;i<orderBarangQty1.size();i++) {
            if (i == position) {
                qty = Const.orderBarangQty.get(i);
                break;
            }
        }
        return qty;
    }

    /**
     * Returns "" when the position is outside the list.
     */
    public String getCurrentNote(int position){
        String note = "";
        ArrayList<String> orderBarangNote1 = Const.orderBarangNote;
        for (int i=0;i<orderBarangNote1.size();i++) {
            if (i == position) {
                note = Const.orderBarangNote.get(i);
                break;
            }
        }
        return note;
    }

    /**
     * Inserts rather than replaces, which moves every later note one position on while the other
     * parallel lists stay put. index may run from 0 to size; anything else throws
     * IndexOutOfBoundsException.
     */
    public void addNote(int index, String newNote){
        Const.orderBarangNote.add(index,newNote);
    }

    /**
     * An out-of-range index changes nothing; this replaces an existing note in place.
     */
    public void updateNote(int index, String newNote){
        ArrayList<String> orderBarangNote1 = Const.orderBarangNote;
        for (int i=0;i<orderBarangNote1.size();i++) {
            if (i == index) {
                Const.orderBarangNote.set(i, newNote);
            }
        }
    }

    /**
     * Parses the stored price, adds tambah and stores the result back as text: "12000.0" plus 500
     * becomes "12500.0".
     */
    public void AddPrice(int id, int tambah){
        ArrayList<String> orderBarangPrice1 = Const.orderBarangPrice;

        for (int i=0;i<orderBarangPrice1.size();i++){
            if(i == id){
                Const.orderBarangPrice.set(i, ""+(Float.parseFloat(Const.orderBarangPrice.get(i))+tambah));
            }
        }
    }

    /**
     * id is a list position. A quantity of 1 removes the item from the order, as the cart's delete
     * does (its tag record, then every parallel list and its tiers), instead of storing 0.
     */
    public void MinQty(int id){
        ArrayList<Integer> orderBarangQty = Const.orderBarangQty;
        for (int i=0;i<orderBarangQty.size();i++){
            if(i == id){
                int totalQty = orderBarangQty.get(i);
                int kurangi = totalQty - 1;
                if(kurangi == 0){
                    // delete
                    String barangId = Const.orderBarangId.get(i);
                    delQtyBarangTag(getTagId(barangId), barangId);
                    delById(barangId);
                }else {
                    Const.orderBarangQty.set(i, orderBarangQty.get(i) - 1);
                }
            }
        }
    }

    /**
     * Compares exactly with "yes", so any other value, including "Yes", gives false; the index
     * must be in range.
     */
    public static boolean isHaveTag(int index){
        boolean isHave = Const.orderBarangIsHaveTag.get(index).equals("yes");
        return isHave;
    }

    /**
     * Returns the tag of the first record for the item, or "" when the item has none.
     */
    public static String getTagId(String barangId){
        String id = "";

        for (MBarangTags bt: Const.orderBarangTags){
            if(bt.getBarangId().equals(barangId)){
                id = bt.getTagId();
                break;
            }
        }

        return id;
    }

    /**
     * id is a list position; the price there drops by kurang, e.g. "5000.0" minus 1000 gives
     * "4000.0". A stored price of exactly 1 takes the removal branch instead.
     */
    public void MinPrice(int id, int kurang){
        ArrayList<String> orderBarangPrice = Const.orderBarangPrice;

        for (int i=0;i<orderBarangPrice.size();i++){
            if(i == id){
                float totalPrice = Float.parseFloat(Const.orderBarangPrice.get(i));
                float kurangi = totalPrice - 1;
                if(kurangi == 0){
                    // delete
                    Const.orderBarangId.remove(i);
                    Const.orderBarangName.remove(i);
                    Const.orderBarangQty.remove(i);
                    Const.orderBarangPrice.remove(i);
                }else {
                    Const.orderBarangPrice.set(i, ""+(Float.parseFloat(orderBarangPrice.get(i))-kurang));
                }
            }
        }
    }

    /**
     * Sums the stored line totals as floats, so every orderBarangPrice entry up to the id count
     * must parse; an empty order gives 0.
     */
    public static float hitungTotalBiaya(){
        float totalBiaya = 0;
        for (int i=0;i<Const.orderBarangId.size();i++){
            totalBiaya += Float.parseFloat(Const.orderBarangPrice.get(i));
        }
        return totalBiaya;
    }

    /**
     * Builds a JSON array by hand with one object per item, writing every value as a quoted
     * string, e.g. qty 2 appears as "2".
     */
    public static String JSONOrder(){
        String json;
        String firstfix = "[";
        String lastfix = "]";
        StringBuilder tmp = new StringBuilder();
        for(int i = 0; i< Const.orderBarangId.size(); i++){
            tmp.append("{");
            // barang id
            tmp.append('"');
            tmp.append("barang_id");
            tmp.append('"');
            tmp.append(':');
            tmp.append('"');
            tmp.append(Const.orderBarangId.get(i));
            tmp.append('"');
            tmp.append(',');
            //qty
            tmp.append('"');
            tmp.append("qty");
            tmp.append('"');
            tmp.append(':');
            tmp.append('"');
            tmp.append(Const.orderBarangQty.get(i));
            tmp.append('"');
            tmp.append(',');
            // note
            String note = "-";
            // If the note list is shorter than the id list, get throws and the entry keeps the "-"
            // default.
            try{
                note = Const.orderBarangNote.get(i);
            }catch (Exception e){

            }
            // free text, escaped so it stays inside the JSON string
            if(note != null){
                note = note.replace("\\", "\\\\")
                        .replace("\"", "\\\"")
                        .replace("\n", "\\n")
                        .replace("\r", "\\r");
            }
            tmp.append('"');
            tmp.append("note");
            tmp.append('"');
            tmp.append(':');
            tmp.append('"');
            tmp.append(note);
            tmp.append('"');
            tmp.append(',');
            // services_id
            tmp.append('"');
            tmp.append("services_id");
            tmp.append('"');
            tmp.append(':');
            tmp.append('"');
            // services_id is written as the fixed text "1" for every item.
            tmp.append("1");
            tmp.append('"');
            tmp.append(',');
            // total
            tmp.append('"');
            tmp.append("total");
            tmp.append('"');
            tmp.append(':');
            tmp.append('"');
            tmp.append(Const.orderBarangPrice.get(i));
            tmp.append('"');
            tmp.append(',');

            // discount
            tmp.append('"');
            tmp.append("discount_type");
            tmp.append('"');
            tmp.append(':');
            tmp.append('"');
            tmp.append(Const.orderBarangDiscountType.get(i));
            tmp.append('"');
            tmp.append(',');

            tmp.append('"');
            tmp.append("discount");
            tmp.append('"');
            tmp.append(':');
            tmp.append('"');
            tmp.append(Const.orderBarangDiscount.get(i));
            tmp.append('"');
            tmp.append(',');

            tmp.append('"');
            tmp.append("is_kelipatan");
            tmp.append('"');
            tmp.append(':');
            tmp.append('"');
            tmp.append(Const.orderBarangIsKelipatan.get(i));
            tmp.append('"');
            tmp.append(',');

            tmp.append('"');
            tmp.append("kelipatan_ke");
            tmp.append('"');
            tmp.append(':');
            tmp.append('"');
            tmp.append(Const.orderBarangKelipatanKe.get(i));
            tmp.append('"');
            tmp.append(',');

            tmp.append('"');
            tmp.append("harga_barang_id");
            tmp.append('"');
            tmp.append(':');
            tmp.append('"');
            tmp.append(Const.orderBarangHargaId.get(i));
            tmp.append('"');
            tmp.append(',');

            tmp.append('"');
            tmp.append("is_have_tag");
            tmp.append('"');
            tmp.append(':');
            tmp.append('"');
            tmp.append(Const.orderBarangIsHaveTag.get(i));
            tmp.append('"');
            tmp.append(',');

            tmp.append('"');
            tmp.append("tag_id");
            tmp.append('"');
            tmp.append(':');
            tmp.append('"');
            tmp.append(Const.orderBarangTagId.get(i));
            tmp.append('"');
            tmp.append(',');


            // toko id
            tmp.append('"');
            tmp.append("toko_id");
            tmp.append('"');
            tmp.append(':');
            tmp.append('"');
            tmp.append(Const.orderBarangTokoId.get(i));
            tmp.append('"');


            // Each object ends with a comma, and the comma after the last object is cut before the
            // array is closed.
            tmp.append("},");
        }
        // With no items the builder is empty and substring(0, -1) throws
        // StringIndexOutOfBoundsException, so call this only when the order has at least one item.
        String tmpFix = tmp.toString().substring(0,tmp.toString().length() - 1);
        json = firstfix+tmpFix+lastfix;
        return json;
    }

    /**
     * Replaces every barang list and the tag list with new empty lists, resets settings, location
     * and address to "", distance to "0" and both totals to 0. References taken earlier keep the
     * old contents.
     */
    public static void resetOrder(){
        Const.orderBarangId = new ArrayList<String>();
        Const.orderBarangName = new ArrayList<String>();
        Const.orderBarangQty = new ArrayList<Integer>();
        Const.orderBarangPriceOrigin = new ArrayList<String>();
        Const.orderBarangPrice = new ArrayList<String>();
        Const.orderBarangNote = new ArrayList<String>();
        Const.orderBarangPhoto = new ArrayList<String>();
        Const.orderBarangBerat = new ArrayList<Float>();
        Const.orderBarangBiayaFlat = new ArrayList<Float>();
        Const.orderBarangTypeBiayaAntar = new ArrayList<String>();
        Const.orderBarangTokoAlamatGmap = new ArrayList<String>();
        Const.orderBarangTokoLat = new ArrayList<String>();
        Const.orderBarangTokoLng = new ArrayList<String>();
        Const.orderBarangTokoAddress = new ArrayList<String>();
        Const.orderBarangTokoId = new ArrayList<String>();
        Const.orderBarangTokoName = new ArrayList<String>();
        Const.orderBarangHargaTidakBerubah = new ArrayList<String>();
        Const.orderBarangSettingTipeBiaya = "";
        Const.orderBarangSettingBiayaFlat = "";
        Const.orderBarangSettingTipeJasaPengiriman = "";
        Const.orderBarangJarak = "0";
        Const.orderBarangLat = "";
        Const.orderBarangLng = "";
        Const.orderBarangKet = "";
        Const.orderBarangAddress = "";
        Const.orderBarangTotalBiaya = 0;
        Const.orderBarangBiayaKirim = 0;

        Const.orderBarangDiscounts = new ArrayList<MDiscount>();

        Const.orderBarangDiscountType = new ArrayList<String>();
        Const.orderBarangDiscount = new ArrayList<Float>();
        Const.orderBarangIsKelipatan = new ArrayList<String>();
        Const.orderBarangKelipatanKe = new ArrayList<String>();

        Const.orderBarangHargaId = new ArrayList<String>();
        Const.orderBarangIsHaveTag = new ArrayList<String>();
        Const.orderBarangTagId = new ArrayList<String>();
        Const.orderBarangTags = new ArrayList<MBarangTags>();
    }

}
