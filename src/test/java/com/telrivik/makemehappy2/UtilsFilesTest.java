/*
 * Reads the asset and raw files through UtilsFiles on Robolectric's application context and checks
 * their parsed content. It also checks that a missing file gives an empty list and a toast.
 */
package com.telrivik.makemehappy2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilsFilesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void lesVillesSontLuesChampParChamp() {
        // Expects 101 city lines, each split into name, department code, department, postal code,
        // longitude and latitude.
        List<Ville> villes = UtilsFiles.listeVilles(context, "villes.txt");

        assertEquals(101, villes.size());
        Ville ajaccio = villes.get(19);
        assertEquals("Ajaccio", ajaccio.getNom());
        // "2A" shows that the department code is kept as text, not parsed as a number.
        assertEquals("2A", ajaccio.getCodePostalDepartement());
        assertEquals("Corse-du-Sud", ajaccio.getDepartement());
        assertEquals("20000", ajaccio.getCodePostal());
        assertEquals(8.7369, ajaccio.getLongitude(), 0);
        assertEquals(41.9192, ajaccio.getLatitude(), 0);
    }

    @Test
    public void lesDepartementsGardentChaqueLigneEntiere() {
        // Unlike cities, each department line stays whole in its "number;name" form, which the
        // dialog and preferences use.
        List<String> departements = UtilsFiles.listeDepartements(context, "departementsFr.txt");

        assertEquals(101, departements.size());
        assertEquals("01;Ain", departements.get(0));
        assertTrue(departements.contains("75;Paris"));
    }

    @Test
    public void unFichierAbsentDonneUneListeVideEtUnMessage() {
        // The toast is checked after the city read; for departments only the empty list is
        // asserted.
        assertTrue(UtilsFiles.listeVilles(context, "absent.txt").isEmpty());
        assertEquals("Echec pendant la lecture du fichier", ShadowToast.getTextOfLatestToast());
        assertTrue(UtilsFiles.listeDepartements(context, "absent.txt").isEmpty());
    }

    @Test
    public void leTexteBrutFinitChaqueLigneParUnRetour() throws Exception {
        // Every line, the last one included, ends with \n, and blank lines are kept.
        String conditions = UtilsFiles.getStringFromRaw(context, R.raw.cgu);

        assertTrue(conditions.startsWith("Conditions générales d'utilisation\n\n1. Objet\n"));
        assertTrue(conditions.endsWith("« Déposer une annonce ».\n"));
    }
}
