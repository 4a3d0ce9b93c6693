/*
 * Opens ProfilActivity the way the grid does: a card's photo is clicked on MainActivity, and the
 * captured intent is built into the activity. page finds a pager page by the position its
 * PagerFragment reports among the attached fragments. Each click is read back as the intent it
 * started. The last test drives DepthPageTransformer directly on a bare View.
 */
package com.telrivik.makemehappy2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.rd.PageIndicatorView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfilActivityTest {

    /** Opens the profile page of a Paris ad as the grid does, by its card's photo. */
    private static ActivityController<ProfilActivity> controleurProfil(int carte) {
        // No department is stored, so the grid is the default one of Camille, Inès, Mei and Sofia;
        // carte is a position in it.
        MainActivity main = MainActivityTest.ouvrir();
        MainActivityTest.lier((RecyclerView) main.findViewById(R.id.recyclerCategory), carte)
                .itemView.findViewById(R.id.imageViewIcone).performClick();
        // Returns the controller rather than the activity, so a test can recreate it.
        return Robolectric.buildActivity(ProfilActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    private static ProfilActivity ouvrirProfil(int carte) {
        return controleurProfil(carte).get();
    }

    /** The view of the page at this position, among those the pager keeps. */
    static View page(ProfilActivity activity, int position) {
        // Idles so the fragments the pager adapter adds are attached before the search.
        MainActivityTest.attendre();
        // Only the pages the pager keeps are in the fragment manager, so asking for a far page
        // fails with AssertionError instead of returning null.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PagerFragment && ((PagerFragment) fragment).getCurrentPage() == position) {
                return fragment.getView();
            }
        }
        throw new AssertionError("page " + position + " absente");
    }

    private static String texte(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static Intent cliquer(ProfilActivity activity, View page, int id) {
        // Returns the intent the click started, or null if it started none.
        page.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void laPageMontreLEnteteLesPhotosEtLaDescription() {
        // A Paris position before opening, so Camille's Paris ad shows "1 km".
        MainActivityTest.placer(48.8566, 2.3522);
        ProfilActivity activity = ouvrirProfil(0);
        View page = page(activity, 0);

        assertEquals("Camille", texte(page, R.id.tvTitre));
        assertEquals("1 km", texte(page, R.id.tvNbKm));
        assertEquals("28 ans", texte(page, R.id.tvAge));
        // Three photos give three pages in the photo pager and three dots in the indicator.
        assertEquals(3, ((ViewPager) page.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(3, ((PageIndicatorView) page.findViewById(R.id.pageIndicatorView)).getCount());
        // The description first, then the labelled rows in DescriptionAdapter's order.
        assertEquals(Arrays.asList(
                "Souriante et curieuse, j'aime les musées et les balades le long de la Seine.",
                "Ville : Paris",
                "Origines : Europe de l'Ouest",
                "Yeux : Bleus",
                "Cheveux : Blonds",
                "Taille : 1m68",
                "Nationalité : Française",
                "Orientation sexuelle : Hétérosexuelle",
                "Consignes téléphone : SMS d'abord, s'il vous plaît"),
                MainActivityTest.textes((RecyclerView) page.findViewById(R.id.recyclerViewProfil), R.id.textViewLigne));
    }

    @Test
    public void lesContactsAppellentEcriventEtSeCachentSansDonnees() {
        // Card 1 (Inès) is opened, yet page 0 is Camille: the pager holds the grid's list of
        // profiles, and Camille's page stays kept beside it.
        ProfilActivity activity = ouvrirProfil(1);
        View camille = page(activity, 0);

        Intent appel = cliquer(activity, camille, R.id.fabTelephone);
        assertEquals(Intent.ACTION_DIAL, appel.getAction());
        assertEquals("tel:0601020304", appel.getDataString());
        Intent texto = cliquer(activity, camille, R.id.fabTexto);
        assertEquals(Intent.ACTION_VIEW, texto.getAction());
        assertEquals("sms:0601020304", texto.getDataString());
        Intent whatsapp = cliquer(activity, camille, R.id.boutonWhatsapp);
        assertEquals("smsto:0601020304", whatsapp.getDataString());
        assertEquals("com.whatsapp", whatsapp.getPackage());
        // The e-mail button starts a chooser; the SENDTO intent is its EXTRA_INTENT.
        Intent email = cliquer(activity, camille, R.id.btn_envoyermail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:camille@example.com", email.getDataString());
        assertEquals(activity.getString(R.string.premierContact), email.getStringExtra(Intent.EXTRA_SUBJECT));

        // Inès has no e-mail nor WhatsApp; Mei has neither phone nor WhatsApp.
        View ines = page(activity, 1);
        assertEquals(View.VISIBLE, ines.findViewById(R.id.fabTelephone).getVisibility());
        assertEquals(View.INVISIBLE, ines.findViewById(R.id.boutonWhatsapp).getVisibility());
        // The e-mail button is hidden through its parent container, so the parent's visibility is
        // checked.
        assertEquals(View.INVISIBLE, ((View) ines.findViewById(R.id.btn_envoyermail).getParent()).getVisibility());
        View mei = page(activity, 2);
        assertEquals(View.INVISIBLE, mei.findViewById(R.id.fabTelephone).getVisibility());
        assertEquals(View.INVISIBLE, mei.findViewById(R.id.fabTexto).getVisibility());
        assertEquals(View.VISIBLE, ((View) mei.findViewById(R.id.btn_envoyermail).getParent()).getVisibility());

        // Without WhatsApp on the phone, the user is told so and the app stays open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        camille.findViewById(R.id.boutonWhatsapp).performClick();
        assertEquals("WhatsApp n'est pas installé", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void apresUneRotationChaquePageGardeSonProfilEtSaDistance() {
        MainActivityTest.placer(48.8566, 2.3522);
        ActivityController<ProfilActivity> controleur = controleurProfil(0);
        // recreate destroys the activity and rebuilds it from its saved state, as a rotation does.
        // The pages must come back with the same profiles and distance.
        controleur.recreate();

        View camille = page(controleur.get(), 0);
        assertEquals("Camille", texte(camille, R.id.tvTitre));
        assertEquals("1 km", texte(camille, R.id.tvNbKm));
        assertEquals("Inès", texte(page(controleur.get(), 1), R.id.tvTitre));
    }

    @Test
    public void unProfilSansListeDePhotosMontreUnePhoto() {
        Profil profil = new Profil("Zoé", "file:///android_asset/photos/bleu.png");
        // The cast picks the List overload of setImages for the null.
        profil.setImages((List<String>) null);
        // The list is stored under "profils" and opened at position 0, without going through the
        // grid.
        Utils.storeObjectToSharedPreference(RuntimeEnvironment.getApplication(), Arrays.asList(profil), "profils");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfilActivity.class).putExtra("position", 0);
        View page = page(Robolectric.buildActivity(ProfilActivity.class, intent).setup().get(), 0);

        // The child count is checked, not the adapter count: one photo view is actually shown.
        assertEquals(1, ((ViewPager) page.findViewById(R.id.viewPager)).getChildCount());
        assertEquals(1, ((PageIndicatorView) page.findViewById(R.id.pageIndicatorView)).getCount());
    }

    @Test
    public void signalerEcritAuDeveloppeurAvecLePseudoEtLIdentifiant() {
        ProfilActivity activity = ouvrirProfil(0);
        Intent choix = cliquer(activity, page(activity, 0), R.id.boutonSignaler);

        assertEquals(Intent.ACTION_CHOOSER, choix.getAction());
        Intent email = choix.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:" + activity.getString(R.string.emailDeveloppeur), email.getDataString());
        // The subject ends with the profile's pseudo and its identifier.
        assertEquals(activity.getString(R.string.sujetMailSignaler) + " Camille 1", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void laPageQuiArriveApparaitEtGranditCelleQuiPartGlisse() {
        View page = new View(RuntimeEnvironment.getApplication());
        DepthPageTransformer transformation = new DepthPageTransformer();

        // At 0.5, alpha is 1 - 0.5 = 0.5 and scale is 0.75 + 0.25 × 0.5 = 0.875.
        transformation.transformPage(page, 0.5f);
        assertEquals(0.5f, page.getAlpha(), 0);
        assertEquals(0.875f, page.getScaleX(), 1e-6);
        // At -0.5 the leaving page is reset to full alpha and size.
        transformation.transformPage(page, -0.5f);
        assertEquals(1f, page.getAlpha(), 0);
        assertEquals(1f, page.getScaleY(), 0);
        // Beyond ±1, only alpha is set, to 0.
        transformation.transformPage(page, 1.5f);
        assertEquals(0f, page.getAlpha(), 0);
    }
}
