/*
 * Holds one city record built by UtilsFiles.listeVilles; its fields are set once through the
 * constructor and only read through getters. The department code is the last constructor argument
 * here but the first field of each file line.
 */
package com.telrivik.makemehappy2;

public class Ville {
    String nom;
    String departement;
    String codePostal;
    double longitude ;
    double latitude;
    String codePostalDepartement;

    public Ville(String nom, String departement, String codePostal, double longitude, double latitude, String codePostalDepartement) {
        this.nom = nom;
        this.departement = departement;
        this.codePostal = codePostal;
        this.longitude = longitude;
        this.latitude = latitude;
        this.codePostalDepartement = codePostalDepartement;
    }

    public String getNom() {
        return nom;
    }

    public String getDepartement() {
        return departement;
    }

    public String getCodePostal() {
        return codePostal;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getCodePostalDepartement() {
        return codePostalDepartement;
    }
}
