/*
 * Part of the local stand-in server (see StandInServer): the endpoints of the app's menu area.
 */
package standin;

class MenuRoutes {
    static void register(StandInServer s) {
    }
}
