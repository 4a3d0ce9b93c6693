/*
 * Full-screen swipe through profiles: it reads back the list stored under "profils" and the tapped
 * index from the intent. It then builds one PagerFragment per profile and opens the pager on that
 * index. Its listProfil field also serves recreated fragments, which read it directly.
 */
package com.telrivik.makemehappy2;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;

import java.util.List;

public class ProfilActivity extends AppCompatActivity
{
    List<Profil> listProfil;

    int position;
    Profil profil;
    int width;
    int height;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profil);

        // Expects extras to be present; the index falls back to 0 when the key is missing.
        position = getIntent().getExtras().getInt("position", 0);

        listProfil = (List<Profil>) Utils.getListObjectFromSharedPreference(ProfilActivity.this, "profils");

        // The index must be smaller than the list size, or get throws.
        profil = listProfil.get(position);

        initWidthHeight();

        gestionViews();
    }

    private void gestionViews()
    {
        ViewPager viewPagerPrincipal = (ViewPager) findViewById(R.id.viewPagerPrincipal);
        PagerAdapter mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        viewPagerPrincipal.setAdapter(mPagerAdapter);
        // Called after setAdapter, so the pages exist and the pager can jump straight to the
        // tapped profile.
        viewPagerPrincipal.setCurrentItem(position);
        // true draws pages in reverse order, which lets the depth transformer stack the outgoing
        // page over the incoming one.
        viewPagerPrincipal.setPageTransformer(true, new DepthPageTransformer());
    }

    private void initWidthHeight()
    {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        height = size.y;
    }

    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter
    {
        public ScreenSlidePagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            // A fresh fragment for each index; the state adapter destroys pages that move out of
            // range and keeps only their saved state.
            return new PagerFragment(ProfilActivity.this, position, listProfil);
        }

        @Override
        public int getCount()
        {
            return listProfil.size();
        }

        @Override
        public int getItemPosition(Object object)
        {
            // POSITION_NONE makes the pager rebuild every page whenever the adapter reports a data
            // change.
            return POSITION_NONE;
        }
    }
}
