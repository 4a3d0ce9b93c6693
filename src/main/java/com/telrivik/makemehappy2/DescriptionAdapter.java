/*
 * Builds the profile page's row texts once, in the constructor, into lignes. Each row is inflated
 * from ligne_description, and its single TextView gets the string at the same position. Nothing in
 * this class changes the list after the constructor, so getItemCount and onBindViewHolder always
 * agree on the rows.
 */
package com.telrivik.makemehappy2;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Rows of the profile page: the description first, then one "label : value" row for each field
 * that the profile fills.
 */
class DescriptionAdapter extends RecyclerView.Adapter
{
    /**
     * Row texts in display order; the string at index i is the text bound at position i.
     */
    List<String> lignes = new ArrayList<>();

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        public TextView textViewLigne;

        public MyViewHolder(View view)
        {
            super(view);

            // Looked up once per holder, so binding does not search the row's view tree again.
            textViewLigne = (TextView) view.findViewById(R.id.textViewLigne);
        }
    }

    public DescriptionAdapter(Activity context, Profil profil)
    {
        // Added without any check, so the description is always the row at position 0. The
        // labelled rows follow in this fixed order.
        lignes.add(profil.getDescription());
        ajouterLigne(context, R.string.ville, profil.getVille());
        ajouterLigne(context, R.string.origines, profil.getOrigines());
        ajouterLigne(context, R.string.yeux, profil.getYeux());
        ajouterLigne(context, R.string.cheveux, profil.getCheveux());
        ajouterLigne(context, R.string.taille, profil.getTaille());
        ajouterLigne(context, R.string.nationalite, profil.getNationalite());
        ajouterLigne(context, R.string.orientationSexuelle, profil.getOrientationSexuelle());
        ajouterLigne(context, R.string.consignesTelephone, profil.getConsignesTelephone());
    }

    /**
     * Appends the label read from string resources, then " : ", then the value: label "Ville" and
     * value "Paris" give "Ville : Paris". A null or empty value adds no row, so the later rows
     * move up.
     */
    private void ajouterLigne(Activity context, int idLabel, String valeur)
    {
        if (StringUtils.isNotEmpty(valeur))
        {
            lignes.add(context.getString(idLabel) + " : " + valeur);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent only
        // lets the layout's params be resolved.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ligne_description, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * The cast holds because onCreateViewHolder only creates MyViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        ((MyViewHolder)holder).textViewLigne.setText(lignes.get(position));
    }

    @Override
    public int getItemCount()
    {
        return lignes.size();
    }
}
