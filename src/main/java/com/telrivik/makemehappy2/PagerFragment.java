/*
 * Shows one profile as a page of ProfilActivity's pager: a swipeable photo strip with indicator
 * dots, the pseudo, age and distance, a description list, and contact buttons that hand the phone
 * number or email to dialer, SMS, WhatsApp or mail apps through intents. The constructor receives
 * the page index and the shared profile list, reads the last known device location and stores
 * index and location in the fragment arguments. onViewCreated reads them back when the system
 * recreated the page. Then, only if the index falls inside the list, it fills each part of the
 * layout from the chosen Profil.
 */
package com.telrivik.makemehappy2;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.PageIndicatorView;
import com.rd.animation.type.AnimationType;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PagerFragment extends Fragment
{
    /**
     * Profile shown on this page, picked in onViewCreated; the contact click listeners read it
     * when tapped, so it must not change after the listeners are set.
     */
    Profil profil;

    /**
     * Last known device position, or null; kept in the arguments so a recreated page shows the
     * same distance without asking the location service again.
     */
    Location location;
    TextView textView;

    //Variables
    private int currentPage;
    /**
     * Filled by the constructor, or by the activity after a rebuild; the email button starts its
     * chooser through it.
     */
    private Context mContext;
    private RecyclerView rc;

    public final int PARIS = 1;
    public final int TOPSEMAINE = 0;
    public final int FAVORITE = 2;

    List<Profil> listProfil;

    public PagerFragment()
    {

    }

    /**
     * The pager builds pages through this constructor; the system rebuilds them through the
     * no-argument one, and onViewCreated then takes them back from the arguments and the activity.
     */
    @SuppressLint("ValidFragment")
    public PagerFragment(Context context, int position, List<Profil> listProfil)
    {
        // Index of this page inside listProfil; it picks the profile to show.
        this.currentPage = position;
        this.mContext = context;
        this.listProfil = listProfil;

        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            // GPS first, which needs the fine permission, then the network provider; location
            // stays null when neither has a fix or no location permission is granted, and the
            // distance is then left blank.
            if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);//priorité au GPS
            }

            if (location == null)
            {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }

        // Arguments outlive the instance: when the state pager adapter restores pages it uses the
        // no-argument constructor, and only this bundle carries position and location across.
        // Location is Parcelable, so it fits in the bundle, and a null value is stored as null.
        Bundle arguments = new Bundle();
        arguments.putInt("position", position);
        arguments.putParcelable("location", location);
        setArguments(arguments);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_profil, container, false);
    }

    public int getCurrentPage()
    {
        return currentPage;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Rebuilt by the system after a rotation or a restore: the list is the one the activity
        // has read again.
        if (listProfil == null)
        {
            // The no-argument constructor leaves mContext null, and the email button needs it, so
            // the host activity takes its place.
            mContext = getActivity();
            currentPage = getArguments().getInt("position");
            location = getArguments().getParcelable("location");
            // The cast ties this fragment to ProfilActivity as its host; any other host fails here
            // with a ClassCastException.
            listProfil = ((ProfilActivity) getActivity()).listProfil;
        }

        // If the list holds fewer profiles than the page index, the page is left as the bare
        // inflated layout with no data or listeners.
        if ((getCurrentPage() < listProfil.size()))
        {
            profil = listProfil.get(getCurrentPage());

            rc = (RecyclerView) view.findViewById(R.id.recyclerViewProfil);

            rc.setLayoutManager(new GridLayoutManager(getActivity(), 2));

            initRecyclerView();

            gestionTextViewsDessus(view);

            gestionBandeauBas(view);

            UtilsViews.gestionBoutonSignaler(getActivity(), profil, (Button) view.findViewById(R.id.boutonSignaler));

            final ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);
            // The nested photo pager gets its own adapter built from the profile; it is set before
            // the indicator count is read from it below.
            viewPager.setAdapter(new ViewPagerAdapter(getActivity(), profil, viewPager));

            final PageIndicatorView pageIndicatorView = (PageIndicatorView) view.findViewById(R.id.pageIndicatorView);

            // One indicator dot per page of the photo pager.
            pageIndicatorView.setCount(viewPager.getAdapter().getCount());

            // The indicator shows the active dot with a worm animation.
            pageIndicatorView.setAnimationType(AnimationType.WORM);

            // Only page selection matters: each time a photo is settled on, the indicator marks
            // the same index, so dot and photo stay in step.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
            {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
                {

                }

                @Override
                public void onPageSelected(int position)
                {
                    pageIndicatorView.setSelection(position);
                }

                @Override
                public void onPageScrollStateChanged(int state)
                {

                }
            });
        }
    }


    /**
     * Hides the contact actions whose data is missing, then wires each remaining one to an intent.
     * INVISIBLE keeps the space of a hidden button, so the other buttons do not move.
     * StringUtils.isEmpty is true for both null and "".
     */
    private void gestionBandeauBas(View view)
    {
        FloatingActionButton fabTexto = (FloatingActionButton) view.findViewById(R.id.fabTexto);
        FloatingActionButton fabTelephone = (FloatingActionButton) view.findViewById(R.id.fabTelephone);

        Button boutonEnvoyerMail = (Button) view.findViewById(R.id.btn_envoyermail);
        Button boutonWhatsapp = (Button) view.findViewById(R.id.boutonWhatsapp);

        if (StringUtils.isEmpty(profil.getTelephone()))
        {
            fabTelephone.setVisibility(View.INVISIBLE);
            fabTexto.setVisibility(View.INVISIBLE);
        }
        // With no email the whole parent group of the mail button is hidden, not just the button,
        // so anything else in that group goes too.
        if (StringUtils.isEmpty(profil.getEmail()))
        {
            ((ViewGroup)boutonEnvoyerMail.getParent()).setVisibility(View.INVISIBLE);
        }
        // The WhatsApp button depends only on the flag; a profile flagged true but with no phone
        // number still shows it.
        if ( !profil.getWhatsapp())
        {
            boutonWhatsapp.setVisibility(View.INVISIBLE);
        }

        fabTelephone.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // ACTION_DIAL opens the dialer with the number filled in and places no call, so no
                // call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL); //dialer
                intent.setData(Uri.parse("tel:" + profil.getTelephone()));
                startActivity(intent);
            }
        });

        fabTexto.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Uri.fromParts encodes the number as the scheme-specific part, so characters such
                // as '+' or spaces reach the SMS app intact.
                Intent smsIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.fromParts("sms", profil.getTelephone(), null));
                startActivity(smsIntent);
            }
        });

        boutonWhatsapp.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Uri uri = Uri.parse("smsto:" + profil.getTelephone()); //define the recipient
                Intent whatsappIntent = new Intent(Intent.ACTION_SENDTO, uri);
                // Restricting to this package sends the smsto: intent to WhatsApp only; without
                // that app the user is told so.
                whatsappIntent.setPackage("com.whatsapp");
                try
                {
                    startActivity(whatsappIntent);
                }
                catch (ActivityNotFoundException e)
                {
                    Toast.makeText(getActivity(), "WhatsApp n'est pas installé", Toast.LENGTH_SHORT).show();
                }
            }
        });

        boutonEnvoyerMail.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // ACTION_SENDTO with a mailto: URI limits the chooser to mail apps; the subject
                // comes from a string resource, so it follows the device language.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + profil.getEmail())); // only email apps should handle this
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.premierContact));
                mContext.startActivity(Intent.createChooser(intent, "Envoyer un email"));
            }
        });

    }

    /**
     * Fills the header: pseudo, distance and age. The distance field is cleared first and set only
     * when both a device location and non-zero profile coordinates exist. A latitude or longitude
     * of exactly 0 counts as unknown.
     */
    private void gestionTextViewsDessus(View view)
    {
        TextView tvTitre = (TextView) view.findViewById(R.id.tvTitre);
        TextView tvNbKm = (TextView) view.findViewById(R.id.tvNbKm);
        TextView tvAge = (TextView) view.findViewById(R.id.tvAge);

        tvTitre.setText(profil.getPseudo());
        tvNbKm.setText("");
        if ((location != null) && (profil.getLatitude() != 0) && (profil.getLongitude() != 0))
        {
            double distance = Utils.distance(profil.getLatitude(), profil.getLongitude(), location.getLatitude(), location.getLongitude());
            // The cast truncates: a distance of 3.8 km is shown as "3 km", and anything under 1 km
            // is shown as "0 km".
            int distanceInt = (int) distance;
            tvNbKm.setText(distanceInt + " km");
        }
        // An age of 0 means unknown and hides the label, though its text is still set just below.
        if (profil.getAge() == 0)
        {
            tvAge.setVisibility(View.INVISIBLE);
        }
        tvAge.setText(profil.getAge() + " " + getString(R.string.ans));
    }

    /**
     * Sets the description list's adapter, built from the current profile, so profil and rc must
     * be assigned before this call.
     */
    public void initRecyclerView()
    {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), linearLayoutManager.getOrientation())
        {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
            {
                outRect.right = 5;
                outRect.left = 5;
                outRect.bottom = 0;
                outRect.top = 0;
            }
        };

        GridLayoutManager mgr = new GridLayoutManager(getActivity(), 2);
        rc.setLayoutManager(mgr);

        // The last setLayoutManager call decides the layout: a single vertical column whose items
        // keep their own heights.
        rc.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        rc.setAdapter(new DescriptionAdapter(getActivity(), profil));
    }

}
