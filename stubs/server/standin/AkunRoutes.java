/*
 * Part of the local stand-in server (see StandInServer): the endpoints of the app's akun area.
 */
package standin;

class AkunRoutes {
    static void register(StandInServer s) {
    }
}
