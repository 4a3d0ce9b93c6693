/*
 * Runs a five-slide onboarding pager that the user moves through with next and previous buttons.
 * Three slides hold the user back until they act: a location slide, a city slide where a listed
 * city must be chosen, and a terms slide where a checkbox must be ticked. Each page selection
 * posts setListenersViewpager, which sets the button bar, the swipe lock and the icon, and wires
 * the widgets of the shown slide. A position from the fused provider, with a LocationManager
 * fallback, prefills the city field with the nearest city from villes.txt. Finishing the last
 * slide stores a first-launch flag and opens MainActivity.
 */
package com.telrivik.makemehappy2;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.rd.PageIndicatorView;
import com.rd.animation.type.AnimationType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The activity is its own success and failure listener, so getLastLocation results arrive in
 * onSuccess and onFailure below.
 */
public class WelcomeActivity extends AppCompatActivity implements OnSuccessListener<Location>, OnFailureListener {

    ViewPager viewPager;
    Button btnNext, btnPrecedent;
    TextView textViewText;

    AppCompatAutoCompleteTextView appCompatAutoCompleteTextView;

    /**
     * Slide layouts indexed by pager position; the checks on positions 2, 3 and 4 throughout refer
     * to the third, fourth and fifth entries here.
     */
    int[] layouts;
    /**
     * Filled once in onCreate; slide 3 setup and the next-button check both read it.
     */
    List<Ville> listeVilles;
    String wantPermission = Manifest.permission.ACCESS_FINE_LOCATION;
    int width, height;
    PageIndicatorView pageIndicatorView;
    /**
     * Last known position, written by onSuccess and setLocationCauseSuccess; null until one of
     * them finds a position.
     */
    Location location;
    /**
     * Cached nearest city name; onSuccess sets it back to null when a non-null position arrives,
     * so slide 3 recomputes it.
     */
    String villeProche;
    /**
     * Names shown in the city dropdown, rebuilt each time slide 3 is set up; it stays null until
     * that first happens.
     */
    List<String> listVillesArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Must run before the terms dialog is opened, since that dialog is sized from width and
        // height.
        initWidthHeight();
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        LinearLayout dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);
        btnNext = (Button) findViewById(R.id.btn_next);
        btnPrecedent = (Button) findViewById(R.id.btn_skip);
        textViewText = (TextView) findViewById(R.id.textViewPresentation);

        layouts = new int[]{
                R.layout.welcome_slide1,
                R.layout.welcome_slide2,
                R.layout.welcome_slide4,
                R.layout.welcome_slide5,
                R.layout.welcome_slide6
        };
        // Loaded before gestionViewPage so the list exists when slide 3 is wired.
        listeVilles = UtilsFiles.listeVilles(this,"villes.txt");
        UtilsViews.makeStatusBarTransparent(this);
        gestionViewPage();
        ajouterListenerBoutonSuivantPrecedent();
    }


    private void ajouterListenerBoutonSuivantPrecedent() {
        btnPrecedent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the upper bound is checked; the button is hidden on slide 0 by
                // onPageSelected, so -1 is normally not reached.
                int current = getItem(-1);
                if(current < layouts.length){
                    viewPager.setCurrentItem(current);
                }
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checking for last page
                // if last page home screen will be launched
                if (getItem(0) == 3) {
                    // The typed text must equal a list entry exactly (List.contains is
                    // case-sensitive), so a name differing only in case is refused.
                    String villeSelectionne = appCompatAutoCompleteTextView.getText().toString();
                    // Si l'utilisateur n'a pas selectionné de ville, on ne passe pas cette page
                    if(!(listeVilles.size()>0 && listVillesArrayList.contains(villeSelectionne))){
                        Toast.makeText(WelcomeActivity.this, R.string.veuillerCliquer, Toast.LENGTH_SHORT).show();
                    } else {
                        // Same preference key as the dropdown choice in
                        // ajouterListenerAutoComplete, so either path leaves the same stored city.
                        Utils.storeStringToSharedPreference(WelcomeActivity.this, villeSelectionne, "villeSelectionnee");
                        pageSuivante();
                    }
                } else if (getItem(0) == 4) {
                    // Clears the first-launch flag before leaving; finish removes this activity so
                    // back does not return to the slides.
                    Utils.storeBooleanToSharedPreference(WelcomeActivity.this, false, "firstTimeLaunch");
                    Intent i = new Intent(WelcomeActivity.this, MainActivity.class);
                    startActivity(i);
                    finish();

                } else {
                    // move to next screen
                    pageSuivante();
                }
            }
        });
    }

    private void gestionViewPage() {
        // The adapter inflates slides on demand, so slide widgets can only be looked up after the
        // pager has built them.
        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
        pageIndicatorView = (PageIndicatorView) findViewById(R.id.pageIndicatorView);
        // The indicator is not bound to the pager; onPageSelected moves its selection by hand.
        pageIndicatorView.setCount(layouts.length);
        pageIndicatorView.setAnimationType(AnimationType.WORM);
    }

    /**
     * On the last slide current becomes 5, which is not below layouts.length, so nothing happens.
     */
    private void pageSuivante(){
        int current = getItem(1);
        if(current < layouts.length){
            viewPager.setCurrentItem(current);
        }
    }

    /**
     * Consuming every touch stops swiping, so a locked slide can only be left through the buttons
     * the code shows.
     */
    private void disableTouchViewPager(){
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Returning false hands touches back to the pager so swiping works again.
     */
    private void activateTouchViewPager(){
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * Offset from the current slide: 0 gives the current position, 1 the next, -1 the previous.
     */
    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            if(position==0){
                btnPrecedent.setVisibility(View.INVISIBLE);
            } else {
                btnPrecedent.setVisibility(View.VISIBLE);
            }
            pageIndicatorView.setSelection(position);
            // Posted: after a rotation the pager selects its restored slide before inflating it.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    setListenersViewpager(position);
                }
            });
            // Unticking on every page change means the terms box must be ticked again after
            // leaving slide 4; the change listener then hides the bar only when slide 4 is
            // current.
            AppCompatCheckBox appCompatCheckBox = (AppCompatCheckBox) viewPager.findViewById(R.id.appCompatCheckBox);
            if(appCompatCheckBox!=null){
                appCompatCheckBox.setChecked(false);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * Runs after every selection and sets new click listeners, replacing those from an earlier
     * visit to the same slide.
     */
    private void setListenersViewpager(int position){
        afficherOuCacherBoutons(position);
        // Slide 2 asks for location: enable either fetches a location and moves to the next page,
        // or requests the permission, whose result then moves to the next page.
        if(position==2){
            Button boutonActiverGeolocalisation = (Button) viewPager.findViewById(R.id.btnActiverGeolocalisation);
            Button boutonIgnorer = (Button) viewPager.findViewById(R.id.btnIgnorer);
            boutonActiverGeolocalisation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLocation is asynchronous, so the next slide is shown before onSuccess
                    // stores any position.
                    if(checkPermission(wantPermission)){
                        getLocation();
                        pageSuivante();
                    } else {
                        // The request code is matched in onRequestPermissionsResult, which
                        // advances the page itself.
                        ActivityCompat.requestPermissions(WelcomeActivity.this,
                                new String[]{wantPermission},
                                MY_PERMISSION_REQUEST_ACCESS_FINE_LOCATION);
                    }
                }
            });
            boutonIgnorer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pageSuivante();
                }
            });
        } else if(position == 3){
            appCompatAutoCompleteTextView = (AppCompatAutoCompleteTextView) viewPager.findViewById(R.id.appCompatAutoCompleteTextView);
            // Rebuilt on each visit in the order of listeVilles, so the dropdown and the
            // next-button check use the same names.
            listVillesArrayList = new ArrayList<>();
            for(Ville ville : listeVilles){
                listVillesArrayList.add(ville.getNom());
            }
            // ArrayAdapter is given a String array copied element by element from the list.
            String [] villes = new String[listVillesArrayList.size()];
            for(int i = 0; i<listVillesArrayList.size(); i++){
                villes[i] = listVillesArrayList.get(i);
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, villes);
            appCompatAutoCompleteTextView.setAdapter(adapter);
            if(Utils.isPermissionLocationAccepted(this)){
                // The nearest city is kept in villeProche until a position arrives in onSuccess;
                // with no location permission the field is prefilled with "Paris" instead.
                if(villeProche==null || villeProche.isEmpty()){
                    // getVilleProche may only start an asynchronous lookup, so the first visit can
                    // still get "Paris"; once onSuccess clears villeProche with a real position,
                    // the next visit recomputes.
                    villeProche = getVilleProche();
                    appCompatAutoCompleteTextView.setText(villeProche);
                }
            } else {
                appCompatAutoCompleteTextView.setText("Paris");
            }
            // Passes the freshly built list so the dropdown listener and the adapter refer to the
            // same names.
            ajouterListenerAutoComplete(appCompatAutoCompleteTextView, listVillesArrayList);
        } else if(position == 4){
            gestionCheckBox();
        } else {
            ((ViewGroup)btnNext.getParent()).setVisibility(View.VISIBLE);
            // Slides 0 and 1 land here: the bar was already made visible by
            // afficherOuCacherBoutons, and swiping is re-enabled.
            activateTouchViewPager();
        }
    }

    private void gestionCheckBox() {
        // Declared final because the span and checkbox listeners below capture it.
        final AppCompatCheckBox checkBox = (AppCompatCheckBox) viewPager.findViewById(R.id.appCompatCheckBox);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Tapping the link text would also toggle the box, so it is forced unticked while
                // the terms are read.
                checkBox.setChecked(false);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(WelcomeActivity.this, R.style.AlertDialogCustom);
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.dialog_conditions_generales, null);
                TextView textViewConditions = (TextView) dialogView.findViewById(R.id.textViewConditions);
                try {
                    // On IOException the text view stays empty but the dialog still opens.
                    String conditions = UtilsFiles.getStringFromRaw(WelcomeActivity.this, R.raw.cgu);
                    textViewConditions.setText(conditions);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                dialogBuilder.setView(dialogView);
                AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.show();
                // Three quarters of the width by half the height: on a 1080x1920 display the
                // dialog becomes 810x960 pixels.
                alertDialog.getWindow().setLayout(width * 3 / 4, height / 2);
                alertDialog.show();
            }
        };
        String links = getString(R.string.conditionsGénéralesdutilisation);
        SpannableString ss = new SpannableString(links);
        // The span covers the whole link string, so every character of it opens the dialog.
        ss.setSpan(clickableSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // expandTemplate puts the spanned text in place of ^1, keeping its span, so only that part
        // of the sentence is clickable.
        CharSequence text = TextUtils.expandTemplate("Je certifie avoir lu et accepté" +
                " les ^1 de l'application.", ss);

        checkBox.setText(text);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking shows the bar holding the next button, which on slide 4 finishes
                // onboarding.
                if(isChecked){
                    ((ViewGroup)btnNext.getParent()).setVisibility(View.VISIBLE);
                } else {
                    // The position test keeps an untick done by onPageSelected, while moving off
                    // slide 4, from hiding the bar on another slide.
                    if (getItem(0) == 4){
                        ((ViewGroup)btnNext.getParent()).setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        checkBox.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Choosing a suggestion from the dropdown stores that city and advances straight to the next
     * slide.
     */
    private void ajouterListenerAutoComplete(AppCompatAutoCompleteTextView appCompatAutoCompleteTextView, List<String> listVillesArrayList) {
        // The parameter hides the field of the same name; the listener reads the text of the
        // parameter view.
        appCompatAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Utils.storeStringToSharedPreference(WelcomeActivity.this, appCompatAutoCompleteTextView.getText().toString(), "villeSelectionnee");
                pageSuivante();
            }
        });
    }

    /**
     * Linear scan for the minimum distance; with <= a tie goes to the later city, so distances 12,
     * 5, 5 pick the third city.
     */
    private String getVilleProche() {
        double distanceMin = Double.MAX_VALUE;
        String retour = "";
        // The lookup answers later, so location usually stays null for the rest of this call when
        // it started null.
        if(location==null)
            getLocation();
        for(Ville ville : listeVilles){
            if(location!=null && StringUtils.isNotBlank(ville.getLatitude() + "") && StringUtils.isNotBlank(ville.getLongitude() + "")){
                double distance = Utils.distance(ville.getLatitude(), ville.getLongitude(), location.getLatitude(), location.getLongitude());
                if(distance <= distanceMin){
                    retour = ville.getNom();
                    distanceMin = distance;
                }
            }
        }
        // Empty when location is null or the list has no usable city; "Paris" is returned then.
        if(retour.isEmpty()){
            retour = "Paris";
        }
        return retour;
    }

    private void afficherOuCacherBoutons(int position) {
        // Slides 2 and 4 hide the button bar: slide 2 moves on through its own buttons and slide 4
        // through the checkbox.
        if(position==2 || position == 4){
            ((ViewGroup)btnNext.getParent()).setVisibility(View.INVISIBLE);
        } else {
            ((ViewGroup)btnNext.getParent()).setVisibility(View.VISIBLE);
        }
        // Swipe is locked on slides 2 and 3 so the user cannot skip the location question or the
        // city choice by swiping.
        if(position ==2 || position == 3){
            disableTouchViewPager();
        } else {
            activateTouchViewPager();
        }
        // The icon is hidden only on the terms slide.
        ImageView imageView = (ImageView) findViewById(R.id.imageViewIcone);
        if(position == 4){
            imageView.setVisibility(View.INVISIBLE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pixel size of the default display, read once in onCreate and used for the terms dialog size.
     */
    private void initWidthHeight() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        height = size.y;
    }

    /**
     * True only on API 23 or higher when the permission is granted; below API 23 the result stays
     * false.
     */
    private boolean checkPermission(String permission){
        boolean permissionGranted = false;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            int result = ContextCompat.checkSelfPermission(this, permission);
            if (result == PackageManager.PERMISSION_GRANTED){
                permissionGranted = true;
            } else {
                permissionGranted = false;
            }
        }
        return permissionGranted;
    }

    private void getLocation(){
        // Without the permission nothing is requested, and location keeps its value.
        if(checkPermission(wantPermission)){
            FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
                // The last known position may be null; onSuccess handles that case through the
                // LocationManager fallback.
                mFusedLocationClient.getLastLocation().addOnSuccessListener(this)
                        .addOnFailureListener(this);
        }
    }

    /**
     * Failures are ignored, so location keeps its previous value.
     */
    @Override
    public void onFailure(@NonNull Exception e) {

    }

    @Override
    public void onSuccess(Location location) {
        this.location = location;
        if(this.location==null){
            // A null result from the fused provider triggers the synchronous LocationManager
            // lookup, which may also give null.
            setLocationCauseSuccess();
        }
        // The city slide then looks for the nearest city again, instead of a fallback kept before.
        if(this.location!=null){
            villeProche = null;
        }
    }

    // Repli sur la dernière position connue du GPS, puis du réseau
    private void setLocationCauseSuccess() {
        // Either fine or coarse permission is enough here, and the result may still be null when
        // no provider has a stored fix.
        LocationManager locationManager =
                (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
            location =
                    locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if(location==null) {
                location =
                        locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }
    }

    /**
     * Request code passed with requestPermissions and matched in the switch below.
     */
    final int MY_PERMISSION_REQUEST_ACCESS_FINE_LOCATION = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSION_REQUEST_ACCESS_FINE_LOCATION: {
                // An empty result array, as when the request is interrupted, is treated like a
                // refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(WelcomeActivity.this, "Permission acceptée", Toast.LENGTH_SHORT).show();
                    // Stores acceptance, which slide 3 later reads through
                    // Utils.isPermissionLocationAccepted to choose between the nearest city and
                    // "Paris".
                    Utils.storePermissionLocationAccepted(WelcomeActivity.this);
                    setLocationCauseSuccess();
                } else {
                    Toast.makeText(WelcomeActivity.this, "Permission refusée", Toast.LENGTH_SHORT).show();
                }
                // Runs after either outcome, so the location slide always moves on once the dialog
                // closes.
                pageSuivante();
            }
        }
    }

    /**
     * Inner class so it can read layouts and call getSystemService of the activity.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        LayoutInflater layoutInflater;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with attachToRoot false and then added by hand, because instantiateItem
            // must add the view to the container itself.
            View view = layoutInflater.inflate(layouts[position], container, false);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // The inflated view is itself the page key, so identity comparison is enough.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // Removes the page the pager no longer keeps, so later lookups through the pager no
            // longer find its widgets.
            container.removeView(view);
        }
    }



}
