/*
 * Robolectric tests of WelcomeActivity's five-slide onboarding. They cover next and previous
 * navigation with the page indicator, and the location slide that is granted, denied or skipped.
 * The city slide accepts only a listed city and saves it under "villeSelectionnee". On the last
 * slide, ticking the terms box reveals the next bar, and next then opens MainActivity. setUp
 * builds a fresh, resumed activity for every test. The helpers click and then drain pending work
 * through MainActivityTest.attendre. After a rotation they look views up again, because older
 * references belong to the destroyed activity.
 */
package com.telrivik.makemehappy2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.rd.PageIndicatorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /**
     * Compared with the last permission request, then handed back as the permissions in the
     * simulated answer.
     */
    private static final String[] LOCALISATION = {Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Kept so tourner can recreate the activity. activity and viewPager are replaced after each
     * recreate.
     */
    private ActivityController<WelcomeActivity> controleur;
    private WelcomeActivity activity;
    private ViewPager viewPager;

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, so its views exist before
        // any test touches them.
        controleur = Robolectric.buildActivity(WelcomeActivity.class).setup();
        activity = controleur.get();
        viewPager = (ViewPager) activity.findViewById(R.id.viewPager);
    }

    /** Turns the phone: the activity is rebuilt from its saved state. */
    private void tourner() {
        // Without reassigning the fields, later calls would act on the views of the destroyed
        // activity.
        controleur.recreate();
        activity = controleur.get();
        viewPager = (ViewPager) activity.findViewById(R.id.viewPager);
        // Lets work posted during the rebuild, such as restoring the current slide, finish before
        // asserting.
        MainActivityTest.attendre();
    }

    private void cliquer(int id) {
        activity.findViewById(id).performClick();
        MainActivityTest.attendre();
    }

    /**
     * First checks that the location button asked for fine location. On a grant, the fake position
     * is placed before the answer is delivered, so the activity finds a last known location when
     * it reads one.
     */
    private void repondrePermission(int resultat) {
        cliquer(R.id.btnActiverGeolocalisation);
        assertEquals(LOCALISATION[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        if (resultat == PackageManager.PERMISSION_GRANTED) {
            // Granted, near Bordeaux.
            MainActivityTest.placer(44.8386, -0.6436);
        }
        // Delivers the answer straight to the activity, as the system would after the dialog.
        activity.onRequestPermissionsResult(1, LOCALISATION, new int[]{resultat});
        MainActivityTest.attendre();
    }

    private AppCompatAutoCompleteTextView champVille() {
        return (AppCompatAutoCompleteTextView) activity.findViewById(R.id.appCompatAutoCompleteTextView);
    }

    /**
     * Reads the visibility of btn_next's parent bar, which is hidden on slides that wait for an
     * answer.
     */
    private int barreSuivant() {
        return ((View) activity.findViewById(R.id.btn_next).getParent()).getVisibility();
    }

    /** Slides 0 and 1, then the location slide skipped: the city slide. */
    private void allerALaVille() {
        cliquer(R.id.btn_next);
        cliquer(R.id.btn_next);
        cliquer(R.id.btnIgnorer);
    }

    @Test
    public void suivantEtPrecedentChangentDeSlideEtLIndicateurSuit() {
        // Five dots, one per slide. Previous is hidden on slide 0 and shown from slide 1 on.
        PageIndicatorView indicateur = (PageIndicatorView) activity.findViewById(R.id.pageIndicatorView);
        View precedent = activity.findViewById(R.id.btn_skip);
        assertEquals(5, indicateur.getCount());
        assertEquals(View.INVISIBLE, precedent.getVisibility());

        cliquer(R.id.btn_next);
        assertEquals(1, viewPager.getCurrentItem());
        assertEquals(1, indicateur.getSelection());
        assertEquals(View.VISIBLE, precedent.getVisibility());

        cliquer(R.id.btn_skip);
        assertEquals(0, viewPager.getCurrentItem());
        assertEquals(0, indicateur.getSelection());
        assertEquals(View.INVISIBLE, precedent.getVisibility());

        // The icon is visible on the city slide (3) and hidden once the last slide (4) is reached.
        allerALaVille();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageViewIcone).getVisibility());
        cliquer(R.id.btn_next);
        assertEquals(4, indicateur.getSelection());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imageViewIcone).getVisibility());
    }

    @Test
    public void geolocalisationAccepteeLitLaDernierePositionEtPasse() {
        cliquer(R.id.btn_next);
        cliquer(R.id.btn_next);
        // On the location slide (2), next stays hidden until the permission is answered or the
        // slide is skipped.
        assertEquals(View.INVISIBLE, barreSuivant());

        // A grant shows a toast, marks the permission accepted, moves to slide 3, and fills in the
        // city nearest the placed position.
        repondrePermission(PackageManager.PERMISSION_GRANTED);
        assertEquals("Permission acceptée", ShadowToast.getTextOfLatestToast());
        assertTrue(Utils.isPermissionLocationAccepted(activity));
        assertEquals(3, viewPager.getCurrentItem());
        // The city nearest the position read is offered.
        assertEquals("Bordeaux", champVille().getText().toString());
    }

    @Test
    public void geolocalisationRefuseeOuIgnoreePasse() {
        cliquer(R.id.btn_next);
        cliquer(R.id.btn_next);
        // A denial also moves on to slide 3, but the permission stays unaccepted.
        repondrePermission(PackageManager.PERMISSION_DENIED);
        assertEquals("Permission refusée", ShadowToast.getTextOfLatestToast());
        assertFalse(Utils.isPermissionLocationAccepted(activity));
        assertEquals(3, viewPager.getCurrentItem());

        // Going back to the location slide and pressing ignore reaches slide 3 again.
        cliquer(R.id.btn_skip);
        cliquer(R.id.btnIgnorer);
        assertEquals(3, viewPager.getCurrentItem());
    }

    @Test
    public void apresUneRotationLaSlideEnCoursResteUtilisable() {
        cliquer(R.id.btn_next);
        cliquer(R.id.btn_next);
        // A rotation on the location slide keeps the bar hidden and ignore still works. Later
        // rotations check the city and terms slides.
        tourner();
        assertEquals(View.INVISIBLE, barreSuivant());
        cliquer(R.id.btnIgnorer);
        assertEquals(3, viewPager.getCurrentItem());

        tourner();
        // Text entered after a rotation is still validated when next is pressed.
        champVille().setText("Lyon");
        cliquer(R.id.btn_next);
        assertEquals(4, viewPager.getCurrentItem());

        tourner();
        activity.findViewById(R.id.appCompatCheckBox).performClick();
        assertEquals(View.VISIBLE, barreSuivant());
    }

    @Test
    public void suivantNAccepteQuUneVilleDeLaListeEtLaGarde() {
        allerALaVille();
        // Without a location, the field starts at "Paris".
        assertEquals("Paris", champVille().getText().toString());

        // A city not in the list shows a toast, stays on slide 3, and stores nothing, so the null
        // default comes back.
        champVille().setText("Atlantis");
        cliquer(R.id.btn_next);
        assertEquals(activity.getString(R.string.veuillerCliquer), ShadowToast.getTextOfLatestToast());
        assertEquals(3, viewPager.getCurrentItem());
        assertNull(Utils.getStringFromPreferences(activity, "villeSelectionnee", null));

        champVille().setText("Lyon");
        cliquer(R.id.btn_next);
        assertEquals(4, viewPager.getCurrentItem());
        assertEquals("Lyon", Utils.getStringFromPreferences(activity, "villeSelectionnee", null));
    }

    @Test
    public void choisirUneVilleDansLaListeLaGardeEtPasse() {
        allerALaVille();
        // Typing "Bord" filters the suggestions, and each wait lets filtering and the popup run.
        // Completing with the first entry advances to slide 4 and saves the city without pressing
        // next.
        champVille().setText("Bord");
        MainActivityTest.attendre();
        champVille().showDropDown();
        MainActivityTest.attendre();
        champVille().setListSelection(0);
        champVille().performCompletion();
        MainActivityTest.attendre();

        assertEquals(4, viewPager.getCurrentItem());
        assertEquals("Bordeaux", Utils.getStringFromPreferences(activity, "villeSelectionnee", null));
    }

    @Test
    public void lesConditionsSeLisentPuisCocherEtSuivantOuvrentLEcranPrincipal() {
        allerALaVille();
        // The terms slide hides the next bar until the box is ticked.
        cliquer(R.id.btn_next);
        assertEquals(View.INVISIBLE, barreSuivant());
        AppCompatCheckBox caseConditions = (AppCompatCheckBox) activity.findViewById(R.id.appCompatCheckBox);
        Spanned texte = (Spanned) caseConditions.getText();
        // Clicking the first clickable span of the checkbox text opens a dialog whose text starts
        // with the terms heading.
        texte.getSpans(0, texte.length(), ClickableSpan.class)[0].onClick(caseConditions);
        MainActivityTest.attendre();
        TextView conditions = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textViewConditions);
        assertTrue(conditions.getText().toString().startsWith("Conditions générales d'utilisation\n\n1. Objet\n"));

        // Ticking the box shows the bar. Next then starts MainActivity, stores firstTimeLaunch as
        // false, and finishes this activity.
        caseConditions.performClick();
        assertEquals(View.VISIBLE, barreSuivant());
        cliquer(R.id.btn_next);
        Intent suivante = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), suivante.getComponent().getClassName());
        assertFalse(Utils.getBooleanFromPreferences(activity, "firstTimeLaunch", true));
        assertTrue(activity.isFinishing());
    }
}
