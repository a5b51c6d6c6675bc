/*
 * Hosts the login, sign-up and welcome fragments. It picks the first one from the launching
 * intent's extras. As the LoginListener for those screens, it finishes onboarding by either
 * returning to the caller or opening MainActivity. Screens opened directly for login or sign-up
 * return to the caller instead of opening the main screen.
 */
package com.dornevik.eventapp.onboarding;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dornevik.eventapp.activities.BaseActivity;
import com.dornevik.eventapp.activities.MainActivity;
import com.dornevik.eventapp.config.ConfigManager;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.notifications.NotificationWrapper;
import com.dornevik.eventapp.onboarding.fragments.LoginFragment;
import com.dornevik.eventapp.onboarding.fragments.RegisterFragment;
import com.dornevik.eventapp.onboarding.fragments.StartOnboardingFragment;
import com.dornevik.eventapp.onboarding.fragments.WelcomeFragment;
import com.dornevik.eventapp.util.KeyboardUtil;

import nl.jalnedex.core.onboarding.login.LoginListener;
import nl.sybelix.common.DialogHelpers;
import nl.sybelix.common.facebook.FacebookWrapperKt;

import timber.log.Timber;

public class OnboardingActivity extends BaseActivity implements LoginListener {
	/**
	 * Set only when the intent asked directly for login or sign-up. startMainActivity then
	 * finishes with a result instead of launching MainActivity.
	 */
	private boolean doNotContinueToMainActivity = false;

	protected ProgressDialog mProgressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.onboarding_login_activity);

		ImageView topImage = findViewById(R.id.onboarding_bg_image);

		Glide.with(this).load(ConfigManager.INSTANCE.getEventConfigurationModel().getConfiguration().getTopPhotoUrl()).into(topImage);

		mProgressDialog = new ProgressDialog(this);

		// An exception while choosing the first fragment is only logged, which leaves the
		// container empty.
		try {
			// Setup content
			Intent intent = getIntent();
			if (intent != null) {
				// The checks run in order and the first match wins. For example, an intent with
				// both the Facebook flag and "start_login" shows the welcome screen.
				if (intent.getBooleanExtra(FacebookWrapperKt.EXTRA_FACEBOOK_LOGGED_IN, false)) {
					Timber.i("Facebook login reported OK");
					replaceFragment(R.id.login_activity_container, WelcomeFragment.newInstance());
				} else if (intent.getBooleanExtra("start_login", false)) {
					doNotContinueToMainActivity = true;
					replaceFragment(R.id.login_activity_container, new LoginFragment(), false);
				} else if (intent.getBooleanExtra("start_register", false)) {
					doNotContinueToMainActivity = true;
					replaceFragment(R.id.login_activity_container, new RegisterFragment(), false);
				} else if (intent.getStringExtra(MainActivity.RETURN_AFTER_LOGIN_TO_KEY) != null) {
					replaceFragment(R.id.login_activity_container, StartOnboardingFragment.Companion.newInstance(false, null), false);
				} else if(savedInstanceState == null) {
					replaceFragment(R.id.login_activity_container, StartOnboardingFragment.Companion.newInstance(false, null), false);
				}
			}
		} catch (Exception e) {
			Timber.e(e);
		}
	}

	@Override
	public void onLoginSuccess(boolean startingWelcomeFragment) {
		// Re-registers for push with force, so the logged-in user gets a fresh registration.
		KeyboardUtil.hideKeyboardFromActivity(this);

		//setup notifications
		NotificationWrapper.getInstance().setupNotifications(true);

		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			try {
				mProgressDialog.dismiss();
			} catch (Exception e) {
				Timber.e(e);
			}
		}

		// The welcome screen continues onboarding, and onSetupFinished later calls
		// startMainActivity.
		if(startingWelcomeFragment)
			replaceFragment(R.id.login_activity_container, WelcomeFragment.newInstance());
		else
			startMainActivity();
	}

	@Override
	public void onSetupFinished() {
		startMainActivity();
	}

	private void startMainActivity() {
		if(doNotContinueToMainActivity) {
			// Returns result code 1337 to the activity that started this screen.
			setResult(1337);
			finish();
		}
		else {
			Intent intent = new Intent(this, MainActivity.class);
			// Clears the task so that Back from the main screen does not return to onboarding.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onLoginFailed(int errorCode) {
		if (mProgressDialog != null)
			mProgressDialog.dismiss();

		// An error code of 0 only dismisses the progress dialog and shows no message.
		if (errorCode != 0)
			DialogHelpers.showFoutMelding(this, getString(nl.sybelix.common.R.string.error), getString(R.string.onboarding_log_in_error_dialog_wrong));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The home arrow acts as Back, and the item is still passed on to the superclass.
			onBackPressed();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Ensures the saved state always holds at least one entry before the superclass writes its
		// own.
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

	/**
	 * Left empty, so calls to setTitle(String) do not change this activity's title.
	 */
	@Override
	public void setTitle(String title) {
	}

}
