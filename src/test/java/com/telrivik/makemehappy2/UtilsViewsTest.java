/*
 * Robolectric tests of UtilsViews.filtrer, which keeps the profiles matching the department and
 * age bounds stored in shared preferences and the origin, eye and hair spinners of an open
 * MainActivity. Each test builds profiles with the helper below, sets one criterion, and compares
 * the surviving pseudos in input order. The department is stored before the activity is opened,
 * while the age bounds are stored after it.
 */
package com.telrivik.makemehappy2;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of UtilsViews.filtrer, on profiles made here, and of Utils.distance. */
@RunWith(RobolectricTestRunner.class)
public class UtilsViewsTest {

    /**
     * Only these five fields vary between test profiles; everything else keeps what the
     * two-argument constructor gives.
     */
    private static Profil profil(String pseudo, String numeroDepartement, String origines, String yeux, String cheveux, int age) {
        Profil profil = new Profil(pseudo, "a.png");
        profil.setNumeroDepartement(numeroDepartement);
        profil.setOrigines(origines);
        profil.setYeux(yeux);
        profil.setCheveux(cheveux);
        profil.setAge(age);
        return profil;
    }

    /**
     * Reduces the result to pseudos so each assertion also checks that input order is kept.
     */
    private static List<String> pseudos(List<Profil> profils) {
        List<String> pseudos = new ArrayList<>();
        for (Profil profil : profils) {
            pseudos.add(profil.getPseudo());
        }
        return pseudos;
    }

    @Test
    public void seulLeDepartementChoisiPasse() {
        // The stored value holds the department number before ';'. Only Léa passes: her " 33 "
        // matches once its spaces are ignored, and both the empty department and "75" are dropped.
        Utils.storeStringToSharedPreference(RuntimeEnvironment.getApplication(), "33;Gironde", "departement");
        MainActivity activity = MainActivityTest.ouvrir();

        assertEquals(Arrays.asList("Léa"), pseudos(UtilsViews.filtrer(activity, Arrays.asList(
                profil("Léa", " 33 ", "Europe", "Verts", "Roux", 23),
                profil("Zoé", "75", "Europe", "Verts", "Roux", 23),
                profil("Noé", "", "Europe", "Verts", "Roux", 23)))));
    }

    @Test
    public void lesOriginesSeContiennentYeuxEtCheveuxSontEgauxSansAccentNiCasse() {
        // Spinner positions 4, 2 and 2 pick the criteria. Ana passes, written in lower case
        // without accents. Cleo differs from her only by origin, and Dina by hair and origin.
        // Bea's eyes "Vert" are not equal to "verts".
        MainActivity activity = MainActivityTest.ouvrir();
        ((AppCompatSpinner) activity.findViewById(R.id.spinnerOrigines)).setSelection(4);
        ((AppCompatSpinner) activity.findViewById(R.id.spinnerYeux)).setSelection(2);
        ((AppCompatSpinner) activity.findViewById(R.id.spinnerCheveux)).setSelection(2);

        assertEquals(Arrays.asList("Ana"), pseudos(UtilsViews.filtrer(activity, Arrays.asList(
                profil("Ana", "75", "amerique du sud", "verts", "chatains", 30),
                profil("Bea", "75", "Amérique du Nord", "Vert", "Châtains", 30),
                profil("Cleo", "75", "Europe", "Verts", "Châtains", 30),
                profil("Dina", "75", "Amérique", "Verts", "Bruns", 30)))));
    }

    @Test
    public void lesBornesDAgeSontComprisesEtUnAgeInconnuPasse() {
        MainActivity activity = MainActivityTest.ouvrir();
        // Both bounds are inclusive: 30 and 40 pass while 29 and 41 are dropped. Age 0, meaning
        // unknown, always passes.
        Utils.storeIntToSharedPreference(activity, 30, "minAge");
        Utils.storeIntToSharedPreference(activity, 40, "maxAge");

        assertEquals(Arrays.asList("30", "40", "0"), pseudos(UtilsViews.filtrer(activity, Arrays.asList(
                profil("29", "75", "Europe", "Verts", "Roux", 29),
                profil("30", "75", "Europe", "Verts", "Roux", 30),
                profil("40", "75", "Europe", "Verts", "Roux", 40),
                profil("41", "75", "Europe", "Verts", "Roux", 41),
                profil("0", "75", "Europe", "Verts", "Roux", 0)))));
    }

    @Test
    public void laDistanceEstEnKilometres() {
        // Identical points give exactly 0. The second pair is about 499 km apart, checked within
        // 1, so the unit is kilometres.
        assertEquals(0, Utils.distance(48.8566, 2.3522, 48.8566, 2.3522), 0);
        assertEquals(499.3, Utils.distance(48.8566, 2.3522, 44.8378, -0.5792), 1);
    }
}
