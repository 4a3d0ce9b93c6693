/*
 * Wires the home screen of MainActivity and its dialogs. It covers the filter spinners, a
 * department picker with autocompletion, an age range dialog with two SeekBars, the profile grid,
 * the mail buttons and the system bar flags. Filter choices live partly in the spinners and partly
 * in shared preferences under "departement", "minAge" and "maxAge", written through Utils. Each
 * change calls the activity's filtrer method, while the static filtrer here reads those same
 * spinners and preferences back to pick matching profiles. gestionRecyclerView runs that filter
 * and hands the result to a ProfilAdapter in a two-column grid. The static methods keep no state
 * of their own.
 */
package com.telrivik.makemehappy2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import de.cketti.mailto.EmailIntentBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Classe qui contient des fonctions utiles pour la création des déférentes vues de la page d'acceuil de l'application
 * Elle contient notamment la fonction qui permet de créer les listes déroulantes, de configurer le recyclerView, de filtrer les
 * éléments etc..
 */

public class UtilsViews {

    /**
     * Fonction qui permet la gestion des spinner de l'acceuil
     * @param context
     * @param idStringArray
     * @param idSpinner
     */
    public static void gestionSpinner(final MainActivity context, int idStringArray, int idSpinner) {
        //spinners
        final String[] stringArray = context.getResources().getStringArray(idStringArray);
        // The id must belong to the activity's current layout and to an AppCompatSpinner,
        // otherwise the cast or the next calls fail.
        final AppCompatSpinner spinner = (AppCompatSpinner) context.findViewById(idSpinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                R.layout.spinner_item, stringArray);
        adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        spinner.setAdapter(adapter);
        // Spinners also report their initial selection after layout, so filtering can run once per
        // spinner without any user action.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen value is not passed along; the static filtrer reads each spinner's
                // selected item directly.
                context.filtrer();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Fonction qui permet de gérer le click sur la liste déroulante des départements
     * @param context
     * @param idSpinner
     */
    public static void gestionTextViewCreateDialog(final MainActivity context, int idSpinner) {
        //spinner
        final TextView spinner = (TextView) context.findViewById(idSpinner);
        spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The asset is read again on each click rather than cached; a missing file gives
                // an empty suggestion list plus a Toast.
                final List<String> listeDepartements = UtilsFiles.listeDepartements(context, "departementsFr.txt");

                //Calculate window height and width
                Display display = context.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                final int width = size.x;
                final int height = size.y;

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
                LayoutInflater inflater = context.getLayoutInflater();

                View dialogView = inflater.inflate(R.layout.dialog_departements, null);
                dialogBuilder.setView(dialogView);

                final AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.show();

                // The size must be set after show(), because showing the dialog applies its window
                // layout. A 1080 by 1920 display gives 1080*3/4 = 810 by 1920/5 = 384 pixels, with
                // integer division truncating.
                alertDialog.getWindow().setLayout(width*3/4, height/5);

                final AppCompatAutoCompleteTextView appCompatAutoCompleteTextView = (AppCompatAutoCompleteTextView) dialogView.findViewById(R.id.appCompatAutoCompleteTextView);

                NamesAdapter namesAdapter = new NamesAdapter(context, R.layout.dialog_departements, R.id.lbl_name, listeDepartements);
                appCompatAutoCompleteTextView.setAdapter(namesAdapter);

                // Focus is requested so the user can type into the field as soon as the dialog
                // appears.
                appCompatAutoCompleteTextView.requestFocus();
                appCompatAutoCompleteTextView.setShowSoftInputOnFocus(true);

                appCompatAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The entry is stored as-is; filtrer later needs it in "code;name" form,
                        // because it splits on ';' and reads both parts.
                        alertDialog.dismiss();
                        //recuperation des critères de filtrage
                        Utils.storeStringToSharedPreference(context, (String) parent.getItemAtPosition(position), "departement");
                        // This runs after the preference is written, so the filter sees the newly
                        // chosen department.
                        context.filtrer();
                    }
                });
            }
        });
    }

    /**
     * Fonction qui permet de gérer le Dialog qui s'ouvre lorsque l'on clique sur la tranche d'âge.
     * @param context
     * @param id
     */
    public static void gestionTextViewAgeCreateDialog(final MainActivity context, int id) {
        //spinner
        final TextView tvAge = (TextView) context.findViewById(id);
        tvAge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Calculate window height and width
                final Display display = context.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                final int width = size.x;
                final int height = size.y;

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
                LayoutInflater inflater = context.getLayoutInflater();

                final View dialogView = inflater.inflate(R.layout.dialog_age, null);
                dialogBuilder.setView(dialogView);

                final AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.show();

                final TextView tvMin = (TextView) dialogView.findViewById(R.id.textViewMinAge);
                final TextView tvMax = (TextView) dialogView.findViewById(R.id.textViewMaxAge);
                final SeekBar seekBarMin = (SeekBar) dialogView.findViewById(R.id.seekBarMin);
                final SeekBar seekBarMax = (SeekBar) dialogView.findViewById(R.id.seekBarMax);

                // Each bar is half the screen wide and a tenth of the screen tall.
                seekBarMin.setLayoutParams(new LinearLayout.LayoutParams(width/2, height/10));
                seekBarMax.setLayoutParams(new LinearLayout.LayoutParams(width/2, height/10));
                // A bar's progress is an age minus 18: progress 0 is 18, and the maximum of 60 set
                // below is 78. The defaults 18 and 60 map to progress 0 and 42.
                int minAge = Utils.getIntFromPreferences(context, "minAge", 18);
                int maxAge = Utils.getIntFromPreferences(context, "maxAge", 60);
                tvMin.setText(minAge + " "+context.getString(R.string.ans));
                tvMax.setText(maxAge + " "+ context.getString(R.string.ans));
                // The listeners are attached only afterwards, so restoring the saved positions
                // here writes no preference and triggers no filtering.
                seekBarMin.setProgress(minAge-18);
                seekBarMax.setProgress(maxAge-18);
                seekBarMin.setMax(60);
                seekBarMax.setMax(60);
                seekBarMin.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        tvMin.setText(""+(progress+18));
                        // This keeps min below max. If min reaches or passes max and max can still
                        // grow, max moves to min plus 1: max at 20 (age 38) with min dragged to 20
                        // makes max 21 (age 39). That call fires the max listener, which stores
                        // maxAge and filters too. With max already at 60, it cannot move and both
                        // bars can read 78.
                        if(progress>=seekBarMax.getProgress() && seekBarMax.getMax()>progress){
                            seekBarMax.setProgress((progress+1));
                        }
                        // The age is stored, not the raw progress.
                        Utils.storeIntToSharedPreference(context,progress+18, "minAge");
                        // The summary reads both bars' current progress, so it includes any push
                        // just applied to the other bar.
                        majTextViewAge(context, seekBarMin.getProgress()+18, seekBarMax.getProgress()+18, tvAge);
                        context.filtrer();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                seekBarMax.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        tvMax.setText(""+(progress+18));
                        // Mirror rule: min 30 with max dragged to 30 makes min 29. With min at 0
                        // nothing moves, so both bars can read 18.
                        if(progress<=seekBarMin.getProgress() && seekBarMin.getProgress()>0){
                            seekBarMin.setProgress(progress-1);
                        }
                        Utils.storeIntToSharedPreference(context,progress+18, "maxAge");
                        context.filtrer();
                        majTextViewAge(context, seekBarMin.getProgress()+18, seekBarMax.getProgress()+18, tvAge);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
            }
        });
    }

    /**
     * Same text as the overload below, but it uses the given values instead of the stored ones.
     * The trailing " ans" is literal here, while the dialog labels use R.string.ans.
     */
    public static void majTextViewAge(final MainActivity context, int minAge, int maxAge, TextView tvAge){
        tvAge.setText(minAge + " "+context.getString(R.string.a)+" "+maxAge+" ans");
    }

    public static void majTextViewAge(final MainActivity context, int id){
        // Same defaults as the dialog, so the label shows 18 to 60 before any range has been
        // saved.
        int minAge = Utils.getIntFromPreferences(context, "minAge", 18);
        int maxAge = Utils.getIntFromPreferences(context, "maxAge", 60);
        TextView tvAge = (TextView) context.findViewById(id);
        tvAge.setText(minAge + " "+context.getString(R.string.a)+" "+maxAge+" ans");
    }

    /*
    fonction qui permet d'afficher le recyclerView de la page d'acceuil de l'application servant à visualiser les annonces des differentes personnes
     */
    public static void gestionRecyclerView(Activity context, List<Profil> listProfils, int width, int height){
        RecyclerView rc = (RecyclerView) context.findViewById(R.id.recyclerCategory);
        rc.setLayoutManager(new GridLayoutManager(context,2));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        // The grid has two columns; this manager is the one left on the RecyclerView.
        rc.setLayoutManager(gridLayoutManager);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        //filter
        List<Profil> listProfilsFiltres = filtrer(context, listProfils);
        // A new adapter replaces any previous one on each call and receives only the filtered
        // profiles.
        rc.setAdapter(new ProfilAdapter(context,listProfilsFiltres, preferences, height, width));
    }

    /**
     * Fonction qui permet de filtrer une liste de profils nottament par departement, par âge, par origines
     * @param context
     * @param listProfils
     * @return
     */
    public static List<Profil> filtrer(Activity context, List<Profil> listProfils){
        //spinners
        AppCompatSpinner spinnerOrigines = (AppCompatSpinner) context.findViewById(R.id.spinnerOrigines);
        AppCompatSpinner spinnerYeux = (AppCompatSpinner) context.findViewById(R.id.spinnerYeux);
        AppCompatSpinner spinnerCheveux = (AppCompatSpinner) context.findViewById(R.id.spinnerCheveux);
        Button textViewDepartement = (Button) context.findViewById(R.id.spinnerDepartements);
        // "75;Paris" is used when no department is saved. The stored text needs a ';' followed by
        // a name, or the [1] index throws ArrayIndexOutOfBoundsException.
        String departement = Utils.getStringFromPreferences(context, "departement", "75;Paris");
        textViewDepartement.setText(departement.split(";")[1]);
        //recuperation des critères de filtrage
        String origines = spinnerOrigines.getSelectedItem().toString();
        String yeux = spinnerYeux.getSelectedItem().toString();
        String cheveux = spinnerCheveux.getSelectedItem().toString();
        int minAge = Utils.getIntFromPreferences(context, "minAge", 18);
        int maxAge = Utils.getIntFromPreferences(context, "maxAge", 60);
        //creation de la liste des profils filtrés
        List<Profil> listProfilsFiltrer = new ArrayList<Profil>();
        // A profile is kept only if it passes every test in turn: department, origins, eyes, hair,
        // then age.
        for(Profil profil : listProfils) {
            String numeroDepartementProfil = profil.getNumeroDepartement();
            // Codes are compared exactly after trimming both sides: with "75;Paris" saved, a
            // profile numbered " 75" passes but "075" does not.
            if (departement.split(";")[0].trim().equals(numeroDepartementProfil.trim())) {
                String originesProfil = StringUtils.stripAccents(profil.getOrigines());
                // Origins match as an accent-stripped, case-insensitive substring, so a choice
                // "Afrique" keeps a profile "afrique du nord". ArrayAdapter item ids equal
                // positions, so id 0, the first entry, turns this test off.
                if(StringUtils.containsIgnoreCase(originesProfil, StringUtils.stripAccents(origines)) || spinnerOrigines.getSelectedItemId()==0){
                    String yeuxProfil = StringUtils.stripAccents(profil.getYeux());
                    // Eyes and hair need full equality, ignoring case and accents; the first entry
                    // again turns the test off.
                    if (StringUtils.stripAccents(yeux).equalsIgnoreCase(yeuxProfil) || spinnerYeux.getSelectedItemId()==0) {
                        String cheveuxProfil = StringUtils.stripAccents(profil.getCheveux());
                        if (StringUtils.stripAccents(cheveux).equalsIgnoreCase(cheveuxProfil) || spinnerCheveux.getSelectedItemId()==0) {
                            //gestion age
                            if (profil.getAge()==0 || (profil.getAge()>=minAge && profil.getAge()<=maxAge)) {
                                listProfilsFiltrer.add(profil);
                            }
                        }
                    }
                }
            }
        }
        return listProfilsFiltrer;
    }

    /**
     * Bouton qui permet d'ouvrir un email adressé au développeur afin de déposer une annonce
     * @param context
     * @param width
     * @param height
     */
    public static void gestionBoutonDeposerUneAnnonce(final Activity context, int width, int height) {
        TextView textViewDeposerUneAnnonce = (TextView) context.findViewById(R.id.textviewDeposerUneAnnonce);
        textViewDeposerUneAnnonce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The builder prepares a mail to the address in R.string.emailDeveloppeur with a
                // prefilled subject and body, and start() launches the mail app.
                EmailIntentBuilder.from(context)
                        .to(context.getString(R.string.emailDeveloppeur))
                        .subject(context.getString(R.string.sujetMailAnnonce))
                        .body(context.getString(R.string.texteEmailbonjour)).start();
            }
        });
    }

    /**
     * Bouton qui permet d'écrire un mail à l'admin afin de lui signaler le profil d'une personne si celui-ci apparait comme inaproprié
     * @param context
     * @param profil
     * @param boutonSignaler
     */

    public static void gestionBoutonSignaler(final Activity context, final Profil profil, Button boutonSignaler) {
        boutonSignaler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String email = context.getString(R.string.emailDeveloppeur);
                // The mailto URI with ACTION_SENDTO limits the choice to mail apps. The subject
                // adds the profile's pseudo and id after the report subject, so the recipient can
                // find the reported profile.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
                intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.sujetMailSignaler)+" "+profil.getPseudo()+" "+profil.getId());
                //create a chooser so as not to have a default email program selected
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.envoyerEmail)));
            }
        });
    }

    /**
     * The context must be an Activity, because it is cast to one. A 1080 by 1920 display gives a
     * 540 by 384 dialog. idSpinner is looked up in the inflated dialog_signaler view, not in the
     * activity, and selecting a reason does nothing yet.
     */
    public static void gestionButtonSignalerCreateDialog(final Context context, Button boutonSignaler, int idSpinner) {
        boutonSignaler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Calculate window height and width
                Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                final int width = size.x;
                final int height = size.y;

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();

                View dialogView = inflater.inflate(R.layout.dialog_signaler, null);
                dialogBuilder.setView(dialogView);

                AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.show();

                alertDialog.getWindow().setLayout(width / 2, height / 5);

                //spinner
                final String[] stringArray = context.getResources().getStringArray(R.array.signalements);
                AppCompatSpinner spinnerSignalements = (AppCompatSpinner) dialogView.findViewById(idSpinner);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                        R.layout.spinner_item, stringArray);
                adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
                spinnerSignalements.setAdapter(adapter);
                spinnerSignalements.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        });
    }

    /**
     * Only from Lollipop on: the layout flags let content extend under the status bar while
     * keeping insets stable; the bar's colour is left unchanged.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void makeNotificationBarTransparent(Activity activity) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * Function to make the status bar transparent
     * @param activity
     * the activity where the satus bar is shown
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void makeStatusBarTransparent(Activity activity) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = activity.getWindow();
            // setStatusBarColor only takes effect when the window draws the system bar
            // backgrounds, so this flag must be added first.
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(Color.TRANSPARENT);
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }
}
