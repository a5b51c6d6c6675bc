/*
 * Holds the observable form state of the workout save screen: comment text, star rating, social
 * toggles, gear, edited time and edited distance. ActivitySaveViewModel reads these fields when
 * saving. Two static helpers convert between a RatingBar's rating and a stored integer on a
 * doubled scale.
 */
package nl.jalnedex.core.workout.save;

import android.widget.RatingBar;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

public class ActivitySaveModel {

    public final ObservableField<String> comments = new ObservableField<>();
    public final ObservableInt stars = new ObservableInt(0);
    public final ObservableBoolean facebookToggle = new ObservableBoolean(false);
    public final ObservableField<String> facebookMessage = new ObservableField<>();
    public final ObservableBoolean twitterToggle = new ObservableBoolean(false);
    public final ObservableField<Boolean> PostToSocialMedia = new ObservableField<>();
    public final ObservableField<String> Gear = new ObservableField<>();
    public final ObservableInt GearId = new ObservableInt();
    public final ObservableField<String> EditTime = new ObservableField<>();
    public final ObservableField<Integer> EditDistanceInMetersProperty= new ObservableField<>();


    public ActivitySaveModel() {
        // Only this flag starts true; the toggles start false, the ints start at 0 and the other
        // fields start empty.
        this.PostToSocialMedia.set(true);
    }


    /**
     * Doubles the bar's rating and truncates it, so 3.5 becomes 7; setRating reverses this by
     * halving, so 7 becomes 3.5.
     */
    public static int getRating(RatingBar bar) {
        return (int) (bar.getRating() * 2);
    }

    public static void setRating(RatingBar bar, float rating) {
        bar.setRating(rating / 2);
    }

}
