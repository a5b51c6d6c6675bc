package com.dornevik.eventapp.livetracking.bibclaim.base;

import android.content.Context;

import androidx.appcompat.widget.Toolbar;

import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.fragments.BaseFragment;
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimListener;

import nl.sybelix.common.StringFormatter;

/**
 * A step of the bib claim wizard. The host activity is its BibClaimListener; the step sets its
 * number and its toolbar, and the title tells the step.
 */
public abstract class BibClaimBaseFragment extends BaseFragment {

    protected BibClaimListener bibClaimListener;

    private Toolbar mToolbar;

    private int step;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        bibClaimListener = (BibClaimListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        bibClaimListener = null;
    }

    @Override
    public Toolbar getToolbar() {
        return mToolbar;
    }

    public void setToolbar(Toolbar toolbar) {
        mToolbar = toolbar;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    @Override
    public String getActionBarTitle() {
        return StringFormatter.fromResource(getContext(), R.string.race_onboarding_step_title)
                .with("step", step)
                .format();
    }
}
