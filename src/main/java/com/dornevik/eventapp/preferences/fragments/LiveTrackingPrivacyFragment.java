/*
 * Shows the live-tracking privacy screen from its layout. Once the view exists, it loads the
 * event's top photo, taken from the loaded configuration, into the background image view.
 */
package com.dornevik.eventapp.preferences.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.dornevik.eventapp.config.ConfigManager;
import com.dornevik.eventapp.critztybeerunfest.R;

public class LiveTrackingPrivacyFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.live_tracking_privacy_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final ImageView backgroundImage = view.findViewById(R.id.race_onboarding_bg_image);
        // Glide.with(this) ties the image request to this fragment's lifecycle, so loading stops
        // when the fragment is stopped or destroyed.
        Glide.with(this)
                .load(ConfigManager.INSTANCE.getEventConfigurationModel().getConfiguration().getTopPhotoUrl())
                .into(backgroundImage);
    }
}
