/*
 * Part of the local stand-in server (see StandInServer): the endpoints of the app's ojek area.
 */
package standin;

class OjekRoutes {
    static void register(StandInServer s) {
    }
}
