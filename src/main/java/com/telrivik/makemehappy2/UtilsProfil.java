/*
 * Builds a Profil from a Gson JsonObject. The keys pseudo, image and id are read directly, so they
 * must be present and non-null or the call throws. Every other field goes through the getXFromJson
 * helpers, which fall back to "", false or 0 when a key is absent or JSON null. The main image URL
 * is prefixed onto the images string before all values are copied into a new Profil through its
 * constructor and setters.
 */
package com.telrivik.makemehappy2;

import com.google.gson.JsonObject;

public class UtilsProfil {

    /**
     * Fonction qui crée un profil de personne à partir d'un jsonObject
     * @return
     */
    public static Profil profilFromJson(JsonObject jsonObject){
        // An absent key makes get return null and throws NullPointerException, and an explicit
        // JSON null throws from getAsString; these three keys have no fallback.
        String pseudo = jsonObject.get("pseudo").getAsString();
        String urlImage = jsonObject.get("image").getAsString();
        long id = jsonObject.get("id").getAsLong();
        String description = getStringFromJson(jsonObject, "description");
        String origines = getStringFromJson(jsonObject, "origines");
        String departement = getStringFromJson(jsonObject, "departement");
        String yeux = getStringFromJson(jsonObject, "yeux");
        String cheveux = getStringFromJson(jsonObject, "cheveux");
        String numeroDepartement = getStringFromJson(jsonObject, "numeroDepartement");
        // A missing age becomes 0, which UtilsViews.filtrer treats as unknown and always keeps.
        int age = getIntFromJson(jsonObject, "age");
        boolean isFemme = getBooleanFromJson(jsonObject, "isFemme");
        boolean isHomo = getBooleanFromJson(jsonObject, "isHomo");
        String telephone = getStringFromJson(jsonObject, "telephone");
        boolean whatsapp = getBooleanFromJson(jsonObject, "whatsapp");
        String email = getStringFromJson(jsonObject, "email");
        boolean onlySms = getBooleanFromJson(jsonObject, "onlySms");
        String ville = getStringFromJson(jsonObject, "ville");
        String images = getStringFromJson(jsonObject, "images");
        long notes = getLongFromJson(jsonObject, "note");
        long nbNotes = getLongFromJson(jsonObject, "nbNotes");
        String codePostal = getStringFromJson(jsonObject, "codePostal");
        double longitude = getDoubleFromJson(jsonObject, "longitude");
        double latitude = getDoubleFromJson(jsonObject, "latitude");
        String pays = getStringFromJson(jsonObject, "pays");
        String taille = getStringFromJson(jsonObject, "taille");
        String nationalite = getStringFromJson(jsonObject, "nationalite");
        String consignesTelephone = getStringFromJson(jsonObject, "consignesTelephone");
        String orientationSexuelle = getStringFromJson(jsonObject, "orientationSexuelle");

        // The main image always comes first: image "a.jpg" with images "b.jpg;c.jpg" gives
        // "a.jpg;b.jpg;c.jpg". When images is absent or null it is "", so the result is "a.jpg;"
        // with a trailing separator.
        images = urlImage + ";" + images;

        Profil profil = new Profil(pseudo, urlImage);
        profil.setId(id);
        profil.setDescription(description);
        profil.setOrigines(origines);
        profil.setDepartement(departement);
        profil.setYeux(yeux);
        profil.setCheveux(cheveux);
        profil.setNumeroDepartement(numeroDepartement);
        profil.setAge(age);
        profil.setFemme(isFemme);
        profil.setHomo(isHomo);
        profil.setTelephone(telephone);
        profil.setWhatsapp(whatsapp);
        profil.setEmail(email);
        profil.setOnlySms(onlySms);
        profil.setVille(ville);
        profil.setImages(images);
        profil.setNote(notes);
        profil.setNbNotes(nbNotes);
        profil.setCodePostal(codePostal);
        profil.setLongitude(longitude);
        profil.setLatitude(latitude);
        profil.setPays(pays);
        profil.setTaille(taille);
        profil.setNationalite(nationalite);
        profil.setConsignesTelephone(consignesTelephone);
        profil.setOrientationSexuelle(orientationSexuelle);
        return profil;
    }

    /**
     * Fonction qui permet de récupérer la valeur string de la clé name
     * @param jsonObject
     * @param name
     * @return
     */
    public static String getStringFromJson(JsonObject jsonObject, String name){
        // Both checks are needed because get returns null for an absent key, while an explicit
        // JSON null comes back as a JsonNull element. A numeric value such as 42 is returned as
        // the string "42".
        String retour = "";
        if(jsonObject.get(name) != null && !jsonObject.get(name).isJsonNull()) {
            retour = jsonObject.get(name).getAsString();
        }
        return retour;
    }

    /**
     * Fonction qui permet de récupérer la valeur boolean de la clé name
     * @param jsonObject
     * @param name
     * @return
     */
    public static boolean getBooleanFromJson(JsonObject jsonObject, String name){
        // A string value is parsed, with "true" in any case giving true and anything else false; a
        // numeric 1 becomes "1" and therefore false.
        boolean retour = false;
        if(jsonObject.get(name) != null && !jsonObject.get(name).isJsonNull()) {
            retour = jsonObject.get(name).getAsBoolean();
        }
        return retour;
    }

    /**
     * Fonction qui permet de récupérer la valeur int de la clé name
     * @param jsonObject
     * @param name
     * @return
     */
    public static int getIntFromJson(JsonObject jsonObject, String name){
        int retour = 0;
        if(jsonObject.get(name) != null && !jsonObject.get(name).isJsonNull()) {
            // A non-numeric string throws NumberFormatException, which is not caught and aborts
            // profilFromJson.
            retour = jsonObject.get(name).getAsInt();
        }
        return retour;
    }

    /**
     * Fonction qui permet de récupérer la valeur Long de la clé name
     * @param jsonObject
     * @param name
     * @return
     */
    public static long getLongFromJson(JsonObject jsonObject, String name){
        long retour = 0;
        if(jsonObject.get(name) != null && !jsonObject.get(name).isJsonNull()) {
            // Used for note and nbNotes, so a missing count reads as 0.
            retour = jsonObject.get(name).getAsLong();
        }
        return retour;
    }

    /**
     * Fonction qui permet de récupérer la valeur double de la clé name
     * @param jsonObject
     * @param name
     * @return
     */
    public static double getDoubleFromJson(JsonObject jsonObject, String name){
        // A missing coordinate becomes 0.0, which cannot be told apart from a real zero.
        double retour = 0;
        if(jsonObject.get(name) != null && !jsonObject.get(name).isJsonNull()) {
            retour = jsonObject.get(name).getAsDouble();
        }
        return retour;
    }
}
