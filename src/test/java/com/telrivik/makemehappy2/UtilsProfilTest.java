/*
 * Tests that UtilsProfil.profilFromJson turns a JSON object into a Profil. The keys pseudo, image
 * and id must be present, and missing any one of them throws NullPointerException. Optional keys
 * are copied when given, and fall back to defaults when absent or null. An empty description and a
 * missing department get fixed fallback text.
 */
package com.telrivik.makemehappy2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;

import org.junit.Test;

public class UtilsProfilTest {

    /**
     * Gson's parseString is lenient, so the tests can write unquoted keys and single-quoted
     * strings.
     */
    private static Profil profil(String json) {
        return UtilsProfil.profilFromJson(JsonParser.parseString(json).getAsJsonObject());
    }

    @Test
    public void chaqueCleObligatoireManquanteLeve() {
        // Each call drops exactly one of the three required keys: first pseudo, then image, then
        // id.
        assertThrows(NullPointerException.class, () -> profil("{image: 'a.png', id: 1}"));
        assertThrows(NullPointerException.class, () -> profil("{pseudo: 'Zoé', id: 1}"));
        assertThrows(NullPointerException.class, () -> profil("{pseudo: 'Zoé', image: 'a.png'}"));
    }

    @Test
    public void lesClesSontLuesEtLaPhotoPrincipaleVientEnPremier() {
        Profil profil = profil("{pseudo: 'Zoé', image: 'a.png', id: 7, images: 'b.png;c.png', age: 30,"
                + " whatsapp: true, latitude: 44.5, numeroDepartement: '2A', email: 'zoe@example.com'}");

        assertEquals("Zoé", profil.getPseudo());
        assertEquals(7, profil.getId());
        // The main image comes first, followed by the ';'-separated entries of "images" in their
        // written order.
        assertEquals(Arrays.asList("a.png", "b.png", "c.png"), profil.getImages());
        assertEquals(30, profil.getAge());
        assertTrue(profil.getWhatsapp());
        assertEquals(44.5, profil.getLatitude(), 0);
        assertEquals("2A", profil.getNumeroDepartement());
        assertEquals("zoe@example.com", profil.getEmail());
    }

    @Test
    public void lesClesFacultativesAbsentesOuNullesPrennentLeurDefaut() {
        Profil profil = profil("{pseudo: 'Zoé', image: 'a.png', id: 7, age: null, telephone: null,"
                + " whatsapp: null, longitude: null}");

        // With no "images" key, the list holds only the main image.
        assertEquals(Arrays.asList("a.png"), profil.getImages());
        assertEquals(0, profil.getAge());
        assertEquals("", profil.getTelephone());
        assertFalse(profil.getWhatsapp());
        assertEquals(0, profil.getLongitude(), 0);
        // "ville" is not in the JSON at all and still gives "", the same default a null telephone
        // gets.
        assertEquals("", profil.getVille());
    }

    @Test
    public void unProfilSansDescriptionNiDepartementPrendLesValeursDeRepli() {
        // An empty description is treated like a missing one, and with no numeroDepartement key
        // the department defaults to "75".
        Profil profil = profil("{pseudo: 'Zoé', image: 'a.png', id: 7, description: ''}");

        assertEquals("Pas de description pour le moment.", profil.getDescription());
        assertEquals("75", profil.getNumeroDepartement());
    }
}
