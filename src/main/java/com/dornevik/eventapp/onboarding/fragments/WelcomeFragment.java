/*
 * Onboarding screen that gathers unit system, speed-or-pace display, gender, language and start
 * number as a list of profile-field updates, then sends that list to the account service when the
 * accept-terms button is tapped. The radio groups, the language spinner and the text watcher all
 * feed AddProfileUpdateToList, so the latest choice per field wins. Most choices also take effect
 * locally at once: settings are written or the app locale is switched, without waiting for the
 * upload. setDefaultUi runs after the listeners are attached, so its preselected buttons and
 * spinner position are recorded as updates too. Whether the upload fails or succeeds, the hosting
 * activity is told setup is finished, and onStop cancels a call still pending.
 */
package com.dornevik.eventapp.onboarding.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.config.ConfigManager;
import com.dornevik.eventapp.config.locale.LocaleManager;
import com.dornevik.eventapp.config.models.AppConfigModel;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import nl.jalnedex.core.api.RetrofitApiClient;
import nl.jalnedex.core.onboarding.login.LoginListener;
import nl.jalnedex.core.settings.BaseAppSettings;
import nl.jalnedex.core.settings.UnitSettings;
import nl.sybelix.common.AnalyticsWrapper;
import nl.sybelix.common.StringFormatter;
import nl.sybelix.common.api.ApiCallback;
import nl.sybelix.common.api.models.GenericModel;
import nl.sybelix.common.api.models.UserProfileUpdate;

import retrofit2.Call;

import timber.log.Timber;

public class WelcomeFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    /**
     * Numeric language codes read from a resource; a spinner position indexes both this array and
     * shortCodeArray, so both arrays must follow the order of languages_entries.
     */
    private int[] lcidArray;
    /**
     * Pending updates sent as they stand when the button is tapped; AddProfileUpdateToList keeps
     * at most one entry per field.
     */
    private List<UserProfileUpdate> UserProfileUpdatesList = new ArrayList<>();
    private String[] shortCodeArray;
    private Spinner languageSpinner;
    private ArrayAdapter<CharSequence> languageAdapter;
    private EditText bibTagText;
    /**
     * Held so onStop can cancel it; stays null until the button is first tapped.
     */
    private Call updateUserProfileCall;
    ProgressBar welcomeProgressBar;

    /**
     * Set in onAttach by casting the activity, so any host activity must implement LoginListener
     * or attaching throws ClassCastException.
     */
    LoginListener mLoginListener = null;

    /**
     * Drops every entry for the same field through the iterator, because removing through the list
     * while iterating would throw ConcurrentModificationException, then appends the new value. For
     * example, typing "1" then "12" leaves one StartNumber entry "12", now at the end of the list.
     */
    private void AddProfileUpdateToList(UserProfileUpdate.UserProfileField field, String value) {
        for (Iterator<UserProfileUpdate> iterator = UserProfileUpdatesList.iterator(); iterator.hasNext(); ) {
            UserProfileUpdate ent = iterator.next();
            if (ent.Field == field) {
                iterator.remove();
            }
        }

        UserProfileUpdatesList.add(new UserProfileUpdate(field, value));
    }

    public WelcomeFragment() {
    }

    public static WelcomeFragment newInstance() {
        WelcomeFragment fragment = new WelcomeFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mLoginListener = (LoginListener) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.onboarding_welcome_fragment, container, false);

        AnalyticsWrapper.INSTANCE.reportStartScreen(getActivity(), getString(nl.sybelix.common.R.string.analytics_screen_welcome));
        View acceptTermsButton = view.findViewById(R.id.accept_terms_button);
        acceptTermsButton.setOnClickListener(view2 -> {
            if (view2.getId() == R.id.accept_terms_button) {
                // Disabled on the first tap so the profile cannot be sent twice; it is not
                // re-enabled, because both callbacks end setup.
                view2.setEnabled(false);

                welcomeProgressBar.setVisibility(View.VISIBLE);
                // Fields the user never set and that were not preselected, such as gender, are
                // absent from the request.
                updateUserProfileCall = RetrofitApiClient.getAccountService().UpdateUserProfile(UserProfileUpdatesList);
                updateUserProfileCall.enqueue(new ApiCallback<GenericModel>() {
                    @Override
                    public void onFailure(Throwable t) {
                        welcomeProgressBar.setVisibility(View.GONE);
                        Timber.e(t);
                        mLoginListener.onSetupFinished();
                    }

                    @Override
                    public void onSuccess(GenericModel model) {
                        welcomeProgressBar.setVisibility(View.GONE);
                        Timber.d(model.toString());

                        mLoginListener.onSetupFinished();
                    }
                });
            }
        });

        shortCodeArray = EventApp.getApp().getResources().getStringArray(R.array.languages_values);
        lcidArray = EventApp.getApp().getResources().getIntArray(R.array.languages_lcid);

        welcomeProgressBar = (ProgressBar) view.findViewById(R.id.onboarding_welcome_progressbar);

        RadioGroup measurement_rg = (RadioGroup) view.findViewById(R.id.radio_group_measurement);
        // All three groups share this fragment as listener, and onCheckedChanged tells them apart
        // by button id.
        measurement_rg.setOnCheckedChangeListener(this);

        RadioGroup speed_rg = (RadioGroup) view.findViewById(R.id.radio_group_speed_or_pace);
        speed_rg.setOnCheckedChangeListener(this);

        RadioGroup gender_rg = (RadioGroup) view.findViewById(R.id.radio_group_gender);
        gender_rg.setOnCheckedChangeListener(this);

        languageSpinner = (Spinner) view.findViewById(R.id.spinner_language);
        languageAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.languages_entries,
                R.layout.onboarding_welcome_spinner_item);
        languageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        languageSpinner.setAdapter(languageAdapter);

        languageSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The code is sent as a decimal string, and the locale switches right away using
                // the short code at the same position.
                AddProfileUpdateToList(UserProfileUpdate.UserProfileField.Language, "" + lcidArray[pos]);
                LocaleManager.setNewLocale(getContext(), new Locale(shortCodeArray[pos]));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        bibTagText = (EditText) view.findViewById(R.id.bib_tag_text);
        bibTagText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so the entry always holds the full current text; clearing
                // the field stores an empty string rather than removing the entry.
                AddProfileUpdateToList(UserProfileUpdate.UserProfileField.StartNumber, s.toString());
            }
        });


        // Must stay after the listeners are attached, or the default checks would not reach the
        // update list.
        setDefaultUi(view);

        return view;
    }


    /**
     * Metric is sent as "1" and imperial as "2", and the speed unit setting is also stored
     * locally.
     */
    private void selectMeasurementUnit(boolean metric) {
        UnitSettings.setSpeedUnitSetting(metric ? UnitSettings.SpeedUnit.metric : UnitSettings.SpeedUnit.imperial);

        AddProfileUpdateToList(UserProfileUpdate.UserProfileField.PreferredUnit, metric ? "1" : "2");
    }

    /**
     * The codes run the other way round from the boolean: pace sends "2", speed sends "1".
     */
    private void selectPaceOrSpeed(boolean pace) {
        BaseAppSettings.get().snelheidInPace(pace);

        AddProfileUpdateToList(UserProfileUpdate.UserProfileField.SpeedKind, pace ? "2" : "1");
    }

    private void selectGender(boolean male) {
        BaseAppSettings.get().setIsMan(male);

        // The gender enum is turned into its string form by concatenating it with an empty string.
        AddProfileUpdateToList(UserProfileUpdate.UserProfileField.Gender, (male ? UserProfileUpdate.Gender.Male : UserProfileUpdate.Gender.Female) + "");
    }

    /**
     * Speed or pace comes from stored settings, while unit system and language come from the event
     * configuration. With no configuration only the speed/pace button is checked. Gender is never
     * preselected.
     */
    private void setDefaultUi(View view) {
        if (BaseAppSettings.get().showSnelheidInPace()) {
            ((RadioButton) view.findViewById(R.id.radio_pace)).setChecked(true);
        } else {
            ((RadioButton) view.findViewById(R.id.radio_speed)).setChecked(true);
        }

        AppConfigModel config = ConfigManager.INSTANCE.getEventConfigurationModel().getConfiguration();
        if(config==null) return;
        if (config.getUnitSystem() == UnitSettings.SpeedUnit.metric) {
            ((RadioButton) view.findViewById(R.id.radio_metric)).setChecked(true);
        } else {
            ((RadioButton) view.findViewById(R.id.radio_imperial)).setChecked(true);
        }

        // The codes are boxed into a list so indexOf can find the configured default. With three
        // codes and the default equal to the third, position 2 is selected. A default not in the
        // list gives -1, and the spinner stays where it was.
        List<Integer> shortCodeList = new ArrayList<>();
        for (int code : lcidArray) {
            shortCodeList.add(code);
        }
        int defaultPosition = shortCodeList.indexOf(config.getDefaultLCID());
        if (defaultPosition >= 0) {
            languageSpinner.setSelection(defaultPosition);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // These are separate checks rather than else-if; each id matches at most one of them.
        if (checkedId == R.id.radio_metric) {
            selectMeasurementUnit(true);
        }
        if (checkedId == R.id.radio_imperial) {
            selectMeasurementUnit(false);
        }
        if (checkedId == R.id.radio_speed) {
            selectPaceOrSpeed(false);
        }
        if (checkedId == R.id.radio_pace) {
            selectPaceOrSpeed(true);
        }
        if (checkedId == R.id.radio_male) {
            selectGender(true);
        }
        if (checkedId == R.id.radio_female) {
            selectGender(false);
        }

    }

    @Override
    public void onStop() {
        super.onStop();

        if (updateUserProfileCall != null) {
            // Stops an upload still running when the fragment leaves the screen.
            updateUserProfileCall.cancel();
        }
    }

    @Override
    public String getActionBarTitle() {
        // Fills the template's "welcome" and "eventname" placeholders, using an empty event name
        // when no configuration is loaded.
        AppConfigModel config = ConfigManager.INSTANCE.getEventConfigurationModel().getConfiguration();
        return StringFormatter.fromResource(getContext(), R.string.onboarding_event_welcome_actionbar_title_template)
                .with("welcome", getString(R.string.onboarding_event_welcome_actionbar_title_1))
                .with("eventname", config != null ? config.getName() : "")
                .toString();
    }

}
