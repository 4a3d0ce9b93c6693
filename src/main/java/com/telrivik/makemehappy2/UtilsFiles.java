/*
 * Loads text bundled with the app: city records and department lines from assets files, and the
 * full text of a raw resource. Each method opens a stream, reads it line by line through a
 * BufferedReader, closes the readers and returns what it gathered. A read failure is printed
 * instead of thrown, so callers get an empty or partial result. A long Toast is added when the
 * failure is a FileNotFoundException. The methods share no state.
 */
package com.telrivik.makemehappy2;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class UtilsFiles {

    /**
     * Fonction qui permet de charger les villes depuis un fichier se trouvant dans assets
     * @param context
     * @param nomFichier
     * @return
     */

    public static List<Ville> listeVilles(Context context, String nomFichier){
        // Created before the try so it can be returned even when opening fails; a missing asset
        // yields an empty list, and a failure midway yields the cities read so far.
        List<Ville> liste = new ArrayList<>();
        try {
            InputStreamReader ipsr = new InputStreamReader(context.getAssets().open(nomFichier),
                                                    "UTF-8"); // Utf-8 is encoding we have used for our file
            BufferedReader br = new BufferedReader(ipsr);
            String ligne;
            while((ligne = br.readLine())!=null){
                // Each line needs at least six fields in the order department code, department,
                // city name, postal code, longitude, latitude. For example
                // "75;Paris;Paris;75001;2.35;48.85" gives a Ville with longitude 2.35 and latitude
                // 48.85. Fewer fields throw ArrayIndexOutOfBoundsException and a non-numeric
                // coordinate throws NumberFormatException; neither is caught here.
                String[] split = ligne.split(";");
                String codePostalDepartement = split[0];
                String departement = split[1];
                String nomVille = split[2];
                String codePostal = split[3];
                String longitude = split[4];
                String latitude = split[5];
                Ville ville = new Ville(nomVille, departement, codePostal, Double.parseDouble(longitude),
                        Double.parseDouble(latitude), codePostalDepartement);
                liste.add(ville);
            }
            br.close();
            ipsr.close();
        }
        catch (FileNotFoundException e) {
            Toast.makeText(context, "Echec pendant la lecture du fichier", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return liste;
    }

    /**
     * Fonction qui permet de charger les départements depuis un fichier se trouvant dans assets
     * @param context
     * @param nomFichier
     * @return
     */
    public static List<String> listeDepartements(Context context, String nomFichier){
        List<String> liste = new ArrayList<>();
        try {
            InputStreamReader ipsr = new InputStreamReader(context.getAssets().open(nomFichier),
                    "UTF-8"); // Utf-8 is encoding we have used for our file
            BufferedReader br = new BufferedReader(ipsr);
            String ligne;
            // Every line, blank ones included, becomes one entry unchanged. An entry picked in the
            // department dialog is later split on ';' by UtilsViews.filtrer, which takes a code
            // before the semicolon and a name after it.
            while((ligne = br.readLine())!=null){
                liste.add(ligne);
            }
            br.close();
            ipsr.close();
        }
        catch (FileNotFoundException e) {
            Toast.makeText(context, "Echec pendant la lecture du fichier", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return liste;
    }

    /**
     * Fonction qui permet de lire le contenu d'une ressource raw
     * @param context
     * @param idRessource
     * @return
     */
    public static String getStringFromRaw(Context context, int idRessource) throws IOException {
        Resources res = context.getResources();
        String contenu = "";
        try {
            InputStream is;
            is = res.openRawResource(idRessource);
            // No charset is passed, so the bytes are decoded with the platform default charset.
            InputStreamReader ipsr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(ipsr);
            String ligne;
            while((ligne = br.readLine())!=null){
                // Each line gets "\n" appended, so non-empty content always ends with a newline,
                // and "\r\n" endings come back as "\n"; an empty resource gives "".
                contenu += ligne + "\n";
            }
            br.close();
            ipsr.close();
        }
        catch (FileNotFoundException e) {
            Toast.makeText(context, "Echec pendant la lecture du fichier", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return contenu;
    }
}
