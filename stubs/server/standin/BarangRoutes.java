/*
 * Part of the local stand-in server (see StandInServer): the endpoints of the app's barang area.
 */
package standin;

class BarangRoutes {
    static void register(StandInServer s) {
    }
}
