/*
 * Part of the local stand-in server (see StandInServer): the endpoints of the app's food area.
 */
package standin;

class FoodRoutes {
    static void register(StandInServer s) {
    }
}
