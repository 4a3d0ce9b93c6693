/*
 * Supplies a ViewPager with pages that each inflate image_view_pager and load one image URL of a
 * Profil through Glide. The page count is computed once in the constructor. Later changes to the
 * profile's images therefore show only when a new adapter is built.
 */
package com.telrivik.makemehappy2;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

class ViewPagerAdapter extends PagerAdapter{
    private Context mContext;
    int nbVues;
    Profil profil;
    ViewPager viewPager;
    /**
     * With no images list the count is 1, and that page shows the main image.
     */
    public ViewPagerAdapter(Activity context, Profil profil, ViewPager viewPager) {
        mContext = context;
        if(profil.getImages()!=null) {
            nbVues = profil.getImages().size();
        }else{
            nbVues=1;
        }
        this.profil=profil;
        this.viewPager=viewPager;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext)
                .inflate(R.layout.image_view_pager, collection, false);
        ImageView imageView = (ImageView) layout.findViewById(R.id.imageView);
        // URLs are trimmed, so entries with spaces around them still load; position stays below
        // the size read in the constructor.
        String url = profil.getImages() != null ? profil.getImages().get(position).trim() : profil.getUrlImage();
        Glide.with(mContext).load(url).into(imageView);
        // The page is added to the container here, and destroyItem removes the same view.
        collection.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return nbVues;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This test works because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "page"+position;
    }



}
