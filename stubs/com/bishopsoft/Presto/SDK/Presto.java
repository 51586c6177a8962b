/*
 * Stand-in for the Presto protection runtime, which no registry serves. It decrypts nothing and
 * holds no table: getNS(token) returns the id of the application's own resource named "ns_" and
 * the token in lower case, trying the types layout, animator, anim and id, or 0 where none has
 * that name.
 */
package com.bishopsoft.Presto.SDK;

import android.app.ActivityThread;
import android.app.Application;

import java.util.Locale;

public class Presto {
    public static int getNS(String token) {
        Application application = ActivityThread.currentApplication();
        String name = "ns_" + token.toLowerCase(Locale.ROOT);
        for (String type : new String[] {"layout", "animator", "anim", "id"}) {
            int id = application.getResources().getIdentifier(name, type, application.getPackageName());
            if (id != 0)
                return id;
        }
        return 0;
    }
}
