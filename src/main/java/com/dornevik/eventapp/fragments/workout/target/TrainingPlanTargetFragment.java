/*
 * Shows the current exercise of a training plan during a workout: its title, its number out of the
 * total, a circular progress bar and a countdown timer. prepareTraining fills the views once they
 * exist and, while a run is running or paused, hands off to updatePossibleTrainingPlanWorkout.
 * That method works out the current exercise from the run time plus a correction offset, both held
 * in the shared RunData. It also starts the audio coach when a new exercise begins and stops it
 * when the plan ends, using previousOefeningNumber and isTrainingVoltooid on RunData as its memory
 * between calls.
 */
package com.dornevik.eventapp.fragments.workout.target;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.critztybeerunfest.R;

import java.util.ArrayList;
import java.util.List;

import nl.jalnedex.core.activity.DataPointSafe;
import nl.jalnedex.core.activity.InschrijvingOefening;
import nl.jalnedex.core.activity.IntervalBucket;
import nl.jalnedex.core.activity.RunData;
import nl.jalnedex.core.activity.RunDataFormatter;
import nl.sybelix.common.ui.CircularProgressBar;

import timber.log.Timber;

public class TrainingPlanTargetFragment extends TargetBaseFragment {
	private TextView textOefeningCounter;
	private CircularProgressBar progressOefening;
	private TextView mTimerText;
	protected TextView textOefening;

	@Override
	public void updateTarget() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.workout_target_training_plan_layout, container, false);
		textOefeningCounter = (TextView) rootView.findViewById(R.id.lblOefeningCounter);
		progressOefening = (CircularProgressBar) rootView.findViewById(R.id.barOefening);
		textOefening = (TextView) rootView.findViewById(R.id.lblOefening);

		mTimerText = rootView.findViewById(R.id.workout_target_training_plan_timer);

		return rootView;
	}

	@Override
	public void prepareTraining() {
		// Before onCreateView there are no views to fill.
		if (textOefening == null)
			return;
		RunData runData = EventApp.getApp().getRunData();
		// Without exercises, only the registration title is shown, and only when the run is
		// stopped; otherwise the text is left as it was.
		if (!runData.hasInschrijving() || !runData.getInschrijving().hasOefeningen()) {
			if (runData.hasInschrijving() && runData.isStopped())
				textOefening.setText(runData.getInschrijving().Titel);
		} else {
			ArrayList<InschrijvingOefening> baan = runData.getInschrijving().Oefeningen;
			InschrijvingOefening oefening = baan.get(0);
			textOefening.setText(oefening.Titel);
		
			// Before the run starts, the first exercise is shown as 1 of N with empty progress.
			if (!runData.isRunning() && !runData.isPaused()) {
				textOefeningCounter.setText("1 / " + baan.size());
				progressOefening.setProgress(0.0F);
			} else
				updatePossibleTrainingPlanWorkout();
		}
	}
	
	/**
	 * Progress is the seconds spent in this exercise out of its duration: start 120, duration 60
	 * and 150 seconds passed give 30 of 60.
	 */
	public void showOefeningProgress(long passedSecondes, InschrijvingOefening oefening) {
		Timber.d("current time = " + String.valueOf(passedSecondes));
		if (progressOefening != null) {
			long currentOefenigTime = passedSecondes - oefening.StartTijdInSecondes;
			progressOefening.setMax(oefening.DuurInSecondes);
			progressOefening.setProgress((int) currentOefenigTime);

		}
	}
	

	@Override
	public void updatePossibleTrainingPlanWorkout() {
		RunData runData = EventApp.getApp().getRunData();
		long runningSeconds = runData.getRunningTime();
		Timber.d("updatePossibleTrainingPlanWorkout()");
		if (runData.hasInschrijving() && runData.getInschrijving().hasOefeningen()) {
			ArrayList<InschrijvingOefening> baan = runData.getInschrijving().Oefeningen;
			InschrijvingOefening oefening = baan.get(0);

			// find the last exercise that has already started
			int oefeningNumber = 1;
			// The loop stops at the first exercise that has not started yet, so it relies on start
			// times in ascending order. With starts 0, 60 and 180 and running time plus offset of
			// 100, exercise 2 is chosen.
			for (int i = 0; i < baan.size(); i++) {
				if (baan.get(i).StartTijdInSecondes <= runningSeconds + (long) runData.oefeningCorrectieOffsetTime) {
					oefeningNumber = i + 1;
					oefening = baan.get(i);
				} else
					break;
			}
			// This branch runs while time is still inside the chosen exercise; once time passes
			// its end, the else branch treats the plan as finished.
			if (runningSeconds + (long) runData.oefeningCorrectieOffsetTime < oefening.StartTijdInSecondes + oefening.DuurInSecondes) { // tot het einde
				// Comparing with the stored number means the coach starts only on the first update
				// of each exercise, not on every tick. When the run is not running, the number is
				// still recorded but no coach is started.
				if (oefeningNumber != runData.previousOefeningNumber) {
					if (runData.isRunning()) {
						IntervalBucket bucket = null;
						List<IntervalBucket> buckets = DataPointSafe.getOefeningen();
						// Index oefeningNumber - 2 is the bucket of the previous exercise; the
						// first exercise has none, so bucket stays null.
						if (oefeningNumber - 2 >= 0 && buckets.size() > oefeningNumber - 2) {
							Timber.i("Getting state for oefening at index " + (oefeningNumber - 2));
							bucket = buckets.get(oefeningNumber -2);
						}
						EventApp.getApp().getAudioCoach().startBezigheid(oefening.DuurInSecondes, oefening.Intensiteit, oefening.Type, oefeningNumber, baan.size(),
								bucket);
					}
					runData.previousOefeningNumber = oefeningNumber;
				}
				showOefeningProgress(runningSeconds + (long) runData.oefeningCorrectieOffsetTime, oefening);
				if (textOefening != null && textOefeningCounter != null && mTimerText != null) {
					String oefeningTijd = RunDataFormatter.secondesToDisplay(oefening.DuurInSecondes, false);
					textOefening.setText(oefeningTijd + " " + oefening.oefeningForDisplay(EventApp.getApp()).toLowerCase());
					textOefeningCounter.setText(String.valueOf(oefeningNumber) + " / " + String.valueOf(baan.size()));
					// Remaining time is the duration minus the time spent so far: duration 120,
					// start 60 and running time plus offset of 100 give 80 seconds left.
					mTimerText.setText(RunDataFormatter.secondesToDisplay(oefening.DuurInSecondes
									- (runningSeconds + (long) runData.oefeningCorrectieOffsetTime - oefening
									.StartTijdInSecondes), false));
				}
			
			} else {
				// isTrainingVoltooid makes the coach stop and the final counter happen once; later
				// updates only log.
				if (runData.isRunning() && !runData.isTrainingVoltooid) {
					showOefeningProgress(runningSeconds + (long) runData.oefeningCorrectieOffsetTime, oefening);

					EventApp.getApp().getAudioCoach().stopTraining();

					runData.isTrainingVoltooid = true;
					if (textOefeningCounter != null)
						textOefeningCounter.setText(String.valueOf(baan.size()) + " / " + String.valueOf(baan.size()));

				} else if (runData.isTrainingVoltooid)
					Timber.wtf("Training voltooid");
			}
		}
	}
 }
