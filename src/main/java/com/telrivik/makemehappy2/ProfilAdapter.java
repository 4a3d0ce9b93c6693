/*
 * Feeds a list of profile cards to a RecyclerView: each square card shows photo, pseudo, age and
 * distance. A tap on the photo stores the whole list under "profils" and opens ProfilActivity at
 * that index. The device location is read once at construction, so distances stay fixed for the
 * life of the adapter.
 */
package com.telrivik.makemehappy2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

class ProfilAdapter extends RecyclerView.Adapter
{
    List<Profil> listProfil;
    Context mContext;
    SharedPreferences preferences;

    /**
     * Last known position, GPS first and then network; null when no permission is granted or no
     * provider has a fix, and the distance is then left blank.
     */
    Location location;

    /**
     * Screen width in pixels from the caller; each card's size is derived from it.
     */
    private final int width;
    private final int height;

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        public TextView tvTitre;
        public TextView tvNbKm;
        public TextView tvAge;
        public ImageView imageView;
        public CardView cardView;

        public MyViewHolder(View view)
        {
            super(view);

            tvTitre = (TextView) view.findViewById(R.id.tvTitre);
            tvNbKm = (TextView) view.findViewById(R.id.tvNbKm);
            tvAge = (TextView) view.findViewById(R.id.tvAge);
            imageView = (ImageView) view.findViewById(R.id.imageViewIcone);
            cardView = (CardView) view.findViewById(R.id.cardResultat);
        }

    }

    public ProfilAdapter(Context context, List<Profil> listProfil, SharedPreferences preferences, int height, int width)
    {
        mContext = context;
        this.listProfil = listProfil;
        this.preferences = preferences;
        this.height = height;
        this.width = width;

        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);//priorité au GPS

            if(location == null){
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_profil, parent, false);

        // Square cards half the screen wide, less 16 px: a 1080 px screen gives 524 × 524 px.
        // Margin values are in pixels too.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width/2 - 16, width/2 - 16);
        params.setMargins(0, 8, 0, 0);
        itemView.setLayoutParams(params);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        final Profil profil = listProfil.get(position);

        ((MyViewHolder)holder).tvTitre.setText(profil.getPseudo());

        // Visibility is set in both branches because recycled holders keep the state left by the
        // profile they last showed.
        if (profil.getAge() == 0)
        {
            ((MyViewHolder)holder).tvAge.setVisibility(View.INVISIBLE);
        }
        else
        {
            ((MyViewHolder)holder).tvAge.setVisibility(View.VISIBLE);
        }
        ((MyViewHolder)holder).tvAge.setText(profil.getAge() + " "+ mContext.getString(R.string.ans));

        ((MyViewHolder)holder).tvNbKm.setText("");
        // The text is cleared first for the same recycling reason; otherwise a previous card's
        // distance would show. Coordinates of exactly 0 count as unknown.
        if ((location != null) && (profil.getLatitude() != 0) && (profil.getLongitude() != 0))
        {
            double distance = Utils.distance(profil.getLatitude(), profil.getLongitude(), location.getLatitude(), location.getLongitude());
            // Truncated, not rounded: 12.9 km shows as "12 km".
            int distanceInt = (int) distance;
            ((MyViewHolder)holder).tvNbKm.setText(distanceInt + " km");
        }

        // Glide loads the main image URL into the card's view asynchronously.
        Glide.with(mContext).load(profil.getUrlImage()).into(((MyViewHolder)holder).imageView);

        ((MyViewHolder)holder).imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent  intent = new Intent(mContext, ProfilActivity.class);

                // The list is written out before launch because ProfilActivity reads it back from
                // preferences under the same key rather than from the intent.
                Utils.storeObjectToSharedPreference(mContext, listProfil, "profils");

                // position is the index captured when this holder was bound, so it points into the
                // list that was just stored.
                intent.putExtra("position", position);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return listProfil.size();
    }
}
