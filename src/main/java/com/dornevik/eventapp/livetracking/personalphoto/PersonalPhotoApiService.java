/*
 * Keeps one app-wide poller that fetches a participant's live photos from the event API, right
 * away and then every 30 seconds, and hands each response to a callback on the main thread. start
 * stores the registration, ends any running poll and begins a new one; stop ends it. The latest
 * response is cached in mParticipantPhotos.
 */
package com.dornevik.eventapp.livetracking.personalphoto;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.api.EventApiClient;
import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.livetracking.models.photovideo.ParticipantPhotoResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class PersonalPhotoApiService {

    /**
     * Last successful response; stop does not clear it.
     */
    private ParticipantPhotoResponse mParticipantPhotos;
    private Disposable subscription;
    /**
     * Registration from the most recent start call, read back through getRegistration.
     */
    private Registration registration;

    public static PersonalPhotoApiService getInstance() {
        return LazyHolder.INSTANCE;
    }


    public Registration getRegistration() {
        return registration;
    }

    // polls the participant's photos every 30 seconds
    public void start(final Registration registration, final photoVideoCheckerInterface timingInterface) {

        this.registration = registration;

        // Disposing first keeps a single poll running, so a second start does not double the
        // requests or callbacks.
        if (subscription != null) {
            subscription.dispose();
        }
        // interval emits 0 at once, then 1, 2, and so on every 30 seconds; flatMap turns each tick
        // into one request on the io scheduler.
        subscription = Observable.interval(0, 30, TimeUnit.SECONDS)
                .flatMap(interval -> EventApiClient.getLiveService().getLivePhotos(EventApp.getApp().getEventId(), registration.getExternalId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorResumeNext(throwable -> {
                            // A failed request is logged and replaced by an empty result, so the
                            // interval keeps running; without this the error would end the whole
                            // poll.
                            Timber.e(throwable);
                            return Observable.empty();
                        }))
                .subscribe(
                        participantPhotos -> {
                            Timber.d("onNext");
                            mParticipantPhotos = participantPhotos;
                            // Runs on the main thread because of observeOn above.
                            timingInterface.photosUpdated(mParticipantPhotos);
                        },
                        Timber::e);
    }


    public void stop() {
        Timber.d("stop");
        // The disposed subscription stays referenced; start can be called again afterwards.
        if (subscription != null) {
            subscription.dispose();
        }
    }

    // Lazily created singleton instance
    private static class LazyHolder {
        /**
         * The holder class loads on the first getInstance call, and JVM class initialization
         * creates the instance exactly once, even across threads.
         */
        static final PersonalPhotoApiService INSTANCE = new PersonalPhotoApiService();
    }

    // Don't call this constructor directly, use singleton getInstance()
    private PersonalPhotoApiService() {
    }

    // Callback for photo updates
    public interface photoVideoCheckerInterface {
        void photosUpdated(ParticipantPhotoResponse updatedParticipant);
    }
}
