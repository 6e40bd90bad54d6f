/*
 * An Application subclass that adds no state or behaviour.
 */
package com.weldetia.mediaorder.helper;

import android.app.Application;

public class ChatApp extends Application {
}
