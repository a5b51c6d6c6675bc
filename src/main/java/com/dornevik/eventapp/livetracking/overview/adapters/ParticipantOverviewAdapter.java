/*
 * Binds a RecyclerView list of event participants, where each row shows either a finished result
 * or live tracking data. Each OverviewItemViewModel in items can carry a registration, a live
 * position and a result, and onBindViewHolder takes the result path whenever a result is present,
 * otherwise the live path. Callers feed the list through insertRegistration, setResults and
 * updatePositions, which match existing rows by external id, bib tag and chip code respectively
 * and append a row when nothing matches; removeRegistration drops the first row that matches on
 * any of the three. setRaceInfo supplies the race model that the multisport check, the leg icons
 * and the leg divisions read, so until it is called rows are treated as single-sport. Row ids come
 * from object identity, so a row keeps its id while other rows move around it.
 */
package com.dornevik.eventapp.livetracking.overview.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.api.models.results.ParticipantResult;
import com.dornevik.eventapp.api.models.results.ParticipantResult.ValidityStatus;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.livetracking.LiveTrackingManager;
import com.dornevik.eventapp.livetracking.models.EventRacesModel;
import com.dornevik.eventapp.livetracking.models.LegSummary;
import com.dornevik.eventapp.livetracking.models.LiveLegSummary;
import com.dornevik.eventapp.livetracking.models.LiveRacePosition;
import com.dornevik.eventapp.livetracking.models.OverviewItemViewModel;
import com.dornevik.eventapp.livetracking.models.ParticipantSummary;
import com.dornevik.eventapp.livetracking.models.SportType;
import com.dornevik.eventapp.livetracking.models.privacy.PrivacyResponse;
import com.dornevik.eventapp.livetracking.settings.Constants;
import com.dornevik.eventapp.maphelpers.EventRacesModelHelper;
import com.dornevik.eventapp.ui.LiveTrackingProgressBar;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import nl.jalnedex.core.activity.RunDataFormatter;
import nl.sybelix.common.StringFormatter;
import nl.sybelix.common.util.StringUtil;

import timber.log.Timber;

public class ParticipantOverviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared by every adapter instance; it formats the estimated and actual finish times in the
     * device locale's short time style.
     */
    public static DateFormat shortTimeFormat = SimpleDateFormat.getTimeInstance(DateFormat.SHORT);
    private final Context mContext;
    private OnParticipantClickListener clickListener;
    /**
     * The constructor replaces this with the caller's list object itself, so changes made through
     * that reference or through getItems change what is displayed.
     */
    private List<OverviewItemViewModel> items = new ArrayList<>();
    /**
     * Stays null until setRaceInfo is called; getRaceAtPosition, isPositionMultiSport and the
     * multisport distance text all read it.
     */
    private EventRacesModel mEventRacesModel;
    /**
     * Looked up once at construction; updatePositions uses it only to decide whether an unmatched
     * chip code belongs to a known registration.
     */
    private LiveTrackingManager liveTrackingManager = EventApp.getApp().getLiveTrackingManager();

    public ParticipantOverviewAdapter(Context context, List<OverviewItemViewModel> participants, OnParticipantClickListener clickListener) {
        mContext = context;
        this.clickListener = clickListener;
        this.items = participants;
        // Stable ids work together with getItemId, and RecyclerView only accepts this call before
        // an observer is registered, which is why it sits in the constructor.
        setHasStableIds(true);
    }

    /**
     * Fills a row from live tracking data. It first clears anything a recycled holder may still
     * show, then writes distance text, state text and the progress bar from the row's live
     * position. A row with no chip code gets a placeholder position instead.
     */
    private void bindLiveTrackingViewHolder(LiveTrackingViewHolder holder, int position) {

        Registration participant = getRegistrationForPosition(position);
        
        if (participant == null) {
            Timber.e("registration is null!! Not updating view.");
            return;
        }

        setViewHolderName(holder, participant);

        // These resets must come after setViewHolderName, because that method hides the progress
        // bar and this line has to show it again.
        holder.multiSportIcon.setVisibility(View.GONE);
        holder.distanceProgressBar.setVisibility(View.VISIBLE);

        holder.distanceProgressBar.setSingleDivision(0);

        holder.participantState.setText("");

        // The race name is the default distance text; the distance and progress bar steps below
        // may overwrite it.
        EventRacesModel.EventRaceSummary race = EventRacesModelHelper.INSTANCE.getRaceSummary(participant.getRaceId());
        if (race != null) {
            holder.currentDistance.setText(race.Name);
        }

        LiveRacePosition position1 = items.get(position).livePosition;
        // With no chip code the row cannot be matched by updatePositions, so a placeholder
        // waiting-for-gunshot position is built for it. Its distance of 0 makes the single-sport
        // distance step leave the race name in place.
        if (StringUtil.isNullOrEmpty(participant.getChipcode())) {
            // There is no chipcode so this is probably a result and the corresponding
            // livePosition has been removed
            position1 = new LiveRacePosition();
            position1.eventId = participant.getEventId();
            position1.raceId = participant.getRaceId();
            position1.position = new ParticipantSummary(ParticipantSummary.State.WAITING_GUNSHOT);
            position1.position.distanceFromStartInM = 0;
            
        }
        // A live position only counts when it also has its participant summary; otherwise only the
        // progress bar fallback runs.
        boolean isPositionFound = position1 != null && position1.position != null;

        boolean isMultiSport = isPositionMultiSport(position);

        if (isPositionFound) {
            // onBindViewHolder has already hidden the pin; it is shown again only for a WrongPin
            // privacy response.
            if(position1.privacyResponse == PrivacyResponse.WrongPin) {
                holder.pinView.setVisibility(View.VISIBLE);
            } else {
                holder.pinView.setVisibility(View.GONE);
            }
            if (isMultiSport) {
                // setViewHolderMultiSportIcon reads mEventRacesModel without a null check, which
                // holds here because isMultiSport is only true when that model is set.
                setViewHolderMultiSportIcon(holder, position1);
            }

            if (isMultiSport)
                setViewHolderDistanceMultiSport(holder, position1);
            else
                setViewHolderDistanceSingleSport(holder, position1);


            // The progress bar runs last because, when the position has no splits, it overwrites
            // the distance text with the race name or a not-available text.
            setViewHolderState(holder, position1);
            setViewHolderProgressBar(position, holder, position1);
        } else {
            // With no usable position, the progress bar step receives null and only writes the
            // race name or fallback text and the colour.
            setViewHolderProgressBar(position, holder, null);
        }

    }

    /**
     * Fills a row from a final result. The registration comes from the result when there is one,
     * otherwise from the row. The progress bar is made INVISIBLE rather than GONE, so it keeps its
     * layout space.
     */
    private void bindResultsViewHolder(LiveTrackingViewHolder holder, int position) {
        ParticipantResult result = items.get(position).result;

        Registration participant = null;
        if (result != null) {
            participant = result.getRegistration();
        } else {
            participant = getRegistrationForPosition(position);
        }

        // Set the name and image on view holder
        if (participant != null) {
            setViewHolderName(holder, participant);
        }

        holder.multiSportIcon.setVisibility(View.GONE);
        holder.distanceProgressBar.setVisibility(View.INVISIBLE);
        holder.distanceProgressBar.setSingleDivision(0);
        holder.participantState.setText("");

        if (participant != null) {
            EventRacesModel.EventRaceSummary race = EventRacesModelHelper.INSTANCE.getRaceSummary(participant.getRaceId());
            if (race != null) {
                holder.currentDistance.setText(race.Name);
            }
        }

        if (result != null) {
            // A null or Ok validity counts as a normal finish. Each other status shown here gets
            // its own text, and any remaining non-Ok status leaves the state empty.
            if (result.getValidity() != null && result.getValidity() != ValidityStatus.Ok) {
                if (result.getValidity() == ValidityStatus.DidNotStart) {
                    holder.participantState.setText(R.string.event_timing_live_tracking_participant_state_did_not_start);
                } else if (result.getValidity() == ValidityStatus.Disqualified) {
                    holder.participantState.setText(R.string.event_timing_live_tracking_participant_state_disqualified);
                } else if (result.getValidity() == ValidityStatus.DidNotFinish) {
                    holder.participantState.setText(R.string.event_timing_live_tracking_participant_state_did_not_finish);
                } else if (result.getValidity() == ValidityStatus.MightNotFinish) {
                    holder.participantState.setText(R.string.event_timing_live_tracking_participant_state_might_not_finish);
                }
            } else {

                String strState = "";
                // A chip time of 0 is treated as missing and gun time is shown instead. For
                // example, chip 0 and gun 3725 format 3725 seconds; chip 3600 and gun 3725 format
                // 3600.
                if (result.getChipTimeInS() == 0) {
                    strState = StringFormatter.fromResource(mContext, R.string.event_timing_live_tracking_finished_chiptime).with("time", RunDataFormatter.secondesToDisplay(result.getGunTimeInS(), true)).toString();
                } else {
                    strState = StringFormatter.fromResource(mContext, R.string.event_timing_live_tracking_finished_chiptime).with("time", RunDataFormatter.secondesToDisplay(result.getChipTimeInS(), true)).toString();
                }
                holder.participantState.setText(strState);
            }
        }
    }

    /**
     * Builds the text for a started participant. Example: with an estimated finish time and
     * accuracyInS 120, the short-formatted time plus " ± ", the minutes value RunDataFormatter
     * gives for 120 seconds and the short minutes suffix fills the "time" placeholder. With no
     * estimated time, the plain started text is returned and the accuracy is dropped.
     */
    private String getEtaString(ParticipantSummary position) {
        String dateAndTimeStr = "";
        String accuracyStr = "";
        if (position.accuracyInS != 0) {
            accuracyStr = " ± " + RunDataFormatter.secondsToMinutes(position.accuracyInS) + " " + mContext.getString(R.string.minutes_short);
        }

        if (position.estimatedFinishTimeUtc != null) {
            dateAndTimeStr = StringFormatter.fromResource(mContext, R.string.event_timing_live_tracking_eta_description).with("time", shortTimeFormat.format(position.estimatedFinishTimeUtc) + accuracyStr).toString();
        } else {
            dateAndTimeStr = mContext.getString(R.string.event_timing_live_tracking_participant_state_started);
        }
        return dateAndTimeStr;
    }

    /**
     * Returns null while no race model is set for a row that has a registration; otherwise it
     * looks up the race by the registration's race id.
     */
    private EventRacesModel.EventRaceSummary getRaceAtPosition(int position) {

        if (mEventRacesModel == null && getRegistrationForPosition(position) != null) {
            return null;
        }

        return mEventRacesModel.getRaceById(getRegistrationForPosition(position).getRaceId());
    }

    /**
     * May return null, for example for rows created from a result or a position; the bind paths
     * check for null before use.
     */
    private Registration getRegistrationForPosition(int position) {
        Registration registration = items.get(position).getRegistration();
        return registration;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<OverviewItemViewModel> getItems() {
        return items;
    }

    /**
     * Ignores null registrations and ones without an external id. Every row with the same
     * non-empty external id gets the new registration and is redrawn, because the loop does not
     * stop at the first match. Otherwise a new row is appended at the end, and a full refresh
     * follows either way.
     */
    public void insertRegistration(Registration registrationToInsert) {
        if (registrationToInsert == null)
            return;

        if (StringUtil.isNullOrEmpty(registrationToInsert.getExternalId())) {
            return;
        }

        boolean participantAlreadyExists = false;
        for (int i = 0; i < items.size(); i++) {
            OverviewItemViewModel itemViewModel = items.get(i);
            if (itemViewModel.getRegistration() != null && !StringUtil.isNullOrEmpty(itemViewModel.getRegistration().getExternalId()) && itemViewModel.getRegistration().getExternalId().equals(registrationToInsert.getExternalId())) {
                itemViewModel.setRegistration(registrationToInsert);
                notifyItemChanged(i);
                participantAlreadyExists = true;
            }
        }

        if (!participantAlreadyExists) {
            OverviewItemViewModel vm = new OverviewItemViewModel(registrationToInsert);
            items.add(vm);
            notifyItemInserted(items.indexOf(vm));
        }

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final OverviewItemViewModel vm = items.get(position);
        if (vm != null) {
            // Records where this row was last bound; it is overwritten on every bind.
            vm.position = position;
        }
        LiveTrackingViewHolder vh = (LiveTrackingViewHolder) holder;
        // The pin defaults to hidden for every row; only the live path can show it again.
        vh.pinView.setVisibility(View.GONE);

        // A result takes precedence over live data, so a row that has both shows the result.
        if (vm != null && vm.result != null) {
            // View holder should show results
            this.bindResultsViewHolder(vh, position);
        } else {
            // View holder should show live tracking data
            this.bindLiveTrackingViewHolder(vh, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // There is a single row layout, so the view type argument is unused. attachToRoot is false
        // because RecyclerView adds the view to the parent itself.
        View v = LayoutInflater
                .from(mContext)
                .inflate(R.layout.live_tracking_overview_list_item, viewGroup, false);
        LiveTrackingViewHolder viewHolder = new LiveTrackingViewHolder(v);
        return viewHolder;
    }

    /**
     * Removes the first row whose registration matches on external id, chip code or bib tag, and
     * each field is compared only when the given registration has a non-empty value for it.
     * Example: with an empty external id and chip "A1", a row whose chip code is "A1" matches. The
     * index is read before removal so notifyItemRemoved reports the right slot.
     */
    public void removeRegistration(Registration registrationToRemove) {
        if (registrationToRemove == null)
            return;

        OverviewItemViewModel vmToRemove = null;

        for (OverviewItemViewModel item : items) {
            if (item.getRegistration() != null) {

                if (StringUtil.isNotNullOrEmpty(registrationToRemove.getExternalId()) && registrationToRemove.getExternalId().equals(item.getRegistration().getExternalId()) ||

                        StringUtil.isNotNullOrEmpty(registrationToRemove.getChipcode()) && registrationToRemove.getChipcode().equals(item.getRegistration().getChipcode()) ||

                        StringUtil.isNotNullOrEmpty(registrationToRemove.getBibtag()) && registrationToRemove.getBibtag().equals(item.getRegistration().getBibtag())
                ) {
                    vmToRemove = item;
                    break;
                }
            }
        }

        if (vmToRemove != null) {
            int index = items.indexOf(vmToRemove);
            items.remove(vmToRemove);
            notifyItemRemoved(index);
        }
    }

    /**
     * Only stores the model and does not notify; rows already on screen keep their old rendering
     * until they are bound again.
     */
    public void setRaceInfo(EventRacesModel eventRace) {
        this.mEventRacesModel = eventRace;
    }

    /**
     * Returns at once; the list is iterated on the computation scheduler, and each result is
     * applied on the main thread, so items and the notify calls are only touched there. A result
     * goes onto the first row with the same non-empty bib tag; otherwise a new row is appended.
     * Errors from the stream are logged through Timber.
     */
    public void setResults(List<ParticipantResult> results) {

        Observable.fromIterable(results)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> Timber.d("%s results added.", results.size()))
                .subscribe(result -> {
                    boolean participantAlreadyExists = false;
                    for (int i = 0; i < items.size(); i++) {
                        OverviewItemViewModel itemViewModel = items.get(i);
                        if (itemViewModel.getRegistration() != null && !StringUtil.isNullOrEmpty(itemViewModel.getRegistration().getBibtag()) && itemViewModel.getRegistration().getBibtag().equals(result.getRegistration().getBibtag())) {
                            itemViewModel.result = result;
                            notifyItemChanged(i);
                            participantAlreadyExists = true;
                            break;
                        }
                    }

                    if (!participantAlreadyExists) {
                        OverviewItemViewModel vm = new OverviewItemViewModel(result);
                        items.add(vm);
                        notifyItemInserted(items.indexOf(vm));
                    }
                }, Timber::e);
    }

    /**
     * Matches each position to the first row whose registration chip code equals the position's
     * chip code, with both required to be non-empty, and replaces that row's live position. An
     * unmatched position is appended as a new row only if the live tracking manager knows a
     * registration for its chip code. A full refresh follows the loop.
     */
    public void updatePositions(List<LiveRacePosition> positions) {
        if (positions == null)
            return;

        for (LiveRacePosition p : positions) {
            boolean itemFound = false;
            for (int i = 0; i < items.size(); i++) {
                OverviewItemViewModel item = items.get(i);

                if (item.getRegistration() != null && StringUtil.isNotNullOrEmpty(item.getRegistration().getChipcode()) && StringUtil.isNotNullOrEmpty(p.chipCode)) {
                    if (item.getRegistration().getChipcode().equals(p.chipCode)) {
                        itemFound = true;
                        item.livePosition = p;
                        notifyItemChanged(i);
                        break;
                    }
                }
            }
            if (!itemFound) {
                // Item not found in the list, but has a position. Add the item to the list
                Registration registration = liveTrackingManager.getRegistrationByChipcode(p.chipCode);
                if(registration != null) {

                    OverviewItemViewModel vm = new OverviewItemViewModel(p);
                    items.add(vm);
                    notifyItemInserted(items.indexOf(vm));

                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Without splits it only writes the race name, or a not-available text, and the colour, and
     * returns. With splits, multisport rows get leg divisions and single-sport rows get a fraction
     * of the last split's distance.
     */
    private void setViewHolderProgressBar(int position, LiveTrackingViewHolder viewHolder, LiveRacePosition position1) {

        EventRacesModel.EventRaceSummary race = getRaceAtPosition(position);

        if (position1 == null || !position1.hasSplits()) {
            if (race != null && StringUtil.isNotNullOrEmpty(race.Name)) {
                viewHolder.currentDistance.setText(race.Name);
            } else {
                viewHolder.currentDistance.setText(mContext.getString(nl.sybelix.common.R.string.not_available));
            }
            viewHolder.distanceProgressBar.setColor(getRegistrationForPosition(position).getStyleColor());
            return;
        }

        if (isPositionMultiSport(position)) {
            if (race != null && race.hasLegs()) {
                // If the race is unknown or has no legs, the bar keeps the single division of 0
                // set during binding.
                viewHolder.distanceProgressBar.setDivision(race, position1.legs);
            }
        } else {
            // The last split is taken as the total distance. For example, a last split of 10000 m
            // and a position of 4200 m give 0.42, while 10500 m gives 1.05, which is capped to
            // 1.0.
            int distanceOfLastSplit = position1.splits.get(position1.splits.size() - 1).DistanceFromStartInM;

            float progress = position1.position.distanceFromStartInM / (float) distanceOfLastSplit;
            progress = Math.min(progress, 1.0f);
            viewHolder.distanceProgressBar.setSingleDivision(progress);
        }
        viewHolder.distanceProgressBar.setVisibility(View.VISIBLE);
        viewHolder.distanceProgressBar.setColor(getRegistrationForPosition(position).getStyleColor());

    }

    /**
     * The total distance is the last split's distance from start, or 0 when there are no splits. A
     * participant distance of 0 writes nothing, so the race name set earlier stays.
     */
    private void setViewHolderDistanceSingleSport(LiveTrackingViewHolder viewHolder, LiveRacePosition livePosition) {
        ParticipantSummary participantPosition = livePosition.position;

        int raceDistanceInM = 0;
        if (livePosition.hasSplits()) {
            raceDistanceInM = livePosition.splits.get(livePosition.splits.size() - 1).DistanceFromStartInM;
        }
        String strTotalDistance = RunDataFormatter.getFormattedDistanceInKmOrMile(raceDistanceInM, true, Constants.ONE_DECIBELS_FORMAT);

        int participantDistance = participantPosition.distanceFromStartInM;
        // If the distance from start is 0, don't display anything.
        if (participantDistance != 0) {

            String strDistanceFromStart = RunDataFormatter.getFormattedDistanceInKmOrMile(participantDistance, true, Constants.ONE_DECIBELS_FORMAT);

            String distanceText = StringFormatter.fromResource(mContext, R.string.event_timing_live_tracking_distance_of_total).with("current", strDistanceFromStart).with("total", strTotalDistance).toString();

            viewHolder.currentDistance.setText(distanceText);
        }
    }

    /**
     * Shows progress inside the last passed leg: the leg's current distance out of that leg's
     * total while the participant is started or might not finish. A transition leg shows the
     * transition text instead, and any other state shows the race name. Each early return leaves
     * the race name set during binding.
     */
    private void setViewHolderDistanceMultiSport(LiveTrackingViewHolder viewHolder, LiveRacePosition livePosition) {
        if (!livePosition.hasLegs())
            return;

        LiveLegSummary liveLeg = livePosition.getLastPassedLeg();

        if (liveLeg != null) {
            if (mEventRacesModel != null) {
                EventRacesModel.EventRaceSummary race = mEventRacesModel.getRaceById(livePosition.raceId);
                if (race != null && race.hasLegs()) {
                    LegSummary leg = race.getLegById(liveLeg.id);
                    if (leg == null)
                        return;

                    String distanceText = "";

                    switch (livePosition.position.getState()) {
                        case STARTED:
                        case MIGHT_NOT_FINISH:

                            String strDistanceFromStart = RunDataFormatter.getFormattedDistanceInKmOrMile(liveLeg.currentDistanceInM, true, Constants.ONE_DECIBELS_FORMAT);
                            String strTotalDistance = RunDataFormatter.getFormattedDistanceInKmOrMile(leg.totalDistanceInM, true, Constants.ONE_DECIBELS_FORMAT);

                            distanceText = StringFormatter.fromResource(mContext, R.string.event_timing_live_tracking_distance_of_total).with("current", strDistanceFromStart).with("total", strTotalDistance).toString();

                            if (leg.sportType == SportType.TRANSITION) {
                                distanceText = mContext.getString(R.string.event_timing_live_tracking_participant_in_transition);
                            }

                            break;
                        default:
                            distanceText = race.Name;
                            break;
                    }
                    viewHolder.currentDistance.setText(distanceText);
                }
            }
        }
    }

    /**
     * Shows the sport icon of the last passed leg, only while the participant is started or might
     * not finish.
     */
    private void setViewHolderMultiSportIcon(LiveTrackingViewHolder viewHolder, LiveRacePosition livePosition) {
        if (!livePosition.hasLegs())
            return;


        EventRacesModel.EventRaceSummary race = mEventRacesModel.getRaceById(livePosition.raceId);
        if (race != null && race.hasLegs()) {
            LiveLegSummary liveLeg = livePosition.getLastPassedLeg();

            if (liveLeg == null) {
                return;
            }

            int iconResId = -1;

            // The loop does not break, so if several legs share an id, the last matching leg's
            // icon is used; -1 marks that no icon was found.
            for (LegSummary raceLeg : race.legs) {
                if (raceLeg.Id == liveLeg.id) {
                    if (raceLeg.sportType != null) {
                        iconResId = raceLeg.sportType.getIconResId();
                    }
                }
            }

            if (iconResId != -1 && (livePosition.position.getState() == ParticipantSummary.State.STARTED || livePosition.position.getState() == ParticipantSummary.State.MIGHT_NOT_FINISH)) {
                viewHolder.multiSportIcon.setVisibility(View.VISIBLE);
                viewHolder.multiSportIcon.setImageResource(iconResId);
            }
        }
    }

    /**
     * Sets the name and hides the progress bar, so callers must show the bar again afterwards if
     * they need it. If there is a profile picture, Glide loads it circle-cropped: success shows
     * the photo and hides the initials, and failure falls back to initials. Returning false from
     * both callbacks lets Glide still update the target as usual.
     */
    private void setViewHolderName(LiveTrackingViewHolder viewHolder, Registration participant) {
        viewHolder.participantName.setText(participant.getDisplayName());
        viewHolder.distanceProgressBar.setVisibility(View.GONE);
        if (StringUtil.isNotNullOrEmpty(participant.getProfilePic())) {
            RequestBuilder<Drawable> builder = Glide.with(mContext).load(participant.getProfilePic()).apply(RequestOptions.circleCropTransform());
            builder.addListener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    setInitials(viewHolder, participant);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    viewHolder.participantPhoto.setVisibility(View.VISIBLE);
                    viewHolder.participantInitials.setVisibility(View.GONE);
                    return false;
                }
            });
            builder.into(viewHolder.participantPhoto);
        } else {
            setInitials(viewHolder, participant);
        }
    }

    /**
     * A started participant gets the ETA text, and a finished one gets the finish time when known.
     * Other listed states use the string resource attached to the state, and any state not listed
     * leaves the text empty.
     */
    private void setViewHolderState(LiveTrackingViewHolder viewHolder, LiveRacePosition livePosition) {
        ParticipantSummary participantPosition = livePosition.position;

        String strState = "";
        switch (participantPosition.getState()) {

            case WAITING_GUNSHOT:
            case DISQUALIFIED:
                strState = mContext.getString(participantPosition.getState().stringResId);
                break;
            case DID_NOT_FINISH:
            case DID_NOT_START:
                strState = mContext.getString(participantPosition.getState().stringResId);
                break;
            case STARTED:
                strState = getEtaString(participantPosition);
                break;
            case MIGHT_NOT_FINISH:
                strState = mContext.getString(participantPosition.getState().stringResId);
                break;
            case FINISHED:
                if (participantPosition.estimatedFinishTimeUtc != null) {
                    strState = StringFormatter.fromResource(mContext, R.string.event_timing_live_tracking_finished_description).with("time", shortTimeFormat.format(participantPosition.estimatedFinishTimeUtc)).toString();
                } else {
                    strState = mContext.getString(R.string.event_timing_live_tracking_finished);
                }
                break;
        }

        viewHolder.participantState.setText(strState);
    }

    /**
     * The initials background is tinted with the participant's style colour; SRC_IN keeps the
     * drawable's shape and replaces its colour.
     */
    private void setInitials(LiveTrackingViewHolder viewHolder, Registration participant) {
        viewHolder.participantPhoto.setVisibility(View.GONE);
        viewHolder.participantInitials.setVisibility(View.VISIBLE);
        viewHolder.participantInitials.setText(participant.getInitials());
        viewHolder.participantInitials.getBackground().setColorFilter(participant.getStyleColor(), PorterDuff.Mode.SRC_IN);
    }

    /**
     * True only when the race model is set, the row has a registration and that registration's
     * race has sport type MULTISPORT; in every other case rows are treated as single-sport.
     */
    private boolean isPositionMultiSport(int position) {
        boolean isMultiSport = false;
        Registration participant = getRegistrationForPosition(position);
        if (mEventRacesModel != null && participant != null) {
            EventRacesModel.EventRaceSummary race = mEventRacesModel.getRaceById(participant.getRaceId());
            if (race != null) {
                if (race.sportType == SportType.MULTISPORT) {
                    isMultiSport = true;
                }
            }
        }
        return isMultiSport;
    }

    /**
     * The id is derived from the item object's identity, so it stays the same when rows are
     * inserted or removed in front of it.
     */
    @Override
    public long getItemId(int position) {
        // Replacing a row's view model with a new object gives that row a new id, even for the
        // same participant.
        return System.identityHashCode(items.get(position));
    }

    /**
     * Receives the tapped row's view model, read from items at the holder's current layout
     * position.
     */
    public interface OnParticipantClickListener {
        void onClickOnParticipant(OverviewItemViewModel item);
    }

    /**
     * Looks up the row's child views once, at creation, so binding can reuse them, and routes taps
     * on the whole row to onClick.
     */
    public class LiveTrackingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView participantName;
        public final TextView participantInitials;
        public final ImageView participantPhoto;
        public final TextView participantState;
        public final LiveTrackingProgressBar distanceProgressBar;
        public final TextView currentDistance;
        public final ImageView multiSportIcon;
        private final ImageView pinView;

        public LiveTrackingViewHolder(View itemView) {
            super(itemView);
            participantName = (TextView) itemView.findViewById(R.id.live_tracking_participant_name);
            participantInitials = (TextView) itemView.findViewById(R.id.live_tracking_overview_initials);
            participantPhoto = (ImageView) itemView.findViewById(R.id.live_tracking_overview_photo);
            participantState = (TextView) itemView.findViewById(R.id.live_tracking_state);
            distanceProgressBar = (LiveTrackingProgressBar) itemView.findViewById(R.id.live_tracking_participant_progress_bar);
            currentDistance = (TextView) itemView.findViewById(R.id.live_tracking_distance_from_finish);
            multiSportIcon = (ImageView) itemView.findViewById(R.id.live_tracking_multi_sport_icon);
            pinView = (ImageView) itemView.findViewById(R.id.liveTrackingOverviewListItemPin);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // -1 is RecyclerView's value for a holder with no current position, such as one being
            // removed; the check keeps items.get from being called with it.
            int position = getLayoutPosition(); // gets item position

            if (position != -1) {
                clickListener.onClickOnParticipant(items.get(position));
            }

        }
    }
}
