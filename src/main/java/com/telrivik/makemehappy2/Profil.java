/*
 * Holds one member profile: pseudo, photo URLs, age, gender and orientation flags, physical
 * traits, place, coordinates, contact data, rating and sign-up data. Most accessors read or write
 * a field as is. getDescription and getNumeroDepartement supply defaults when their field is
 * empty. Whole lists of profiles are turned into JSON by Gson through Utils and stored under
 * "profils", so every non-transient field here becomes part of that stored text.
 */
package com.telrivik.makemehappy2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class Profil
{
    String pseudo;
    /**
     * Main picture; the list screen loads this one, and the constructor also makes it the first
     * entry of images. setUrlImage later changes only this field, not the list.
     */
    String urlImage;
    /**
     * Ordered photo URLs for the profile's photo pager; duplicates are kept.
     */
    List<String> images;

    /**
     * 0 stands for unknown; both screens hide the age label in that case.
     */
    int age;
    boolean isFemme;
    boolean isHomo;
    String ville;
    String departement;
    String numeroDepartement;
    String yeux; // tu pourrais sauvegarder le code correspondant bleu, vert, marron, noir
    String cheveux; // pareil, code correspondant : blond, brun, chatain, rouge etc.
    String origines; // code pays ex : AF pour Afghanistan codage ISO
    String telephone;
    boolean whatsapp; //si true permet l'envoi d'un message whtasapp
    boolean onlySms;
    double note; // moyenne des notes données
    long id; // identifiant personnalisé
    long nbNotes;// nombre de votes depuis le début
    String email;
    String codePostal;
    /**
     * A longitude or latitude of exactly 0 makes the screens leave the distance blank.
     */
    double longitude;
    double latitude;
    String dateInscription;
    String pays;
    String taille;
    String nationalite;
    String consignesTelephone;
    String orientationSexuelle;

    String description;

    /**
     * Starts images with a single entry, urlImage, so a new profile always has at least one photo
     * URL, even if that value is null.
     */
    public Profil(String pseudo, String urlImage)
    {
        this.pseudo = pseudo;
        this.urlImage = urlImage;

        images = new ArrayList<>();
        images.add(urlImage);
    }

    public String getUrlImage()
    {
        return urlImage;
    }

    public String getPseudo()
    {
        return pseudo;
    }

    public List<String> getImages()
    {
        return images;
    }

    public void addImage(String urlImage)
    {
        images.add(urlImage);
    }

    /**
     * Appends each URL in the given order after the existing ones; the argument list itself is
     * left unchanged.
     */
    public void addImages(List<String> images)
    {
        for (int i = 0; i < images.size(); i++)
        {
            this.images.add(images.get(i));
        }
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * On the first read with a null or empty description, the fixed French placeholder is written
     * into the field, so later reads and any JSON made afterwards carry that text.
     */
    public String getDescription()
    {
        if (StringUtils.isEmpty(this.description))
        {
            this.description = "Pas de description pour le moment.";
        }
        return this.description;
    }

    public String getOrigines()
    {
        return origines;
    }

    public String getDepartement()
    {
        return departement;
    }

    public String getYeux()
    {
        return yeux;
    }

    public String getCheveux()
    {
        return cheveux;
    }

    public int getAge()
    {
        return age;
    }

    public boolean isFemme()
    {
        return isFemme;
    }

    public boolean isHomo()
    {
        return isHomo;
    }

    public String getTelephone()
    {
        return telephone;
    }

    /**
     * Reads the same field as isWhatsapp below; both return the stored flag.
     */
    public boolean getWhatsapp()
    {
        return whatsapp;
    }

    public String getVille()
    {
        return ville;
    }

    public void setOrigines(String origines)
    {
        this.origines = origines;
    }

    public void setDepartement(String departement)
    {
        this.departement = departement;
    }

    public void setYeux(String yeux)
    {
        this.yeux = yeux;
    }

    public void setCheveux(String cheveux)
    {
        this.cheveux = cheveux;
    }

    public void setAge(int age)
    {
        this.age = age;
    }

    public void setTelephone(String telephone)
    {
        this.telephone = telephone;
    }

    public void setWhatsapp(boolean whatsapp)
    {
        this.whatsapp = whatsapp;
    }

    public boolean isWhatsapp()
    {
        return whatsapp;
    }

    public boolean isOnlySms()
    {
        return onlySms;
    }

    public double getNote()
    {
        return note;
    }

    public void setNote(double note)
    {
        this.note = note;
    }

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public long getNbNotes()
    {
        return nbNotes;
    }

    public void setNbNotes(long nbNotes)
    {
        this.nbNotes = nbNotes;
    }

    public String getEmail()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    /**
     * An empty or null value is reported as the fixed code "75", while the field itself stays
     * empty.
     */
    public String getNumeroDepartement()
    {
        if (StringUtils.isEmpty(this.numeroDepartement)){
            return "75";
        }
        return numeroDepartement;
    }

    public void setNumeroDepartement(String numeroDepartement)
    {
        this.numeroDepartement = numeroDepartement;
    }

    public void setPseudo(String pseudo)
    {
        this.pseudo = pseudo;
    }

    public void setUrlImage(String urlImage)
    {
        this.urlImage = urlImage;
    }

    public void setFemme(boolean femme)
    {
        isFemme = femme;
    }

    public void setHomo(boolean homo)
    {
        isHomo = homo;
    }

    public void setOnlySms(boolean onlySms)
    {
        this.onlySms = onlySms;
    }

    public void setVille(String ville)
    {
        this.ville = ville;
    }

    /**
     * Keeps the caller's list object itself, so later changes made through either reference show
     * in both places.
     */
    public void setImages(List<String> images)
    {
        this.images = images;
    }

    /**
     * Splits on ';': "a.jpg;b.jpg" gives two entries, and a trailing ';' adds no empty entry.
     * Arrays.asList returns a fixed-size list, so addImage or addImages after this setter throw
     * UnsupportedOperationException.
     */
    public void setImages(String images)
    {
        this.images = Arrays.asList(images.split(";"));
    }

    public String getCodePostal()
    {
        return codePostal;
    }

    public void setCodePostal(String codePostal)
    {
        this.codePostal = codePostal;
    }

    public double getLongitude()
    {
        return longitude;
    }

    public void setLongitude(double longitude)
    {
        this.longitude = longitude;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public void setLatitude(double latitude)
    {
        this.latitude = latitude;
    }

    public String getDateInscription()
    {
        return dateInscription;
    }

    public void setDateInscription(String dateInscription)
    {
        this.dateInscription = dateInscription;
    }

    public String getPays()
    {
        return pays;
    }

    public void setPays(String pays)
    {
        this.pays = pays;
    }

    public String getTaille()
    {
        return taille;
    }

    public void setTaille(String taille)
    {
        this.taille = taille;
    }

    public String getNationalite()
    {
        return nationalite;
    }

    public void setNationalite(String nationalite)
    {
        this.nationalite = nationalite;
    }

    public String getConsignesTelephone()
    {
        return consignesTelephone;
    }

    public void setConsignesTelephone(String consignesTelephone)
    {
        this.consignesTelephone = consignesTelephone;
    }

    public String getOrientationSexuelle()
    {
        return orientationSexuelle;
    }

    public void setOrientationSexuelle(String orientationSexuelle)
    {
        this.orientationSexuelle = orientationSexuelle;
    }
}
