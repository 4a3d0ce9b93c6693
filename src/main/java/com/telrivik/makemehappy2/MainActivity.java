package com.telrivik.makemehappy2;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: the filters above the grid of profile ads. Until the welcome slides have been
 * finished once, it hands over to them instead.
 */
public class MainActivity extends AppCompatActivity
{
    List<Profil> listProfils;
    int width;
    int height;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // WelcomeActivity writes false on its last slide.
        if (Utils.getBooleanFromPreferences(this, "firstTimeLaunch", true))
        {
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
            // Returning keeps the finishing activity from building its screen and reading the
            // assets.
            return;
        }
        setContentView(R.layout.activity_main);

        // Runs before the views and filtrer(), so the department button and the grid start from
        // the stored department.
        initDepartement();
        // Sets width and height, which the ad button and the grid are sized with below.
        initWidthHeight();
        listProfils = lireProfils("profils.json");

        UtilsViews.gestionSpinner(this, R.array.origines, R.id.spinnerOrigines);
        UtilsViews.gestionSpinner(this, R.array.yeux, R.id.spinnerYeux);
        UtilsViews.gestionSpinner(this, R.array.cheveux, R.id.spinnerCheveux);
        UtilsViews.gestionTextViewCreateDialog(this, R.id.spinnerDepartements);
        UtilsViews.gestionTextViewAgeCreateDialog(this, R.id.textViewAge);
        UtilsViews.majTextViewAge(this, R.id.textViewAge);
        UtilsViews.gestionBoutonDeposerUneAnnonce(this, width, height);

        filtrer();
    }

    /**
     * Rebuilds the grid with the profiles that pass the current filters.
     */
    public void filtrer()
    {
        UtilsViews.gestionRecyclerView(this, listProfils, width, height);
    }

    /**
     * While no department has been chosen, the one of the city picked on the welcome slides is
     * stored, in the "number;name" form of the department dialog.
     */
    private void initDepartement()
    {
        // Only an absent key counts as unchosen; once any value is stored, it is kept.
        if (Utils.getStringFromPreferences(this, "departement", null) == null)
        {
            String villeSelectionnee = Utils.getStringFromPreferences(this, "villeSelectionnee", "");
            // The first city with exactly the selected name wins, e.g. "Marseille" stores
            // "13;Bouches-du-Rhône"; with no match nothing is stored and the lookup runs again
            // next launch.
            for (Ville ville : UtilsFiles.listeVilles(this, "villes.txt"))
            {
                if (ville.getNom().equals(villeSelectionnee))
                {
                    Utils.storeStringToSharedPreference(this, ville.getCodePostalDepartement() + ";" + ville.getDepartement(), "departement");
                    break;
                }
            }
        }
    }

    /**
     * Reads the profile ads from a JSON array in assets, one profile per object.
     */
    private List<Profil> lireProfils(String nomFichier)
    {
        List<Profil> liste = new ArrayList<>();
        try
        {
            // Read as UTF-8 so accented names such as "Léa" come out right.
            InputStreamReader ipsr = new InputStreamReader(getAssets().open(nomFichier), "UTF-8");
            for (JsonElement element : JsonParser.parseReader(ipsr).getAsJsonArray())
            {
                liste.add(UtilsProfil.profilFromJson(element.getAsJsonObject()));
            }
            ipsr.close();
        }
        catch (IOException e)
        {
            // An asset that cannot be opened leaves the list empty, and so the grid.
            e.printStackTrace();
        }
        return liste;
    }

    private void initWidthHeight()
    {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        height = size.y;
    }
}
