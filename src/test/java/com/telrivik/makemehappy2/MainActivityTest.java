/*
 * Drives MainActivity on Robolectric by writing preferences and location shadows before launch,
 * then clicking its views. Grid cards are read without layout: each position is bound into a fresh
 * holder. The helpers are static so ProfilActivityTest can reach the main screen the same way.
 * Anything onCreate reads, such as preferences and the position, must be set before ouvrir.
 * attendre must run after each change, so that posted work has landed before an assertion.
 */
package com.telrivik.makemehappy2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.MailTo;
import android.os.Looper;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Opens the main screen as after the welcome slides. */
    static MainActivity ouvrir() {
        // Written before the activity is built, because onCreate checks this flag and would
        // otherwise hand over to WelcomeActivity and finish.
        Utils.storeBooleanToSharedPreference(RuntimeEnvironment.getApplication(), false, "firstTimeLaunch");
        // setup() takes the activity through create, start and resume, so its views and the grid's
        // adapter exist on return.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Grants the location permission and sets the last known GPS position. */
    static void placer(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        // Both the permission and the last known GPS fix are set on the application's shadows.
        // Tests call this before ouvrir, so both are in place when the activity starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    static void attendre() {
        // Runs every task pending on the main looper, such as published filter results, so the
        // state is settled before reading it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Binds each item of the list as the list would, and returns its holder. */
    static RecyclerView.ViewHolder lier(RecyclerView liste, int position) {
        RecyclerView.Adapter adapter = liste.getAdapter();
        // A fresh holder instead of an on-screen child, so any position can be read whatever the
        // RecyclerView has laid out. These are the public wrappers the RecyclerView calls itself.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(liste, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    /** The text of view idTexte in every item of the list. */
    static List<String> textes(RecyclerView liste, int idTexte) {
        List<String> textes = new ArrayList<>();
        // The count comes from the adapter, not from the children, for the same reason.
        for (int i = 0; i < liste.getAdapter().getItemCount(); i++) {
            textes.add(((TextView) lier(liste, i).itemView.findViewById(idTexte)).getText().toString());
        }
        return textes;
    }

    static List<String> grille(MainActivity activity) {
        // Idles first, so a grid rebuilt after a filter change is the one read.
        attendre();
        // The title of each card, in adapter order.
        return textes((RecyclerView) activity.findViewById(R.id.recyclerCategory), R.id.tvTitre);
    }

    private static void choisir(MainActivity activity, int idSpinner, int position) {
        ((AppCompatSpinner) activity.findViewById(idSpinner)).setSelection(position);
        // Lets whatever the new selection triggers finish before the grid is read.
        attendre();
    }

    @Test
    public void premierLancementOuvreLesSlidesEnsuiteLEcranPrincipal() {
        // No preference is written, so firstTimeLaunch takes its default of true: the launch goes
        // to WelcomeActivity and MainActivity finishes.
        MainActivity premier = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent suivante = shadowOf(premier).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), suivante.getComponent().getClassName());
        assertTrue(premier.isFinishing());

        // Preferences persist within one test, so after ouvrir's write the second launch stays on
        // the main screen and starts nothing.
        MainActivity ensuite = ouvrir();
        assertNull(shadowOf(ensuite).getNextStartedActivity());
        assertFalse(ensuite.isFinishing());
    }

    @Test
    public void laGrilleMontreLesAnnoncesDuDepartementAvecAgeEtDistance() {
        // A position in Paris; the distances asserted on the cards are measured from it.
        placer(48.8566, 2.3522);
        // A stored department in the "number;name" form makes initDepartement skip its lookup, and
        // the button shows only the name part.
        Utils.storeStringToSharedPreference(RuntimeEnvironment.getApplication(), "33;Gironde", "departement");
        MainActivity activity = ouvrir();

        assertEquals(Arrays.asList("Léa", "Awa"), grille(activity));
        assertEquals("Gironde", ((Button) activity.findViewById(R.id.spinnerDepartements)).getText().toString());
        View carte = lier((RecyclerView) activity.findViewById(R.id.recyclerCategory), 0).itemView;
        assertEquals("23 ans", ((TextView) carte.findViewById(R.id.tvAge)).getText().toString());
        assertEquals("499 km", ((TextView) carte.findViewById(R.id.tvNbKm)).getText().toString());
    }

    @Test
    public void sansDepartementChoisiLaVilleDesSlidesDonneLeDepartement() {
        // No department is stored, so initDepartement looks this city up in villes.txt and stores
        // its department.
        Utils.storeStringToSharedPreference(RuntimeEnvironment.getApplication(), "Marseille", "villeSelectionnee");
        MainActivity activity = ouvrir();

        assertEquals(Arrays.asList("Chloé", "Yasmine"), grille(activity));
        assertEquals("13;Bouches-du-Rhône", Utils.getStringFromPreferences(activity, "departement", null));
    }

    @Test
    public void uneCarteRecycleeMontreLAgeDUnProfilQuiEnA() {
        MainActivity activity = ouvrir();
        RecyclerView liste = (RecyclerView) activity.findViewById(R.id.recyclerCategory);
        RecyclerView.ViewHolder carte = lier(liste, 2);
        TextView age = (TextView) carte.itemView.findViewById(R.id.tvAge);
        assertEquals(View.INVISIBLE, age.getVisibility());

        // Rebinds the same holder to another profile. This checks that binding shows the age again
        // instead of keeping the INVISIBLE left by position 2.
        liste.getAdapter().bindViewHolder(carte, 0);
        assertEquals(View.VISIBLE, age.getVisibility());
        assertEquals("28 ans", age.getText().toString());
    }

    @Test
    public void chaqueFiltreResserreLaGrilleEtLePremierChoixLaisseToutPasser() {
        MainActivity activity = ouvrir();
        // With nothing chosen, these four cards are shown.
        assertEquals(Arrays.asList("Camille", "Inès", "Mei", "Sofia"), grille(activity));

        // Position 0 of each spinner lets every profile through. Each filter is reset to 0 before
        // the next is tried, so only one filter acts at a time.
        choisir(activity, R.id.spinnerOrigines, 2);
        assertEquals(Arrays.asList("Inès"), grille(activity));
        choisir(activity, R.id.spinnerOrigines, 0);
        choisir(activity, R.id.spinnerYeux, 2);
        assertEquals(Arrays.asList("Sofia"), grille(activity));
        choisir(activity, R.id.spinnerYeux, 0);
        choisir(activity, R.id.spinnerCheveux, 5);
        assertEquals(Arrays.asList("Mei"), grille(activity));
        choisir(activity, R.id.spinnerCheveux, 0);
        assertEquals(4, grille(activity).size());
    }

    @Test
    public void leDialogueDesDepartementsResserreLesLignesEtGardeLeChoix() {
        MainActivity activity = ouvrir();
        activity.findViewById(R.id.spinnerDepartements).performClick();
        // The click opens the department dialog; getLatestDialog fetches it.
        Dialog dialogue = ShadowDialog.getLatestDialog();
        AppCompatAutoCompleteTextView champ = (AppCompatAutoCompleteTextView) dialogue.findViewById(R.id.appCompatAutoCompleteTextView);

        // Lowercase and without its accent, yet it still leaves exactly "34;Hérault", through
        // NamesAdapter's filter. The idle lets the filter's result publish.
        champ.setText("herault");
        attendre();
        assertEquals(1, champ.getAdapter().getCount());
        // getView is called directly, with a throwaway ListView as parent, to read the row's text.
        View ligne = ((NamesAdapter) champ.getAdapter()).getView(0, null, new ListView(activity));
        assertEquals("34;Hérault", ((TextView) ligne.findViewById(R.id.lbl_name)).getText().toString());

        // Filters to Gironde, then selects the first dropdown row and completes, as a user's tap
        // would.
        champ.setText("GIR");
        attendre();
        champ.showDropDown();
        attendre();
        champ.setListSelection(0);
        champ.performCompletion();
        attendre();

        // The choice closes the dialog, stores the whole line and shows only the name. It gives
        // the same grid as the department stored before launch in the earlier test.
        assertFalse(dialogue.isShowing());
        assertEquals("33;Gironde", Utils.getStringFromPreferences(activity, "departement", null));
        assertEquals("Gironde", ((Button) activity.findViewById(R.id.spinnerDepartements)).getText().toString());
        assertEquals(Arrays.asList("Léa", "Awa"), grille(activity));
    }

    @Test
    public void leDialogueDAgeMetAJourLesBornesLeLibelleEtLaGrille() {
        MainActivity activity = ouvrir();
        TextView age = (TextView) activity.findViewById(R.id.textViewAge);
        // Default bounds before the dialog is touched.
        assertEquals("18 à 60 ans", age.getText().toString());
        age.performClick();
        Dialog dialogue = ShadowDialog.getLatestDialog();

        ((SeekBar) dialogue.findViewById(R.id.seekBarMax)).setProgress(12);
        assertEquals(30, Utils.getIntFromPreferences(activity, "maxAge", 0));
        assertEquals("18 à 30 ans", age.getText().toString());
        assertEquals(Arrays.asList("Camille", "Mei"), grille(activity));

        // The minimum pushed onto the maximum pushes it one year up.
        ((SeekBar) dialogue.findViewById(R.id.seekBarMin)).setProgress(12);
        // The minimum bar at progress 12 is also 30 years, so the maximum moves to 31.
        assertEquals(30, Utils.getIntFromPreferences(activity, "minAge", 0));
        assertEquals(31, Utils.getIntFromPreferences(activity, "maxAge", 0));
        assertEquals("30 à 31 ans", age.getText().toString());
        assertEquals(Arrays.asList("Mei"), grille(activity));
    }

    @Test
    public void deposerUneAnnonceEcritAuDeveloppeur() {
        MainActivity activity = ouvrir();
        activity.findViewById(R.id.textviewDeposerUneAnnonce).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        // MailTo splits the mailto URI into recipient, subject and body. The body is compared with
        // CRLF turned into \n, so line-end style does not fail the match.
        MailTo mail = MailTo.parse(intent.getData().toString());
        assertEquals(activity.getString(R.string.emailDeveloppeur), mail.getTo());
        assertEquals(activity.getString(R.string.sujetMailAnnonce), mail.getSubject());
        assertEquals(activity.getString(R.string.texteEmailbonjour), mail.getBody().replace("\r\n", "\n"));
    }

    @Test
    public void toucherLaPhotoDUneCarteOuvreCeProfil() {
        // With Gironde stored, the grid is Léa then Awa, so card 1 is Awa.
        Utils.storeStringToSharedPreference(RuntimeEnvironment.getApplication(), "33;Gironde", "departement");
        MainActivity activity = ouvrir();
        RecyclerView liste = (RecyclerView) activity.findViewById(R.id.recyclerCategory);
        lier(liste, 1).itemView.findViewById(R.id.imageViewIcone).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfilActivity.class.getName(), intent.getComponent().getClassName());
        ProfilActivity profil = Robolectric.buildActivity(ProfilActivity.class, intent).setup().get();
        // Pager page 1 shows Awa, so pager positions match grid positions.
        assertEquals("Awa", ((TextView) ProfilActivityTest.page(profil, 1).findViewById(R.id.tvTitre)).getText().toString());
    }
}
