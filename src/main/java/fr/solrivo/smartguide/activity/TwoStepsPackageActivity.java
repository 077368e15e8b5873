/*
 * Decides whether to open an installed content package or to download one from the server at
 * two_steps_url. onCreate calls init2Steps, which sends a GET through SMAPackageManager with this
 * activity as the okhttp callback. onResponse parses the package list, picks the package for the
 * wanted language and compares its package_unique_id with the first installed package name. From
 * that it opens the local package, shows a language choice, or asks to confirm an update or
 * download. DialogDownload reports the end of a download through onFinishTask, which opens the
 * package as a new MainApp session and stores the chosen language in shared preferences.
 */
package fr.solrivo.smartguide.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import fr.solrivo.commonlib.dialog.SMADialog;
import fr.solrivo.commonlib.dialog.SMADialogListener;
import fr.solrivo.commonlib.list.SMADataView;
import fr.solrivo.commonlib.list.SMAListListener;
import fr.solrivo.commonlib.list.SMAListView;
import fr.solrivo.lib.SMAAssetManager;
import fr.solrivo.lib_sma_packagemanager.package_manager.SMAPackageManager;
import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.activity.base.BaseActivity;
import fr.solrivo.smartguide.application.MainApp;
import fr.solrivo.smartguide.data.config.AppDescription;
import fr.solrivo.smartguide.data.config.PackageDescription;
import fr.solrivo.smartguide.data.config.PackageDescriptionList;
import fr.solrivo.smartguide.data.structure.ClassStyleDescription;
import fr.solrivo.smartguide.utils.DialogDownload;
import fr.solrivo.smartguide.utils.DialogDownloadListener;
import fr.solrivo.smartguide.utils.LanguageUtils;
import fr.solrivo.smartguide.utils.SharedPref;
import fr.solrivo.smartguide.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Activité de téléchargement du package associé à l'application.
 */

public class TwoStepsPackageActivity extends BaseActivity implements okhttp3.Callback, DialogDownloadListener {

    //---------------------
    // Variables
    //---------------------

    private String TAG = "TwoStepsPackageActivity";

    /**
     * Holds this activity so the anonymous Runnables and click listeners can pass it as the
     * callback to startGETRequest.
     */
    protected TwoStepsPackageActivity context;

    /**
     * Name of the first installed package, set in onResponse only when one exists. While it stays
     * null, the multi-language branch always ends in a language dialog instead of a download
     * prompt.
     */
    protected String localPackage;
    protected PackageDescriptionList remotePackageDescriptionList;

    /**
     * Fallback language. getRemotePackageLanguage returns it when nothing is stored under the
     * preference key, and then overwrites it with the stored value.
     */
    protected String remotePackageLanguage = "fr";
    protected String SHARED_LANGUAGE_KEY = "language";

    /**
     * Taken from session 0, the app that owns two_steps_url. startNewApp adds the opened package
     * as a further session.
     */
    protected AppDescription appDescription;

    /**
     * Kept after the download starts; this activity is its listener, so onFinishTask runs when it
     * completes.
     */
    protected DialogDownload dialogDownload;

    //---------------------
    // Widget
    //---------------------

    protected ImageView backgroundView;

    //---------------------
    // Design
    //---------------------

    protected ClassStyleDescription classStyleDescription;

    //---------------------
    // Package
    //---------------------

    protected SMAPackageManager packageManager;

    //---------------------
    // Methodes de base
    //---------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        context = this;
        appDescription = MainApp.appSessionList.get(0).appDescription;

        setContentView(R.layout.activity_two_steps);

        // The class name is the key for the style lookup, which may return null. Only the log line
        // below guards against that.
        initDesign(getClass().getName());

        Log.e(TAG, "url 2 steps : " + appDescription.two_steps_url);

        // Must be set before init2Steps, which uses it both to send the request and to list the
        // installed packages.
        packageManager = SMAPackageManager.getInstance(this);

        init2Steps();
    }

    //---------------------
    // Design
    //---------------------

    protected void initDesign(String classPath) {

        backgroundView = (ImageView) findViewById(R.id.background);
        // Shows the splash background while the request runs, using assetManager and appStructure
        // inherited from the base class.
        backgroundView.setImageDrawable(assetManager.getDrawable(appStructure.backgroundSplash));
        backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        classStyleDescription = appStructure.getClassStyleDescription(classPath);

        if (classStyleDescription != null)
            Log.e(TAG, "classStyleDescription : " + classStyleDescription.toString());
    }

    //---------------------
    // Callback
    //---------------------

    @Override
    public void onFailure(Call call, IOException e) {
        // okhttp invokes this on a background thread, so the package check and any activity start
        // are moved to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // With an installed package, a network failure simply opens it. With none, the
                // same request is sent again, so the screen waits until the server answers.
                List<String> packageList = packageManager.packageList();

                if (packageList.size() > 0)
                    startLocalApp();
                else
                    packageManager.startGETRequest(appDescription.two_steps_url, context);
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        // The body is read here on the okhttp thread because string() does blocking I/O and can
        // consume the body only once.
        final String result = response.body().string();

        Log.e(TAG, "response : " + result);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A null result, from an unreadable or empty answer, falls through to the final
                // startLocalApp.
                remotePackageDescriptionList = (PackageDescriptionList) Utils.parseJsonString(result, PackageDescriptionList.class);

                final List<String> packageList = packageManager.packageList();

                // Only the first installed package is compared with the server list.
                if (packageList.size() > 0)
                    localPackage = packageList.get(0);

                if (remotePackageDescriptionList != null && remotePackageDescriptionList.packages != null) { // Vérification de la présence d'un package distant

                    if (remotePackageDescriptionList.packages.size() > 0) { // Vérification du nombre de package distant

                        PackageDescription remotePackageDescription = null;

                        // Paramètrage multi-langue
                        if (!isMultiLanguagePackage()) // Package monolingue
                            remotePackageDescription = remotePackageDescriptionList.getLanguagePackage(getLocalAppLanguage());
                        else { // Package multi-language

                            // Multi-language case, with no package installed: if the server offers
                            // the phone's language, the user is first offered that language.
                            remotePackageDescription = remotePackageDescriptionList.getLanguagePackage(LanguageUtils.getAppLanguage(getApplicationContext()));

                            if (localPackage == null && remotePackageDescription != null) {
                                startDialogPhoneLanguage(remotePackageDescriptionList);
                                return;
                            }

                            // Otherwise the stored language, "fr" when none is stored, is looked
                            // up. With no package installed, this check and the next one both show
                            // the full language list. With a package installed, this description
                            // drives the open-or-update decision below.
                            remotePackageDescription = remotePackageDescriptionList.getLanguagePackage(getRemotePackageLanguage());
                            if (localPackage == null && remotePackageDescription != null) {
                                startDialogLanguage(remotePackageDescriptionList);
                                return;
                            }

                            if (localPackage == null && remotePackageDescription == null) {
                                startDialogLanguage(remotePackageDescriptionList);
                                return;
                            }

                        }

                        // The local package opens when the list has no package in the language
                        // asked for, or when its name equals the remote package_unique_id. Any
                        // other value leads to an update or download prompt.
                        if (remotePackageDescription == null || packageList.size() > 0 && remotePackageDescription.package_unique_id.equals(localPackage)) // Ouverture package local
                            startLocalApp();
                        else {

                            // An installed package with a different unique id counts as an update,
                            // shown with CANCEL and OK. The size is in whole megabytes by integer
                            // division. For example, a package_filesize of "25600000" gives 25 and
                            // "25Mo", and anything under 1000000 shows 0Mo. parseInt throws on
                            // text that is not a number or does not fit in an int.
                            if (packageList.size() > 0) { // Mise à jour d'un package
                                final int packageSize = Integer.parseInt(remotePackageDescription.package_filesize) / 1000000;
                                startDialogConfirmation(getString(R.string.download_updated_package) + "\n\n" + packageSize + "Mo", false, remotePackageDescription.package_url, remotePackageDescription.package_unique_id);

                            } else { // Téléchargement du nouveau package
                                // With nothing installed, simple is true, so the prompt has only
                                // an OK button and the download cannot be declined.
                                final int packageSize = Integer.parseInt(remotePackageDescription.package_filesize) / 1000000;
                                startDialogConfirmation(getString(R.string.download_new_package) + "\n\n" + packageSize + "Mo", true, remotePackageDescription.package_url, remotePackageDescription.package_unique_id);
                            }
                        }
                    }
                    else startLocalApp();
                }
                else startLocalApp(); // Erreur serveur ou réponse illisible : package local
            }
        });
    }

    //---------------------
    // Dialog callback
    //---------------------

    @Override
    public void onFinishTask(String url) {
        // Takes the last path segment of the download URL. For example, ".../files/pkg42" gives
        // "pkg42", which is passed to deleteAllPackages before the package list is read again.
        String name = url.split("/")[url.split("/").length - 1];
        packageManager.deleteAllPackages(name);
        // startLocalApp opens the first listed package and finishes this activity. The lines after
        // it still run because finish does not stop the current method.
        startLocalApp();

        // Saves the language held in memory, which the phone-language button sets just before the
        // download.
        setRemotePackageLanguage(remotePackageLanguage);
    }

    //---------------------
    // fonctions locales
    //---------------------

    protected boolean isMultiLanguagePackage() {
        // Reloads the description from session 0. A language of "n/a" marks a package list with
        // several languages, where the user chooses one.
        appDescription = MainApp.appSessionList.get(0).appDescription;
        return appDescription.getLanguage().equals("n/a");
    }

    protected String getLocalAppLanguage() {
        appDescription = MainApp.appSessionList.get(0).appDescription;
        return appDescription.getLanguage();
    }

    protected String getRemotePackageLanguage() {
        // The helper is initialised before each access. The read's default is the current field
        // value, so the first read with nothing stored returns "fr".
        SharedPref.init(this);
        remotePackageLanguage = SharedPref.read(SHARED_LANGUAGE_KEY, remotePackageLanguage);

        return remotePackageLanguage;
    }

    protected void setRemotePackageLanguage(String language) {
        // Updates the in-memory value and the stored preference together, so later reads agree.
        SharedPref.init(this);
        remotePackageLanguage = language;
        SharedPref.write(SHARED_LANGUAGE_KEY, remotePackageLanguage);
    }

    //---------------------
    // Dialog
    //---------------------

    protected void startDialogLanguage(final PackageDescriptionList packageDescriptionList) {

        // Builds one row for each remote package, with package_id as the row id and the language
        // code as its title.
        List<SMADataView> dataList = new ArrayList<>();

        for (PackageDescription p : packageDescriptionList.packages) {
            SMADataView data = new SMADataView(R.layout.list_row_menu);
            data.setId(p.package_id);
            data.setTitle(p.getLanguage());

            dataList.add(data);
        }

        new SMADialog(this).cancelableOnTouchOutside(false).setCustomlayout(R.layout.dialog_language_choice, new SMADialogListener() {
            @Override
            public void onCreate(final Dialog dialog) {

                SMAListView listView = (SMAListView) dialog.findViewById(R.id.list);

                listView.initData(1, dataList, new SMAListListener() {
                    @Override
                    public void onBindViewHolder(View v, final SMADataView dataView) {

                        TextView title = (TextView) v.findViewById(R.id.row_title);

                        // Shows a translated language name when a string resource matches the
                        // code; otherwise shows the raw code.
                        if (Utils.getString(getApplication(), dataView.getTitle()) != null)
                            title.setText(Utils.getString(getApplication(), dataView.getTitle()));
                        else
                            title.setText(dataView.getTitle());

                        v.setBackground(assetManager.getStateListDrawable().pressed("#cccccc").focused("#cccccc").inverse("#ffffff"));
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // Choosing a row switches the app language and stores it. It then
                                // looks the package up again through the just-stored language and
                                // shows the CANCEL/OK confirmation.
                                LanguageUtils.changeAppLanguage(getApplicationContext(), dataView.getTitle());
                                setRemotePackageLanguage(dataView.getTitle());
                                PackageDescription remotePackageDescription = packageDescriptionList.getLanguagePackage(getRemotePackageLanguage());
                                final int packageSize = Integer.parseInt(remotePackageDescription.package_filesize) / 1000000;
                                startDialogConfirmation(getString(R.string.download_new_package) + "\n\n" + packageSize + "Mo", false, remotePackageDescription.package_url, remotePackageDescription.package_unique_id);

                                // The list dialog closes once the confirmation is on screen.
                                dialog.cancel();
                            }
                        });
                    }
                });
            }
        }).show();
    }

    /**
     * Asks whether to use the phone's current language. Declining opens the full language list,
     * which starts its own flow.
     */
    protected void startDialogPhoneLanguage(final PackageDescriptionList packageDescriptionList) {

        new SMADialog(this).cancelableOnTouchOutside(false).setCustomlayout(R.layout.dialog_2_buttons, new SMADialogListener() {
            @Override
            public void onCreate(final Dialog dialog) {
                TextView message = (TextView) dialog.findViewById(R.id.dialog_message);
                message.setText(String.format(getString(R.string.dialog_title_language_phone_proposition), Utils.getString(getApplication(), LanguageUtils.getAppLanguage(getApplication()))));

                Button leftButton = (Button) dialog.findViewById(R.id.dialog_button_left);
                leftButton.setText(getString(R.string.dialog_title_language_phone_proposition_fail));
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startDialogLanguage(packageDescriptionList);
                        dialog.cancel();
                    }
                });

                Button rightButton = (Button) dialog.findViewById(R.id.dialog_button_right);
                rightButton.setText(getString(R.string.dialog_title_language_phone_proposition_success));
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Accepting starts the download at once, with no size confirmation, for
                        // the package matching the phone language.
                        PackageDescription packageDescription = packageDescriptionList.getLanguagePackage(LanguageUtils.getAppLanguage(getApplication()));
                        if (packageDescription != null) {
                            startDialogDownloadPackage(packageDescription.package_url, packageDescription.package_unique_id);
                            // Set only in memory here; onFinishTask writes it to preferences once
                            // the download completes.
                            remotePackageLanguage = packageDescription.getLanguage();
                        }

                        dialog.cancel();
                    }
                });
            }
        }).show();
    }

    /**
     * Styles the progress dialog from the current session's dialog colours and font. It registers
     * this activity so onFinishTask receives the downloaded URL.
     */
    protected void startDialogDownloadPackage(String url, String name) {
        dialogDownload = new DialogDownload(this, url, assetManager, name);
        dialogDownload.COLOR_TEXT = appSession.COLOR_DIALOG_TEXT;
        dialogDownload.FONT_TEXT = appSession.FONT_DIALOG_TEXT;
        dialogDownload.MAIN_COLOR = appSession.COLOR_DIALOG_BUTTON_TEXT;
        dialogDownload.MAIN_COLOR_SELECTED = appSession.COLOR_DIALOG_BUTTON_TEXT_SELECTED;
        dialogDownload.PROGRESS_COLOR_FINISHED = appSession.COLOR_DIALOG_FINISHED_PROGRESS;
        dialogDownload.PROGRESS_COLOR_UNFINISHED = appSession.COLOR_DIALOG_UNFINISHED_PROGRESS;
        dialogDownload.setDialogDownloadListener(this);
        dialogDownload.show();
    }

    /**
     * simple chooses between a single OK button and a CANCEL/OK pair. Both start the download
     * through startDialogDownloadPackage with the same url and name.
     */
    protected void startDialogConfirmation(String text, boolean simple, final String url, final String name) {
        if (!simple) {
            // The first listener, paired with CANCEL by argument order, opens the installed
            // package when there is one. Otherwise it sends the package request again.
            launchDialog2Buttons(text, "CANCEL", "OK", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<String> packageList = packageManager.packageList();

                    if (packageList.size() > 0)
                        startLocalApp();
                    else
                        packageManager.startGETRequest(appDescription.two_steps_url, context);

                    // dialog is not declared in this class; it is the dialog opened by
                    // launchDialog2Buttons, closed after either choice.
                    dialog.cancel();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startDialogDownloadPackage(url, name);
                    dialog.cancel();
                }
            });
        } else {
            launchDialog1Button(text, "OK", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startDialogDownloadPackage(url, name);
                    dialog.cancel();
                }
            });
        }
    }

    //--------------------
    // Task
    //--------------------

    protected void startNewApp(int appIdx, String base_folder) {

        // Création d'une nouvelle session d'application
        MainApp.appSessionList.add(MainApp.getNewSession(appIdx, base_folder, SMAAssetManager.STORAGE_EXTERNAL_PRIVATE, getApplication()));

        // Ouverture de la nouvelle application
        startActivitySmartGuide("fr.solrivo.smartguide.activity.SplashActivity", new Bundle(), appIdx);
        // Finishing removes this screen, so going back from the new app does not return here.
        finish();

    }

    /**
     * Does nothing when no package is installed, so callers must handle that case themselves. For
     * example, folder "packages" and package "pkg42" give the base folder "packages/pkg42", opened
     * as app index 1.
     */
    protected void startLocalApp() {

        List<String> packageList = packageManager.packageList();

        if (packageList.size() > 0) {
            String packagesFolderName = packageManager.getPackageFolder().getName();
            String packageName = packageList.get(0);

            startNewApp(1, packagesFolderName + "/" + packageName);
        }
    }

    protected void init2Steps() {
        // Offline with a package installed, that package opens without contacting the server.
        // Offline with none, the request is still sent, and a failure is handled by onFailure's
        // retry.
        if (Utils.isOnline(this)) { // Vérification de la connexion
            packageManager.startGETRequest(appDescription.two_steps_url, this);

        } else { // Ouverture application locale

            List<String> packageList = packageManager.packageList();

            if (packageList.size() > 0)
                startLocalApp();
            else
                packageManager.startGETRequest(appDescription.two_steps_url, this); // Connexion serveur
        }
    }
}
