/*
 * Shows the sign-up form bound to a SignupViewModel that reports to the host activity as a
 * LoginListener. It also loads the configured menu photo. The privacy and terms buttons log an
 * analytics event and open the page in a custom tab. The terms checkbox label is built from a
 * template with two embedded links.
 */
package com.dornevik.eventapp.onboarding.fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.dornevik.eventapp.config.ConfigManager;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.databinding.OnboardingRegisterFragmentBinding;
import com.dornevik.eventapp.fragments.BaseFragment;

import nl.jalnedex.core.onboarding.login.LoginListener;
import nl.jalnedex.core.onboarding.signup.SignupViewModel;
import nl.sybelix.common.AnalyticsWrapper;
import nl.sybelix.common.StringFormatter;
import nl.sybelix.common.util.CustomTabWrapper;

/**
 * Register fragment implementation.
 */
public class RegisterFragment extends BaseFragment {

    @Override
    public String getActionBarTitle() {
        return getString(R.string.onboarding_sign_up);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        OnboardingRegisterFragmentBinding binding = DataBindingUtil.inflate(inflater, R.layout.onboarding_register_fragment, container, false);

        AnalyticsWrapper.INSTANCE.reportStartScreen(getActivity(), getString(nl.sybelix.common.R.string.analytics_screen_mmt_signup));

        // The host must implement LoginListener. The view model is fetched by context and
        // re-initialised with the current activity each time the view is created.
        LoginListener activity = getActivity() != null ? (LoginListener) getActivity() : null;
        SignupViewModel.getInstance(getContext()).init(activity);
        binding.setSignupViewModel(SignupViewModel.getInstance(getContext()));

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView photo =  view.findViewById(R.id.sign_up_image);

        // Some layouts may have no sign-up image, and then the photo load is skipped.
        if(photo != null) {
            Glide.with(getContext()).load(ConfigManager.INSTANCE.getEventConfigurationModel().getConfiguration().getMenuPhotoUrl()).into(photo);
        }

        view.findViewById(R.id.button_privacy).setOnClickListener(v -> {
            AnalyticsWrapper.INSTANCE.sendOnboardingEvent(getContext(), "privacy_policy");
            // The custom tab is tinted with the brand's dark background colour, and the same
            // applies to the terms button below.
            CustomTabWrapper.getInstance().openTab(getActivity(), "https://app-provider.example/privacypolicy", getResources().getColor(R.color.brand_background_dark));
        });

        view.findViewById(R.id.button_terms).setOnClickListener(v -> {
            AnalyticsWrapper.INSTANCE.sendOnboardingEvent(getContext(), "terms_and_conditions");
            CustomTabWrapper.getInstance().openTab(getActivity(), "https://app-provider.example/termsandconditions", getResources().getColor(R.color.brand_background_dark));
        });

        CheckBox checkBox = view.findViewById(R.id.checkbox_terms_privacy);
        // Fills the "terms" and "policy" placeholders of the localized template with anchor tags
        // around the localized link texts.
        String terms = StringFormatter.from(getString(R.string.onboarding_accept_terms_template))
                .with("terms", "<a href='https://app-provider.example/termsandconditions'>" + getString(R.string.onboarding_accept_terms_terms) + "</a>")
                .with("policy", "<a href='https://app-provider.example/privacypolicy'>" + getString(R.string.onboarding_accept_terms_privacy) + "</a>")
                .toString();
        // Html.fromHtml turns the anchors into link spans within the checkbox text.
        checkBox.setText(Html.fromHtml(terms));
        // Without a LinkMovementMethod the links would be drawn but not respond to taps.
        checkBox.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Returning null means this screen supplies no toolbar of its own.
     */
    @Override
    public Toolbar getToolbar() {
        return null;
    }
}
