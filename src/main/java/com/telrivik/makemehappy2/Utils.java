/*
 * Static helpers over the app's default SharedPreferences. Objects and the profile list go in and
 * out as Gson JSON text, and primitives are stored and read with caller-given defaults. One flag
 * records that location permission was accepted. A last helper gives the distance in kilometres
 * between two latitude/longitude pairs. Every store uses commit, which writes synchronously, so a
 * screen started right after a store reads the new value; this is how the profile list passes from
 * ProfilAdapter to ProfilActivity.
 */
package com.telrivik.makemehappy2;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class Utils
{
    /**
     * Serialises objet with Gson's default rules and saves the text under nomRef, replacing any
     * earlier value; commit's success result is ignored.
     */
    public static void storeObjectToSharedPreference(Context mContext, Object objet, String nomRef)
    {
        SharedPreferences mPreferences;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());

        SharedPreferences.Editor prefsEditor = mPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(objet);
        prefsEditor.putString(nomRef, json);//la référence qui permettra de récupérer notre objet
        prefsEditor.commit();
    }

    /**
     * A missing key yields "" and Gson gives null for that empty text, so callers must handle
     * null. classe must match the stored JSON shape.
     */
    public static Object getObjectFromSharedPreference(Context mContext, String nomRef, Class classe)
    {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());

        Gson gson = new Gson();
        String json = mPrefs.getString(nomRef, "");
        Object objet = gson.fromJson(json, classe);

        return objet;
    }

    /**
     * The anonymous TypeToken subclass keeps the full List<Profil> type at run time; with plain
     * List.class, Gson would build generic maps instead of Profil objects. Returns null when
     * nothing is stored under nomRef.
     */
    public static Object getListObjectFromSharedPreference(Context mContext, String nomRef)
    {
        Type type = new TypeToken<List<Profil>>()
        {

        }.getType();
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());

        Gson gson = new Gson();
        String json = mPrefs.getString(nomRef, "");
        Object objet = gson.fromJson(json, type);

        return objet;
    }

    public static void storeStringToSharedPreference(Context mContext, String ref, String nomRef)
    {
        SharedPreferences mPreferences;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());

        SharedPreferences.Editor prefsEditor = mPreferences.edit();
        prefsEditor.putString(nomRef, ref);
        prefsEditor.commit();
    }

    public static void storeBooleanToSharedPreference(Context mContext, boolean valeur, String nomRef)
    {
        SharedPreferences mPreferences;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());

        SharedPreferences.Editor prefsEditor = mPreferences.edit();
        prefsEditor.putBoolean(nomRef, valeur);
        prefsEditor.commit();
    }

    public static void storeIntToSharedPreference(Context mContext, int valeur, String nomRef)
    {
        SharedPreferences mPreferences;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());

        SharedPreferences.Editor prefsEditor = mPreferences.edit();
        prefsEditor.putInt(nomRef, valeur);
        prefsEditor.commit();
    }

    public static void setFirstTimeLaunch(Context mContext)
    {
    }


    /**
     * Returns valeurParDefaut when the key is absent; a key stored with another type makes
     * getBoolean throw ClassCastException.
     */
    public static boolean getBooleanFromPreferences(Context mContext, String nomRef, boolean valeurParDefaut)
    {
        SharedPreferences mPreferences;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());

        boolean valeur = mPreferences.getBoolean(nomRef, valeurParDefaut);

        return valeur;
    }

    public static int getIntFromPreferences(Context mContext, String nomRef, int valeurParDefaut)
    {
        SharedPreferences mPreferences;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());

        int valeur = mPreferences.getInt(nomRef, valeurParDefaut);

        return valeur;
    }

    public static String getStringFromPreferences(Context mContext, String nomRef, String valeurParDefaut)
    {
        SharedPreferences mPreferences;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());

        String valeur = mPreferences.getString(nomRef, valeurParDefaut);

        return valeur;
    }

    /**
     * Stays false until storePermissionLocationAccepted runs; nothing here sets it back to false.
     */
    public static boolean isPermissionLocationAccepted(Context mContext){
        return Utils.getBooleanFromPreferences(mContext, "permissionLocationAccepted", false);
    }

    public static void storePermissionLocationAccepted(Context mContext){
        Utils.storeBooleanToSharedPreference(mContext, true, "permissionLocationAccepted");
    }

    /**
     * Location.distanceTo measures along the WGS84 ellipsoid and returns metres as a float;
     * dividing by 1000 gives kilometres, so 2500 m becomes 2.5. Argument order does not change the
     * result.
     */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        Location location1 = new Location("");
        location1.setLatitude(lat1);
        location1.setLongitude(lon1);
        Location location2 = new Location("");
        location2.setLatitude(lat2);
        location2.setLongitude(lon2);
        float distanceInMeters = location1.distanceTo(location2);
        return distanceInMeters / 1000;
    }

}
