/*
 * Shows the login form bound to the shared LoginViewModel, which reports results to the host
 * activity as a LoginListener. After a short delay it focuses the username field and opens the
 * soft keyboard.
 */
package com.dornevik.eventapp.onboarding.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.databinding.OnboardingLoginFragmentBinding;
import com.dornevik.eventapp.fragments.BaseFragment;

import nl.jalnedex.core.onboarding.login.LoginListener;
import nl.jalnedex.core.onboarding.login.LoginViewModel;
import nl.sybelix.common.AnalyticsWrapper;

public class LoginFragment extends BaseFragment {

    @Override
    public String getActionBarTitle() {
        return getString(R.string.onboarding_log_in);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        OnboardingLoginFragmentBinding binding = DataBindingUtil.inflate(inflater, R.layout.onboarding_login_fragment, container, false);

        AnalyticsWrapper.INSTANCE.reportStartScreen(getActivity(), getString(nl.sybelix.common.R.string.analytics_screen_onboarding_mmtlogin));

        // The host must implement LoginListener or this cast fails. The view model is a singleton,
        // so each new view re-initialises it with the current activity.
        LoginListener activity = getActivity() != null ? (LoginListener) getActivity() : null;
        LoginViewModel.getInstance().init(activity);
        binding.setLoginViewModel(LoginViewModel.getInstance());

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Waits 300 ms before focusing. If the fragment is detached by then, getContext returns
        // null and nothing happens.
        new Handler().postDelayed(() -> {
            Context  context = getContext();
            if(context == null)
                return;

            EditText mUsernameView = view.findViewById(R.id.login_username);
            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            mUsernameView.requestFocus();
            // SHOW_FORCED opens the keyboard even though focus was set in code rather than by a
            // user tap.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }, 300);
    }

    /**
     * Returning null means this screen supplies no toolbar of its own.
     */
    @Override
    public Toolbar getToolbar() {
        return null;
    }
}
