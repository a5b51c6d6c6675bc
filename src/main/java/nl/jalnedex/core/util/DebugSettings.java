/*
 * Keeps debug options in the default shared preferences: the chosen backend Server and a live
 * Server, each stored as an int code, plus two boolean overrides. Every getter supplies a default
 * for an unset key, which is live for servers and false for booleans.
 */
package nl.jalnedex.core.util;

import android.content.Context;
import android.preference.PreferenceManager;

import nl.jalnedex.core.settings.Prefs;

public class DebugSettings {

    /**
     * Only the int code is persisted, so each constant's code must stay stable even if constants
     * are reordered or added.
     */
    public enum Server{
        live(0),
        staging(1),
        hostmachine(2),
        ngrok(3);

        private final int value;
        Server(int value) {
            this.value = value;
        }

        /**
         * Compares the stored code with each constant's code in turn. An unknown code such as 7
         * falls through to live.
         */
        static public Server fromInt(int value){
            if(value == live.getValue())
                return live;
            if(value == staging.getValue())
                return staging;
            if(value == hostmachine.getValue())
                return hostmachine;
            if(value == ngrok.getValue())
                return ngrok;
            else
                return live;
        }

        public int getValue(){
            return this.value;
        }
    }

    /**
     * With no stored "debug_server" entry, the default code 0 maps back to live.
     */
    public static Server getServer(Context context){
        return Server.fromInt(PreferenceManager.getDefaultSharedPreferences(context).getInt("debug_server", Server.live.getValue())) ;
    }

    /**
     * Writes the enum's int code through Prefs.commitInt under the same key that getServer reads.
     */
    public static void setServer(Context ctx, Server server){
        Prefs.commitInt("debug_server", server.getValue());
    }

    public static Server getLiveServer(Context context){
        return Server.fromInt(PreferenceManager.getDefaultSharedPreferences(context).getInt("debug_live_server", Server.live.getValue()));
    }

    public static void setLiveServer(Context context, Server server){
        Prefs.commitInt("debug_live_server", server.getValue());
    }

    public static boolean getForceSocial(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("debug_social_features", false);
    }

    public static void setForceSocial(Context ctx, boolean force){
        // apply() writes to disk asynchronously, but the new value is visible to getForceSocial
        // right away.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("debug_social_features", force).apply();
    }

    public static boolean getForceLiveRanking(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("debug_live_ranking", false);
    }

    public static void setForceLiveRanking(Context ctx, boolean force){
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("debug_live_ranking", force).apply();
    }
}
