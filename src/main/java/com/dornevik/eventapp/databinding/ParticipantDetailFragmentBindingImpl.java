/*
 * Binds the participant detail screen's views to a ParticipantSocialViewModel and a
 * ParticipantViewModel, and sends the screen's clicks back to them. The setters and change
 * notifications only set bits in a dirty mask and request a rebind. executeBindings later takes
 * and clears that mask, reads from the view models only the values whose bits are set, and then
 * pushes each value to its views. Each click listener carries a numeric source id, and
 * _internalCallbackOnClick turns that id into a view-model call. An inverse text listener copies
 * the comment box into the social view model's comment field, which closes a two-way loop with the
 * rebind of that box.
 */
package com.dornevik.eventapp.databinding;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.api.models.results.ParticipantResult;
import com.dornevik.eventapp.api.models.results.SplitResult;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.livetracking.liveranking.models.LiveRankingsSummary;
import com.dornevik.eventapp.livetracking.models.EventRacesModel;
import com.dornevik.eventapp.livetracking.models.LiveRacePosition;
import com.dornevik.eventapp.livetracking.models.ParticipantSummary;
import com.dornevik.eventapp.livetracking.models.SportType;
import com.dornevik.eventapp.livetracking.models.photovideo.ParticipantPhotoResponse;
import com.dornevik.eventapp.livetracking.models.photovideo.ParticipantVideoResponse;
import com.dornevik.eventapp.livetracking.models.social.SocialResponse;
import com.dornevik.eventapp.livetracking.participant.view.cards.SocialCard;
import com.dornevik.eventapp.livetracking.participant.viewmodel.ParticipantSocialViewModel;
import com.dornevik.eventapp.livetracking.participant.viewmodel.ParticipantViewModel;
import com.dornevik.eventapp.util.databinding.BindingAdapters;

import java.util.Date;
import java.util.List;

/**
 * The public views with ids and the two view-model variables live in the superclass, since this
 * class uses them without declaring them. This class keeps every other bound view, the dirty bits
 * and the click callbacks, and it takes clicks back through the Listener interface.
 */
public class ParticipantDetailFragmentBindingImpl extends ParticipantDetailFragmentBinding implements com.dornevik.eventapp.generated.callback.OnClickListener.Listener {

    /**
     * Null because this layout binds no included layouts through this class; mapBindings takes the
     * null as meaning there are none.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views that have a resource id but no binding expression are listed here so that mapBindings
     * can find them by id.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each entry maps a view id to its slot in the bindings array, 53 to 59. The private
        // constructor hands all seven of these slots to the superclass fields.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.participantAppbarLayout, 53);
        sViewsWithIds.put(R.id.participantCollapsingToolbar, 54);
        sViewsWithIds.put(R.id.participantToolbar, 55);
        sViewsWithIds.put(R.id.participantScrollView, 56);
        sViewsWithIds.put(R.id.participantFooterBanner, 57);
        sViewsWithIds.put(R.id.commentInputLayout, 58);
        sViewsWithIds.put(R.id.commentIcon, 59);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    /**
     * Each mboundViewN holds the view at slot N of the bindings array. This class owns slots 0 to
     * 27 and 31 to 45, and the superclass fields take 28 to 30 and 46 to 59, so the numbers in
     * these names have gaps.
     */
    @NonNull
    private final android.widget.ImageView mboundView1;
    @NonNull
    private final android.widget.LinearLayout mboundView10;
    @NonNull
    private final android.widget.ImageView mboundView11;
    /**
     * The like button's label; its text switches between the liked and not-liked strings from the
     * common library.
     */
    @NonNull
    private final android.widget.TextView mboundView12;
    @NonNull
    private final android.widget.TextView mboundView13;
    @NonNull
    private final android.view.View mboundView14;
    @NonNull
    private final android.widget.LinearLayout mboundView15;
    @NonNull
    private final android.widget.TextView mboundView16;
    @NonNull
    private final android.view.View mboundView17;
    @NonNull
    private final android.widget.LinearLayout mboundView18;
    @NonNull
    private final android.widget.ImageView mboundView19;
    @NonNull
    private final android.widget.FrameLayout mboundView2;
    @NonNull
    private final android.widget.LinearLayout mboundView20;
    @NonNull
    private final android.widget.LinearLayout mboundView21;
    @NonNull
    private final android.widget.TextView mboundView22;
    @NonNull
    private final android.view.View mboundView23;
    @NonNull
    private final android.widget.LinearLayout mboundView24;
    @NonNull
    private final android.widget.ImageView mboundView25;
    @NonNull
    private final android.widget.LinearLayout mboundView26;
    @NonNull
    private final android.widget.ImageView mboundView27;
    @NonNull
    private final android.widget.TextView mboundView3;
    /**
     * The personalized selfie card; it receives the hashtag and its own visibility, and a click on
     * it goes to source id 10.
     */
    @NonNull
    private final com.dornevik.eventapp.livetracking.participant.view.cards.PersonalizedSelfieCard mboundView31;
    @NonNull
    private final com.google.android.material.button.MaterialButton mboundView32;
    @NonNull
    private final com.dornevik.eventapp.livetracking.participant.view.cards.ExternalPhotosCard mboundView33;
    @NonNull
    private final com.dornevik.eventapp.livetracking.participant.view.cards.PersonalVideoCard mboundView34;
    @NonNull
    private final com.dornevik.eventapp.livetracking.participant.view.cards.LivePhotoCard mboundView35;
    @NonNull
    private final com.dornevik.eventapp.livetracking.participant.view.cards.CountdownCard mboundView36;
    @NonNull
    private final com.dornevik.eventapp.livetracking.participant.view.cards.FinishTimeCard mboundView37;
    @NonNull
    private final com.dornevik.eventapp.livetracking.participant.view.cards.SingleSportStatsCard mboundView38;
    @NonNull
    private final com.dornevik.eventapp.livetracking.participant.view.cards.MultiSportStatsCard mboundView39;
    @NonNull
    private final android.widget.ImageView mboundView4;
    @NonNull
    private final com.dornevik.eventapp.livetracking.participant.view.cards.ResultsCard mboundView40;
    @NonNull
    private final com.dornevik.eventapp.livetracking.participant.view.cards.AppRatingCard mboundView41;
    @NonNull
    private final com.dornevik.eventapp.livetracking.participant.view.cards.LiveRankingCard mboundView42;
    @NonNull
    private final com.dornevik.eventapp.livetracking.participant.view.cards.SingleSportSplitsCard mboundView43;
    @NonNull
    private final com.dornevik.eventapp.livetracking.participant.view.cards.MultiSportSplitsCard mboundView44;
    @NonNull
    private final com.dornevik.eventapp.livetracking.participant.view.cards.MultiSportResultSplitsCard mboundView45;
    @NonNull
    private final android.widget.ImageView mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;
    /**
     * The follow chip. Its checked state, label, text style and background all come from one
     * boolean, getFollowingDisplayedParticipant.
     */
    @NonNull
    private final com.google.android.material.chip.Chip mboundView8;
    @NonNull
    private final android.widget.LinearLayout mboundView9;
    // click callbacks
    private final android.view.View.OnClickListener mCallback15;
    /**
     * The number in each callback field's name is its source id plus seven: mCallback8 carries id
     * 1 and mCallback23 carries id 16. Only the id passed to the constructor chooses the branch in
     * _internalCallbackOnClick.
     */
    private final android.view.View.OnClickListener mCallback16;
    /**
     * Source id 2, set on the follow chip mboundView8.
     */
    private final android.view.View.OnClickListener mCallback9;
    private final android.view.View.OnClickListener mCallback13;
    /**
     * Source id 1, set on mboundView2, which opens the profile photo editor through the
     * participant view model.
     */
    private final android.view.View.OnClickListener mCallback8;
    private final android.view.View.OnClickListener mCallback14;
    /**
     * Source id 16, set on messagePostButton to post the typed comment.
     */
    private final android.view.View.OnClickListener mCallback23;
    private final android.view.View.OnClickListener mCallback11;
    private final android.view.View.OnClickListener mCallback19;
    private final android.view.View.OnClickListener mCallback12;
    private final android.view.View.OnClickListener mCallback17;
    private final android.view.View.OnClickListener mCallback21;
    private final android.view.View.OnClickListener mCallback20;
    private final android.view.View.OnClickListener mCallback10;
    private final android.view.View.OnClickListener mCallback22;
    private final android.view.View.OnClickListener mCallback18;
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * Bits in mDirtyFlags: bit 0 is the social view model, bit 1 its comment field, bit 2 the
     * participant view model and bit 3 its video field. Bits 4 to 8 are single social values, bits
     * 9 to 53 single participant values, and bit 54 is a full rebind. The all-ones start is
     * replaced by invalidateAll before any binding pass runs.
     */
    private long mDirtyFlags_1 = 0xffffffffffffffffL;
    // listeners
    @Nullable
    private androidx.databinding.InverseBindingListener messageEditTextandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs on every text change in messageEditText. The view model and its comment field are
        // null-checked, so if no social view model is bound or its comment field is null, the
        // typed text is not stored anywhere.
        @Override
        public void onChange() {
            // Writes the edited text back into socialViewModel.comment
            java.lang.String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(messageEditText);
            // localize variables for thread safety
            ParticipantSocialViewModel socialViewModel = mSocialViewModel;
            // Reads mSocialViewModel once, so the null check and the use below see the same
            // instance.
            if (socialViewModel != null) {
                ObservableField<java.lang.String> socialViewModelComment = socialViewModel.getComment();
                if (socialViewModelComment != null) {
                    // Setting the field notifies its slot 1 registration, which sets bit 0x2 and
                    // schedules a pass that writes the same text back into messageEditText.
                    // TextViewBindingAdapter.setText returns early when the text is unchanged, so
                    // the loop stops there and the cursor is not reset.
                    socialViewModelComment.set(text);
                }
            }
        }
    };

    /**
     * Scans the inflated root into an array of 60 slots, 0 to 59, using sViewsWithIds for views
     * that have only an id, and passes the array to the private constructor.
     */
    public ParticipantDetailFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 60 must cover the highest slot index used anywhere in this class, which is
        // 59 for commentIcon.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 60, sIncludes, sViewsWithIds));
    }
    private ParticipantDetailFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observable slots this binding may register, which matches cases 0
        // to 3 in onFieldChange. The casts below put each id-bearing view into its typed
        // superclass field, in the order the superclass constructor declares.
        super(bindingComponent, root, 4
            , (android.widget.ImageView) bindings[59]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[58]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[51]
            , (com.google.android.material.button.MaterialButton) bindings[52]
            , (com.google.android.material.appbar.AppBarLayout) bindings[53]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[54]
            , (android.widget.LinearLayout) bindings[29]
            , (nl.sybelix.common.ui.AspectRatioImageView) bindings[57]
            , (android.widget.TextView) bindings[28]
            , (com.dornevik.eventapp.livetracking.participant.view.cards.RaceGoalCard) bindings[47]
            , (com.dornevik.eventapp.livetracking.participant.view.cards.RaceStartRunCard) bindings[48]
            , (androidx.core.widget.NestedScrollView) bindings[56]
            , (com.google.android.material.button.MaterialButton) bindings[50]
            , (androidx.appcompat.widget.Toolbar) bindings[55]
            , (com.dornevik.eventapp.livetracking.participant.view.cards.UnconnectBibCard) bindings[49]
            , (com.dornevik.eventapp.livetracking.participant.view.cards.BibClaimPrivacyCard) bindings[30]
            , (com.dornevik.eventapp.livetracking.participant.view.cards.SocialCard) bindings[46]
            );
        // Each bound view's tag is cleared after mapping, because the layout tag that located the
        // view during mapping is no longer needed.
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.LinearLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.ImageView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.widget.TextView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.view.View) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (android.widget.LinearLayout) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (android.widget.TextView) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView17 = (android.view.View) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView18 = (android.widget.LinearLayout) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView19 = (android.widget.ImageView) bindings[19];
        this.mboundView19.setTag(null);
        this.mboundView2 = (android.widget.FrameLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView20 = (android.widget.LinearLayout) bindings[20];
        this.mboundView20.setTag(null);
        this.mboundView21 = (android.widget.LinearLayout) bindings[21];
        this.mboundView21.setTag(null);
        this.mboundView22 = (android.widget.TextView) bindings[22];
        this.mboundView22.setTag(null);
        this.mboundView23 = (android.view.View) bindings[23];
        this.mboundView23.setTag(null);
        this.mboundView24 = (android.widget.LinearLayout) bindings[24];
        this.mboundView24.setTag(null);
        this.mboundView25 = (android.widget.ImageView) bindings[25];
        this.mboundView25.setTag(null);
        this.mboundView26 = (android.widget.LinearLayout) bindings[26];
        this.mboundView26.setTag(null);
        this.mboundView27 = (android.widget.ImageView) bindings[27];
        this.mboundView27.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView31 = (com.dornevik.eventapp.livetracking.participant.view.cards.PersonalizedSelfieCard) bindings[31];
        this.mboundView31.setTag(null);
        this.mboundView32 = (com.google.android.material.button.MaterialButton) bindings[32];
        this.mboundView32.setTag(null);
        this.mboundView33 = (com.dornevik.eventapp.livetracking.participant.view.cards.ExternalPhotosCard) bindings[33];
        this.mboundView33.setTag(null);
        this.mboundView34 = (com.dornevik.eventapp.livetracking.participant.view.cards.PersonalVideoCard) bindings[34];
        this.mboundView34.setTag(null);
        this.mboundView35 = (com.dornevik.eventapp.livetracking.participant.view.cards.LivePhotoCard) bindings[35];
        this.mboundView35.setTag(null);
        this.mboundView36 = (com.dornevik.eventapp.livetracking.participant.view.cards.CountdownCard) bindings[36];
        this.mboundView36.setTag(null);
        this.mboundView37 = (com.dornevik.eventapp.livetracking.participant.view.cards.FinishTimeCard) bindings[37];
        this.mboundView37.setTag(null);
        this.mboundView38 = (com.dornevik.eventapp.livetracking.participant.view.cards.SingleSportStatsCard) bindings[38];
        this.mboundView38.setTag(null);
        this.mboundView39 = (com.dornevik.eventapp.livetracking.participant.view.cards.MultiSportStatsCard) bindings[39];
        this.mboundView39.setTag(null);
        this.mboundView4 = (android.widget.ImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView40 = (com.dornevik.eventapp.livetracking.participant.view.cards.ResultsCard) bindings[40];
        this.mboundView40.setTag(null);
        this.mboundView41 = (com.dornevik.eventapp.livetracking.participant.view.cards.AppRatingCard) bindings[41];
        this.mboundView41.setTag(null);
        this.mboundView42 = (com.dornevik.eventapp.livetracking.participant.view.cards.LiveRankingCard) bindings[42];
        this.mboundView42.setTag(null);
        this.mboundView43 = (com.dornevik.eventapp.livetracking.participant.view.cards.SingleSportSplitsCard) bindings[43];
        this.mboundView43.setTag(null);
        this.mboundView44 = (com.dornevik.eventapp.livetracking.participant.view.cards.MultiSportSplitsCard) bindings[44];
        this.mboundView44.setTag(null);
        this.mboundView45 = (com.dornevik.eventapp.livetracking.participant.view.cards.MultiSportResultSplitsCard) bindings[45];
        this.mboundView45.setTag(null);
        this.mboundView5 = (android.widget.ImageView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (com.google.android.material.chip.Chip) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.LinearLayout) bindings[9];
        this.mboundView9.setTag(null);
        this.messageEditText.setTag(null);
        this.messagePostButton.setTag(null);
        this.participantContent.setTag(null);
        this.participantGpsTrackingButtonText.setTag(null);
        this.participantRaceGoalCard.setTag(null);
        this.participantRaceStartRunCard.setTag(null);
        this.participantShowOnMapButton.setTag(null);
        this.participantUnconnectBibCard.setTag(null);
        this.privacyCard.setTag(null);
        this.socialCard.setTag(null);
        // Stores this binding on the root view, so the binding can be found again from the
        // inflated layout.
        setRootTag(root);
        // listeners
        mCallback15 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 8);
        mCallback16 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 9);
        mCallback9 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 2);
        mCallback13 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 6);
        mCallback8 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 1);
        mCallback14 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 7);
        mCallback23 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 16);
        mCallback11 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 4);
        mCallback19 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 12);
        mCallback12 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 5);
        mCallback17 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 10);
        mCallback21 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 14);
        mCallback20 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 13);
        mCallback10 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 3);
        mCallback22 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 15);
        mCallback18 = new com.dornevik.eventapp.generated.callback.OnClickListener(this, 11);
        // Sets up the first full binding pass, so every view gets its values and listeners once
        // the pass runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40000000000000L;
                mDirtyFlags_1 = 0x0L;
        }
        // Schedules executeBindings rather than running it now, so several invalidations before
        // the next frame become one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            if (mDirtyFlags_1 != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Maps a generic variable id to its typed setter: 1 is the social view model and 31 the
        // participant view model. Any other id returns false, telling the caller this layout has
        // no such variable. A value of the wrong type fails the cast with a ClassCastException.
        boolean variableSet = true;
        if (1 == variableId) {
            setSocialViewModel((com.dornevik.eventapp.livetracking.participant.viewmodel.ParticipantSocialViewModel) variable);
        }
        else if (31 == variableId) {
            setParticipantViewModel((com.dornevik.eventapp.livetracking.participant.viewmodel.ParticipantViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSocialViewModel(@Nullable ParticipantSocialViewModel SocialViewModel) {
        updateRegistration(0, SocialViewModel);
        this.mSocialViewModel = SocialViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        // A null view model is accepted. The next pass then shows defaults, such as zero counts
        // with their texts hidden, and click handlers for this model do nothing.
        super.requestRebind();
    }
    @Override
    public void setParticipantViewModel(@Nullable ParticipantViewModel ParticipantViewModel) {
        updateRegistration(2, ParticipantViewModel);
        this.mParticipantViewModel = ParticipantViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSocialViewModel((com.dornevik.eventapp.livetracking.participant.viewmodel.ParticipantSocialViewModel) object, fieldId);
            case 1 :
                // The cast is unchecked; it holds because only socialViewModel.getComment() is
                // ever registered in slot 1.
                return onChangeSocialViewModelComment((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeParticipantViewModel((com.dornevik.eventapp.livetracking.participant.viewmodel.ParticipantViewModel) object, fieldId);
            case 3 :
                return onChangeParticipantViewModelVideo((androidx.databinding.ObservableField<com.dornevik.eventapp.livetracking.models.photovideo.ParticipantVideoResponse>) object, fieldId);
        }
        return false;
    }
    // Each changed field id marks the dirty flag bits of the bindings that depend on it
    private boolean onChangeSocialViewModel(ParticipantSocialViewModel socialViewModel, int fieldId) {
        // Field id 0 is a notice about the whole object. Bit 0x1 is in every social mask, so all
        // social values are recomputed, including the social card listener, which no narrower bit
        // covers.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 99) {
            // Field id 99 sets bits 4 to 8 together. That covers the four single-property bits
            // below plus bit 8, which only this id sets. Bit 8 alone drives getSocialResponse, so
            // the social response is reread only on this id or on a whole-object notice.
            synchronized(this) {
                    mDirtyFlags |= 0x1f0L;
            }
            return true;
        }
        else if (fieldId == 17) {
            // Bit 0x10 drives getShowSocialFeatures, which controls the visibility of the six
            // social views and socialCard and picks the bottom margin of participantContent.
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 98) {
            // Bit 0x20 drives getLikedByMe, which picks both the like icon and the like button
            // text.
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 5) {
            // Bit 0x40 drives getLikeCount, which sets the like count text and hides that text
            // when the count is zero.
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 25) {
            // Bit 0x80 drives getCommentCount, which feeds both comment count texts, mboundView16
            // and mboundView22.
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        // Field ids that no social value depends on are ignored, so no rebind is requested for
        // them.
        return false;
    }
    private boolean onChangeSocialViewModelComment(androidx.databinding.ObservableField<java.lang.String> SocialViewModelComment, int fieldId) {
        // The comment field has a single property, so id 0 is its value change. Bit 0x2 drives
        // only the text of messageEditText.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Each field id ORs in the bits of the participant values it affects. Most ids set one bit,
     * while ids 28, 95, 8, 82, 63, 30 and 94 set several at once. An id that affects nothing
     * returns false.
     */
    private boolean onChangeParticipantViewModel(ParticipantViewModel participantViewModel, int fieldId) {
        // A whole-object notice sets bit 0x4, which every participant mask includes, so every
        // participant value is read again.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 69) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 28) {
            // Field id 28 sets a wide group of bits: the avatar values (background drawable,
            // initials, photo visibility and photo URL), claimed bib, display name, description
            // and following state. It also covers the elite button text and visibility, first
            // name, registration, color and external id.
            synchronized(this) {
                    mDirtyFlags |= 0x10000141c3fc00L;
            }
            return true;
        }
        else if (fieldId == 85) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 61) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == 33) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        else if (fieldId == 19) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        else if (fieldId == 72) {
            // Bit 0x4000 drives getUserHasClaimedBib, which shows one set of views and cards and
            // hides mboundView9 through the inverse value.
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        else if (fieldId == 32) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        else if (fieldId == 81) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        else if (fieldId == 13) {
            // Bit 0x20000 drives getFollowingDisplayedParticipant, which updates the follow chip's
            // checked state, label, text style and background.
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        else if (fieldId == 48) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        else if (fieldId == 34) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        else if (fieldId == 11) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        else if (fieldId == 95) {
            // Field id 95 sets the visibility bits of the selfie card, personal photos button,
            // countdown, finish time, both stats cards, app rating card, live ranking card, both
            // splits cards and show-on-map button. It also covers the photo link URL, participant
            // summary, live race position and live ranking summary.
            synchronized(this) {
                    mDirtyFlags |= 0x2677c806200000L;
            }
            return true;
        }
        else if (fieldId == 70) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        else if (fieldId == 8) {
            // Field id 8 sets a narrower group than id 95: selfie card visibility, participant
            // summary, finish time card, both stats cards, multi-sport splits card and the
            // show-on-map button.
            synchronized(this) {
                    mDirtyFlags |= 0x2405c000200000L;
            }
            return true;
        }
        else if (fieldId == 77) {
            synchronized(this) {
                    mDirtyFlags |= 0x400000L;
            }
            return true;
        }
        else if (fieldId == 57) {
            synchronized(this) {
                    mDirtyFlags |= 0x800000L;
            }
            return true;
        }
        else if (fieldId == 71) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000000L;
            }
            return true;
        }
        else if (fieldId == 27) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000000L;
            }
            return true;
        }
        else if (fieldId == 38) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000000L;
            }
            return true;
        }
        else if (fieldId == 82) {
            // Field id 82 sets bits 27 and 28, the video background URL and video card visibility.
            // These are the same two bits a change of the video field itself sets.
            synchronized(this) {
                    mDirtyFlags |= 0x18000000L;
            }
            return true;
        }
        else if (fieldId == 41) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000000L;
            }
            return true;
        }
        else if (fieldId == 51) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000000L;
            }
            return true;
        }
        else if (fieldId == 63) {
            // Field id 63 sets bits 29 and 31, so the photo model and the photo card's visibility
            // are reread together.
            synchronized(this) {
                    mDirtyFlags |= 0xa0000000L;
            }
            return true;
        }
        else if (fieldId == 86) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000000L;
            }
            return true;
        }
        else if (fieldId == 79) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000000L;
            }
            return true;
        }
        else if (fieldId == 30) {
            // Field id 30 sets race date, race name, current race and sport type together. So the
            // countdown card, the race summaries on every card and the splits sport type all
            // refresh from one notice.
            synchronized(this) {
                    mDirtyFlags |= 0x1001600000000L;
            }
            return true;
        }
        else if (fieldId == 29) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000000L;
            }
            return true;
        }
        else if (fieldId == 88) {
            synchronized(this) {
                    mDirtyFlags |= 0x400000000L;
            }
            return true;
        }
        else if (fieldId == 87) {
            synchronized(this) {
                    mDirtyFlags |= 0x800000000L;
            }
            return true;
        }
        else if (fieldId == 94) {
            // Field id 94 sets bits 37 and 47, so the participant result and the result splits are
            // reread together.
            synchronized(this) {
                    mDirtyFlags |= 0x802000000000L;
            }
            return true;
        }
        else if (fieldId == 50) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000000000L;
            }
            return true;
        }
        else if (fieldId == 91) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000000000L;
            }
            return true;
        }
        else if (fieldId == 46) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000000000L;
            }
            return true;
        }
        else if (fieldId == 49) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000000000L;
            }
            return true;
        }
        else if (fieldId == 10) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000000000L;
            }
            return true;
        }
        else if (fieldId == 58) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000000000L;
            }
            return true;
        }
        else if (fieldId == 45) {
            synchronized(this) {
                    mDirtyFlags |= 0x400000000000L;
            }
            return true;
        }
        else if (fieldId == 101) {
            synchronized(this) {
                    mDirtyFlags |= 0x800000000000L;
            }
            return true;
        }
        else if (fieldId == 90) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000000000000L;
            }
            return true;
        }
        else if (fieldId == 16) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000000000000L;
            }
            return true;
        }
        else if (fieldId == 18) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000000000000L;
            }
            return true;
        }
        else if (fieldId == 9) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000000000000L;
            }
            return true;
        }
        else if (fieldId == 92) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000000000000L;
            }
            return true;
        }
        else if (fieldId == 62) {
            // Field id 62 sets bit 53, which drives only the visibility of
            // participantShowOnMapButton.
            synchronized(this) {
                    mDirtyFlags |= 0x20000000000000L;
            }
            return true;
        }
        // Unrecognized field ids mark nothing and return false, so no rebind is scheduled.
        return false;
    }
    private boolean onChangeParticipantViewModelVideo(androidx.databinding.ObservableField<com.dornevik.eventapp.livetracking.models.photovideo.ParticipantVideoResponse> ParticipantViewModelVideo, int fieldId) {
        // A change of the video field's value sets three bits. Bit 3 registers the field again,
        // and bits 27 and 28 reread the video background URL and the video card's visibility from
        // the participant view model getters. No view receives the field's new value directly.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x18000008L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the pending bits in one locked step. A change that arrives while the
        // views are being updated then sets fresh bits and requests another pass instead of being
        // lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
            mDirtyFlags_1 = 0;
        }
        // Both view models are read once, so every value in this pass comes from the same pair of
        // instances even if a setter runs at the same time.
        ParticipantSocialViewModel socialViewModel = mSocialViewModel;
        ParticipantViewModel participantViewModel = mParticipantViewModel;
        // Values that this pass does not recompute keep these defaults but are never applied. Each
        // apply block below tests the same mask as the block that computed its value.
        boolean socialViewModelCommentCountVisible = false;
        String socialViewModelCommentCountText = null;
        String socialViewModelLikeButtonText = null;
        Drawable socialViewModelLikeButtonIcon = null;
        boolean socialViewModelShowSocialFeatures = false;
        String socialViewModelLikeCountText = null;
        SocialResponse socialViewModelSocialResponse = null;
        float participantContentBottomMargin = 0f;
        boolean socialViewModelLikeCountVisible = false;
        SocialCard.socialCardListener socialViewModelSocialCardListener = null;
        String socialViewModelCommentText = null;

        // The outer test holds if any social bit is set (0, 1 or 4 to 8) or the full-rebind bit
        // 54. Each inner block then recomputes only what its own bits cover.
        if ((dirtyFlags & 0x400000000001f3L) != 0) {
            if ((dirtyFlags & 0x40000000000081L) != 0) {
                    // Starting at 0 means a null social view model gives the same result as a zero
                    // count.
                    int socialViewModelCommentCount = 0;
                    if (socialViewModel != null) {
                        socialViewModelCommentCount = socialViewModel.getCommentCount();
                    }
                    // A count of 3 gives the text "3", shown. A count of 0, or a null view model,
                    // gives "0", hidden. The same pair feeds both comment count views.
                    socialViewModelCommentCountVisible = socialViewModelCommentCount != 0;
                    socialViewModelCommentCountText = String.valueOf(socialViewModelCommentCount);
            }
            if ((dirtyFlags & 0x40000000000003L) != 0) {
                    ObservableField<String> socialViewModelComment = null;
                    if (socialViewModel != null) {
                        socialViewModelComment = socialViewModel.getComment();
                    }
                    // The field is registered again on each pass that reaches this block, even
                    // when it is null. That drops the listener from an old comment field, so after
                    // a view-model swap only the new field's changes set bit 0x2.
                    updateRegistration(1, socialViewModelComment);
                    if (socialViewModelComment != null) {
                        socialViewModelCommentText = socialViewModelComment.get();
                    }
            }
            if ((dirtyFlags & 0x40000000000101L) != 0) {
                    if (socialViewModel != null) {
                        // Only bit 8 or a whole-object change (bit 0 or 54) reaches this read, so
                        // a narrower social notice keeps the previous response on socialCard.
                        socialViewModelSocialResponse = socialViewModel.getSocialResponse();
                    }
            }
            if ((dirtyFlags & 0x40000000000001L) != 0) {
                    if (socialViewModel != null) {
                        // Guarded by bits 0 and 54 only, so the card listener changes only when
                        // the whole social view model is replaced or notifies a change to itself.
                        socialViewModelSocialCardListener = socialViewModel.getSocialCardListener();
                    }
            }
            if ((dirtyFlags & 0x40000000000021L) != 0) {
                    boolean socialViewModelLikedByMe = false;
                    if (socialViewModel != null) {
                        // A null view model counts as not liked, which selects the outline icon
                        // and the not-liked text.
                        socialViewModelLikedByMe = socialViewModel.getLikedByMe();
                    }
                    if((dirtyFlags & 0x40000000000021L) != 0) {
                        if(socialViewModelLikedByMe) {
                                dirtyFlags |= 0x100000000000000L;
                                dirtyFlags |= 0x4000000000000000L;
                        }
                        else {
                                dirtyFlags |= 0x80000000000000L;
                                dirtyFlags |= 0x2000000000000000L;
                        }
                    }
                    // The label text is looked up through the view's own resources from the common
                    // library's like-button strings. The icon in the next statement uses the same
                    // boolean to choose between the filled and outline thumb drawables.
                    socialViewModelLikeButtonText = mboundView12.getResources().getString(socialViewModelLikedByMe
                        ? nl.sybelix.common.R.string.com_facebook_like_button_liked
                        : nl.sybelix.common.R.string.com_facebook_like_button_not_liked);
                    socialViewModelLikeButtonIcon = ViewDataBinding.getDrawableFromResource(mboundView11,
                        socialViewModelLikedByMe ? R.drawable.ic_baseline_thumb_up_24px : R.drawable.ic_outline_thumb_up_24px);
            }
            if ((dirtyFlags & 0x40000000000011L) != 0) {
                    if (socialViewModel != null) {
                        // A null view model yields false, which hides the social views and selects
                        // the smaller bottom margin.
                        socialViewModelShowSocialFeatures = socialViewModel.getShowSocialFeatures();
                    }
                    // getDimension returns the chosen dimension in pixels as a float.
                    // setBottomMargin receives that value when it is applied further down.
                    participantContentBottomMargin = participantContent.getResources()
                        .getDimension(socialViewModelShowSocialFeatures ? R.dimen.participant_margin_bottom : R.dimen.participant_margin_no_bottom);
            }
            if ((dirtyFlags & 0x40000000000041L) != 0) {
                    int socialViewModelLikeCount = 0;
                    if (socialViewModel != null) {
                        socialViewModelLikeCount = socialViewModel.getLikeCount();
                    }
                    // A like count of 0 still gets the text "0" but is hidden; any other count is
                    // shown.
                    socialViewModelLikeCountText = String.valueOf(socialViewModelLikeCount);
                    socialViewModelLikeCountVisible = socialViewModelLikeCount != 0;
            }
        }

        boolean participantViewModelUserHasClaimedBib = false;
        boolean participantViewModelBibNotClaimed = false;
        String participantViewModelPersonalizedSelfieHashtag = null;
        LiveRankingsSummary participantViewModelLiveRankingSummary = null;
        Registration participantViewModelRegistration = null;
        boolean participantViewModelShouldShowVideoCard = false;
        int participantViewModelColor = 0;
        int participantViewModelShowAppRatingCard = 0;
        boolean participantViewModelShowOnMapVisibility = false;
        String participantViewModelVideoBackgroundImageUrl = null;
        Drawable mboundView25NotificationIcon = null;
        Drawable mboundView19NotificationIcon = null;
        boolean participantViewModelShowFinishTimeCard = false;
        boolean participantViewModelShouldShowPhotoCard = false;
        boolean participantViewModelFollowingDisplayedParticipant = false;
        String followChipText = null;
        int followChipTextAppearance = 0;
        int followChipBackgroundColor = 0;
        String participantViewModelDescription = null;
        boolean participantViewModelShowCountdownCard = false;
        Date participantViewModelRaceDate = null;
        boolean participantViewModelShouldShowPersonalizedSelfieCard = false;
        String participantViewModelExternalId = null;
        SportType participantViewModelSportType = null;
        boolean participantViewModelShowPersonalPhotosButton = false;
        boolean participantViewModelShowLiveRankingCard = false;
        String participantViewModelProfilePictureUrl = null;
        boolean participantViewModelShowMultiSportSplitsCard = false;
        String participantViewModelPersonalPhotoLinkUrl = null;
        boolean participantViewModelShowSingleSportSplitsCard = false;
        LiveRacePosition participantViewModelLiveRacePosition = null;
        String participantViewModelRaceName = null;
        boolean participantViewModelShowProfilePicture = false;
        boolean participantViewModelShowInitials = false;
        String gpsTrackingButtonText = null;
        Drawable mboundView27GpsIcon = null;
        String participantViewModelFirstName = null;
        ParticipantSummary participantViewModelParticipantSummary = null;
        EventRacesModel.EventRaceSummary participantViewModelCurrentRace = null;
        List<SplitResult> participantViewModelResultSplits = null;
        String participantViewModelDisplayName = null;
        GradientDrawable participantViewModelRoundedDrawable = null;
        boolean participantViewModelEliteParticipantButtonVisibility = false;
        ParticipantPhotoResponse participantViewModelPhotoModel = null;
        boolean participantViewModelShowMultiSportStatsCard = false;
        boolean participantViewModelShowResultsCard = false;
        ParticipantResult participantViewModelParticipantResult = null;
        String participantViewModelBackdropImageUrl = null;
        String participantViewModelInitials = null;
        boolean participantViewModelShowSingleSportStatsCard = false;
        boolean participantViewModelShowMultiSportResultSplitsCard = false;
        String participantViewModelEliteParticipantButtonText = null;

        // The outer test holds if bit 2, bit 3, any participant property bit from 9 to 53, or bit
        // 54 is set. Each inner read below is guarded by its own bit, together with bit 2 for a
        // new model and bit 54 for a full rebind.
        if ((dirtyFlags & 0x7ffffffffffe0cL) != 0) {
            if ((dirtyFlags & 0x40000000004004L) != 0) {
                    if (participantViewModel != null) {
                        participantViewModelUserHasClaimedBib = participantViewModel.getUserHasClaimedBib();
                    }
                    // The inverse is stored separately because mboundView9 is shown exactly when
                    // the other bib views are hidden. A null view model counts as unclaimed, so
                    // mboundView9 is shown.
                    participantViewModelBibNotClaimed = !participantViewModelUserHasClaimedBib;
            }
            if ((dirtyFlags & 0x40000000100004L) != 0) {
                    if (participantViewModel != null) {
                        participantViewModelPersonalizedSelfieHashtag = participantViewModel.getPersonalizedSelfieHashtag();
                    }
            }
            if ((dirtyFlags & 0x40200000000004L) != 0) {
                    if (participantViewModel != null) {
                        participantViewModelLiveRankingSummary = participantViewModel.getLiveRankingSummary();
                    }
            }
            if ((dirtyFlags & 0x40000040000004L) != 0) {
                    if (participantViewModel != null) {
                        participantViewModelRegistration = participantViewModel.getRegistration();
                    }
            }
            if ((dirtyFlags & 0x40000010000004L) != 0) {
                    if (participantViewModel != null) {
                        participantViewModelShouldShowVideoCard = participantViewModel.getShouldShowVideoCard();
                    }
            }
            if ((dirtyFlags & 0x40000100000004L) != 0) {
                    if (participantViewModel != null) {
                        participantViewModelColor = participantViewModel.getColor();
                    }
            }
            if ((dirtyFlags & 0x40100000000004L) != 0) {
                    if (participantViewModel != null) {
                        // The value is an int rather than a boolean, and it goes to a different
                        // setVisibility adapter than the boolean flags.
                        participantViewModelShowAppRatingCard = participantViewModel.getShowAppRatingCard();
                    }
            }
            if ((dirtyFlags & 0x60000000000004L) != 0) {
                    if (participantViewModel != null) {
                        participantViewModelShowOnMapVisibility = participantViewModel.getShowOnMapVisibility();
                    }
            }
            if ((dirtyFlags & 0x40000008000004L) != 0) {
                    if (participantViewModel != null) {
                        participantViewModelVideoBackgroundImageUrl = participantViewModel.getVideoBackgroundImageUrl();
                    }
            }
            if ((dirtyFlags & 0x40000000040004L) != 0) {
                    boolean participantViewModelNotificationsEnabledForParticipant = false;
                    if (participantViewModel != null) {
                        // One boolean picks the filled or the empty notification drawable, and the
                        // same choice is made for both mboundView25 and mboundView19, so the two
                        // icons always match.
                        participantViewModelNotificationsEnabledForParticipant = participantViewModel.getNotificationsEnabledForParticipant();
                    }
                    if((dirtyFlags & 0x40000000040004L) != 0) {
                        if(participantViewModelNotificationsEnabledForParticipant) {
                                dirtyFlags |= 0x1000000000000000L;
                        }
                        else {
                                dirtyFlags |= 0x800000000000000L;
                        }
                    }
                    mboundView25NotificationIcon = ViewDataBinding.getDrawableFromResource(mboundView25,
                        participantViewModelNotificationsEnabledForParticipant ? R.drawable.ic_notifications_white_24px : R.drawable.ic_notifications_none_white_24px);
                    mboundView19NotificationIcon = ViewDataBinding.getDrawableFromResource(mboundView19,
                        participantViewModelNotificationsEnabledForParticipant ? R.drawable.ic_notifications_white_24px : R.drawable.ic_notifications_none_white_24px);
            }
            if ((dirtyFlags & 0x40008000000004L) != 0) {
                    if (participantViewModel != null) {
                        participantViewModelShowFinishTimeCard = participantViewModel.getShowFinishTimeCard();
                    }
            }
            if ((dirtyFlags & 0x40000080000004L) != 0) {
                    if (participantViewModel != null) {
                        participantViewModelShouldShowPhotoCard = participantViewModel.getShouldShowPhotoCard();
                    }
            }
            if ((dirtyFlags & 0x40000000020004L) != 0) {
                    if (participantViewModel != null) {
                        // A null view model counts as not following, which gives the "follow"
                        // label, PrimaryText style and a white background.
                        participantViewModelFollowingDisplayedParticipant = participantViewModel.getFollowingDisplayedParticipant();
                    }
                    if((dirtyFlags & 0x40000000020004L) != 0) {
                        if(participantViewModelFollowingDisplayedParticipant) {
                                dirtyFlags |= 0x400000000000000L;
                        }
                        else {
                                dirtyFlags |= 0x200000000000000L;
                                dirtyFlags |= 0x8000000000000000L;
                        }
                    }
                    followChipText = mboundView8.getResources().getString(participantViewModelFollowingDisplayedParticipant
                        ? R.string.event_timing_live_tracking_following
                        : R.string.event_timing_live_tracking_follow);
                    // The text appearance is kept as a style resource id and applied only on API
                    // 23 and above.
                    followChipTextAppearance = participantViewModelFollowingDisplayedParticipant ? R.style.WhiteText : R.style.PrimaryText;
                    // Following gives a transparent chip background, and not following gives
                    // white. The color int is converted to a ColorStateList when it is applied.
                    followChipBackgroundColor = ViewDataBinding.getColorFromResource(mboundView8,
                        participantViewModelFollowingDisplayedParticipant ? android.R.color.transparent : nl.sybelix.common.R.color.white);
            }
            if ((dirtyFlags & 0x40000000010004L) != 0) {
                    if (participantViewModel != null) {
                        participantViewModelDescription = participantViewModel.getDescription();
                    }
            }
            if ((dirtyFlags & 0x40000800000004L) != 0) {
                    if (participantViewModel != null) {
                        participantViewModelShowCountdownCard = participantViewModel.getShowCountdownCard();
                    }
            }
            if ((dirtyFlags & 0x40000200000004L) != 0) {
                    if (participantViewModel != null) {
                        participantViewModelRaceDate = participantViewModel.getRaceDate();
                    }
            }
            if ((dirtyFlags & 0x40000000200004L) != 0) {
                    if (participantViewModel != null) {
                        participantViewModelShouldShowPersonalizedSelfieCard = participantViewModel.getShouldShowPersonalizedSelfieCard();
                    }
            }
            if ((dirtyFlags & 0x50000000000004L) != 0) {
                    if (participantViewModel != null) {
                        participantViewModelExternalId = participantViewModel.getExternalId();
                    }
            }
            if ((dirtyFlags & 0x41000000000004L) != 0) {
                    if (participantViewModel != null) {
                        participantViewModelSportType = participantViewModel.getSportType();
                    }
            }
            if ((dirtyFlags & 0x40000004000004L) != 0) {
                    if (participantViewModel != null) {
                        participantViewModelShowPersonalPhotosButton = participantViewModel.getShowPersonalPhotosButton();
                    }
            }
            if ((dirtyFlags & 0x40400000000004L) != 0) {
                    if (participantViewModel != null) {
                        participantViewModelShowLiveRankingCard = participantViewModel.getShowLiveRankingCard();
                    }
            }
            if ((dirtyFlags & 0x40000000002004L) != 0) {
                    if (participantViewModel != null) {
                        participantViewModelProfilePictureUrl = participantViewModel.getProfilePictureUrl();
                    }
            }
            if ((dirtyFlags & 0x44000000000004L) != 0) {
                    if (participantViewModel != null) {
                        participantViewModelShowMultiSportSplitsCard = participantViewModel.getShowMultiSportSplitsCard();
                    }
            }
            if ((dirtyFlags & 0x40000002000004L) != 0) {
                    if (participantViewModel != null) {
                        participantViewModelPersonalPhotoLinkUrl = participantViewModel.getPersonalPhotoLinkUrl();
                    }
            }
            if ((dirtyFlags & 0x42000000000004L) != 0) {
                    if (participantViewModel != null) {
                        participantViewModelShowSingleSportSplitsCard = participantViewModel.getShowSingleSportSplitsCard();
                    }
            }
            if ((dirtyFlags & 0x40020000000004L) != 0) {
                    if (participantViewModel != null) {
                        participantViewModelLiveRacePosition = participantViewModel.getLiveRacePosition();
                    }
            }
            if ((dirtyFlags & 0x40000400000004L) != 0) {
                    if (participantViewModel != null) {
                        participantViewModelRaceName = participantViewModel.getRaceName();
                    }
            }
            if ((dirtyFlags & 0x40000000001004L) != 0) {
                    if (participantViewModel != null) {
                        participantViewModelShowProfilePicture = participantViewModel.getShowProfilePicture();
                    }
                    // Initials and profile picture are shown in turn, never together. A null view
                    // model shows the initials on mboundView3 and hides mboundView4.
                    participantViewModelShowInitials = !participantViewModelShowProfilePicture;
            }
            if ((dirtyFlags & 0x40000000080004L) != 0) {
                    boolean participantViewModelHasGpsPermission = false;
                    if (participantViewModel != null) {
                        // The GPS permission picks both the button label, on or off, and the
                        // mboundView27 icon, location on or off. Both are looked up through the
                        // resources of their own views.
                        participantViewModelHasGpsPermission = participantViewModel.getHasGpsPermission();
                    }
                    gpsTrackingButtonText = participantGpsTrackingButtonText.getResources().getString(participantViewModelHasGpsPermission
                        ? R.string.event_timing_live_gps_tracking_on
                        : R.string.event_timing_live_gps_tracking_off);
                    mboundView27GpsIcon = ViewDataBinding.getDrawableFromResource(mboundView27,
                        participantViewModelHasGpsPermission ? R.drawable.ic_location_on : R.drawable.ic_location_off);
            }
            if ((dirtyFlags & 0x40000001000004L) != 0) {
                    if (participantViewModel != null) {
                        participantViewModelFirstName = participantViewModel.getFirstName();
                    }
            }
            if ((dirtyFlags & 0x40004000000004L) != 0) {
                    if (participantViewModel != null) {
                        participantViewModelParticipantSummary = participantViewModel.getParticipantSummary();
                    }
            }
            if ((dirtyFlags & 0x40001000000004L) != 0) {
                    if (participantViewModel != null) {
                        participantViewModelCurrentRace = participantViewModel.getCurrentRace();
                    }
            }
            if ((dirtyFlags & 0x40800000000004L) != 0) {
                    if (participantViewModel != null) {
                        participantViewModelResultSplits = participantViewModel.getResultSplits();
                    }
            }
            if ((dirtyFlags & 0x40000000008004L) != 0) {
                    if (participantViewModel != null) {
                        participantViewModelDisplayName = participantViewModel.getDisplayName();
                    }
            }
            if ((dirtyFlags & 0x40000000000404L) != 0) {
                    if (participantViewModel != null) {
                        participantViewModelRoundedDrawable = participantViewModel.getRoundedDrawable();
                    }
            }
            if ((dirtyFlags & 0x40000000800004L) != 0) {
                    // The getter's result may be a null Boolean. safeUnbox turns that, or a null
                    // view model, into false, which hides the elite participant button.
                    participantViewModelEliteParticipantButtonVisibility = ViewDataBinding.safeUnbox(participantViewModel != null
                        ? participantViewModel.getEliteParticipantButtonVisibility() : null);
            }
            if ((dirtyFlags & 0x40000020000004L) != 0) {
                    if (participantViewModel != null) {
                        participantViewModelPhotoModel = participantViewModel.getPhotoModel();
                    }
            }
            if ((dirtyFlags & 0x40040000000004L) != 0) {
                    if (participantViewModel != null) {
                        participantViewModelShowMultiSportStatsCard = participantViewModel.getShowMultiSportStatsCard();
                    }
            }
            if ((dirtyFlags & 0x40080000000004L) != 0) {
                    if (participantViewModel != null) {
                        participantViewModelShowResultsCard = participantViewModel.getShowResultsCard();
                    }
            }
            if ((dirtyFlags & 0x4000000000000cL) != 0) {
                    ObservableField<ParticipantVideoResponse> participantViewModelVideo = null;
                    if (participantViewModel != null) {
                        // Only the field itself is registered, in slot 3. A change of its value
                        // sets bits 27 and 28 through onChangeParticipantViewModelVideo, so the
                        // video card refreshes from the view model getters.
                        participantViewModelVideo = participantViewModel.getVideo();
                    }
                    updateRegistration(3, participantViewModelVideo);
            }
            if ((dirtyFlags & 0x40002000000004L) != 0) {
                    if (participantViewModel != null) {
                        participantViewModelParticipantResult = participantViewModel.getParticipantResult();
                    }
            }
            if ((dirtyFlags & 0x40000000000204L) != 0) {
                    if (participantViewModel != null) {
                        participantViewModelBackdropImageUrl = participantViewModel.getBackdropImageUrl();
                    }
            }
            if ((dirtyFlags & 0x40000000000804L) != 0) {
                    if (participantViewModel != null) {
                        participantViewModelInitials = participantViewModel.getInitials();
                    }
            }
            if ((dirtyFlags & 0x40010000000004L) != 0) {
                    if (participantViewModel != null) {
                        participantViewModelShowSingleSportStatsCard = participantViewModel.getShowSingleSportStatsCard();
                    }
            }
            if ((dirtyFlags & 0x48000000000004L) != 0) {
                    if (participantViewModel != null) {
                        participantViewModelShowMultiSportResultSplitsCard = participantViewModel.getShowMultiSportResultSplitsCard();
                    }
            }
            if ((dirtyFlags & 0x40000000400004L) != 0) {
                    if (participantViewModel != null) {
                        participantViewModelEliteParticipantButtonText = participantViewModel.getEliteParticipantButtonText();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x40000000000204L) != 0) {
                // An empty or null URL is passed on to centerCrop as it is; how it handles that is
                // up to the adapter.
                BindingAdapters.centerCrop(mboundView1, participantViewModelBackdropImageUrl);
        }
        // Bit 54 alone guards this block, and only invalidateAll sets it, so listeners and the
        // text watcher are attached on the first pass and after each full invalidation. The
        // callbacks read the current view-model field at click time, so swapping a view model
        // needs no new listeners.
        if ((dirtyFlags & 0x40000000000000L) != 0) {
                mboundView10.setOnClickListener(mCallback10);
                mboundView15.setOnClickListener(mCallback11);
                mboundView18.setOnClickListener(mCallback12);
                mboundView2.setOnClickListener(mCallback8);
                mboundView21.setOnClickListener(mCallback13);
                mboundView24.setOnClickListener(mCallback14);
                mboundView26.setOnClickListener(mCallback15);
                mboundView31.setOnClickListener(mCallback17);
                mboundView32.setOnClickListener(mCallback18);
                mboundView34.setOnClickListener(mCallback19);
                mboundView42.setOnClickListener(mCallback20);
                mboundView8.setOnClickListener(mCallback9);
                // Only the inverse listener is passed; the before-change, on-change and
                // after-change watcher slots stay null.
                TextViewBindingAdapter.setTextWatcher(messageEditText, null, null, null, messageEditTextandroidTextAttrChanged);
                messagePostButton.setOnClickListener(mCallback23);
                participantShowOnMapButton.setOnClickListener(mCallback22);
                participantUnconnectBibCard.setOnClickListener(mCallback21);
                privacyCard.setOnClickListener(mCallback16);
        }
        // Six header views and socialCard show or hide together with the social features, and the
        // content's bottom margin changes with them.
        if ((dirtyFlags & 0x40000000000011L) != 0) {
                BindingAdapters.setIsVisible(mboundView10, socialViewModelShowSocialFeatures);
                BindingAdapters.setIsVisible(mboundView14, socialViewModelShowSocialFeatures);
                BindingAdapters.setIsVisible(mboundView15, socialViewModelShowSocialFeatures);
                BindingAdapters.setIsVisible(mboundView17, socialViewModelShowSocialFeatures);
                BindingAdapters.setIsVisible(mboundView21, socialViewModelShowSocialFeatures);
                BindingAdapters.setIsVisible(mboundView23, socialViewModelShowSocialFeatures);
                // This setBottomMargin comes from the participant view package's BindingAdapters,
                // not the util one used for visibility.
                com.dornevik.eventapp.livetracking.participant.view.BindingAdapters.setBottomMargin(participantContent, participantContentBottomMargin);
                BindingAdapters.setIsVisible(socialCard, socialViewModelShowSocialFeatures);
        }
        if ((dirtyFlags & 0x40000000000021L) != 0) {
                ImageViewBindingAdapter.setImageDrawable(mboundView11, socialViewModelLikeButtonIcon);
                TextViewBindingAdapter.setText(mboundView12, socialViewModelLikeButtonText);
        }
        if ((dirtyFlags & 0x40000000000041L) != 0) {
                TextViewBindingAdapter.setText(mboundView13, socialViewModelLikeCountText);
                BindingAdapters.setIsVisible(mboundView13, socialViewModelLikeCountVisible);
        }
        // Both comment count views get the same text and visibility, so they cannot show different
        // counts.
        if ((dirtyFlags & 0x40000000000081L) != 0) {
                TextViewBindingAdapter.setText(mboundView16, socialViewModelCommentCountText);
                BindingAdapters.setIsVisible(mboundView16, socialViewModelCommentCountVisible);
                TextViewBindingAdapter.setText(mboundView22, socialViewModelCommentCountText);
                BindingAdapters.setIsVisible(mboundView22, socialViewModelCommentCountVisible);
        }
        if ((dirtyFlags & 0x40000000040004L) != 0) {
                ImageViewBindingAdapter.setImageDrawable(mboundView19, mboundView19NotificationIcon);
                ImageViewBindingAdapter.setImageDrawable(mboundView25, mboundView25NotificationIcon);
        }
        // When the bib is claimed, mboundView20, mboundView5, the race goal card, race start card,
        // unconnect bib card and privacy card are shown, and mboundView9 is hidden; when
        // unclaimed, the reverse.
        if ((dirtyFlags & 0x40000000004004L) != 0) {
                BindingAdapters.setVisibility(mboundView20, participantViewModelUserHasClaimedBib);
                BindingAdapters.setIsVisible(mboundView5, participantViewModelUserHasClaimedBib);
                BindingAdapters.setVisibility(mboundView9, participantViewModelBibNotClaimed);
                BindingAdapters.setIsVisible(participantRaceGoalCard, participantViewModelUserHasClaimedBib);
                BindingAdapters.setIsVisible(participantRaceStartRunCard, participantViewModelUserHasClaimedBib);
                BindingAdapters.setIsVisible(participantUnconnectBibCard, participantViewModelUserHasClaimedBib);
                BindingAdapters.setIsVisible(privacyCard, participantViewModelUserHasClaimedBib);
        }
        if ((dirtyFlags & 0x40000000080004L) != 0) {
                ImageViewBindingAdapter.setImageDrawable(mboundView27, mboundView27GpsIcon);
                TextViewBindingAdapter.setText(participantGpsTrackingButtonText, gpsTrackingButtonText);
        }
        // mboundView3 is the initials badge: its background drawable, text and visibility are set
        // in three blocks with separate bits, so each can refresh on its own.
        if ((dirtyFlags & 0x40000000000404L) != 0) {
                ViewBindingAdapter.setBackground(mboundView3, participantViewModelRoundedDrawable);
        }
        if ((dirtyFlags & 0x40000000000804L) != 0) {
                TextViewBindingAdapter.setText(mboundView3, participantViewModelInitials);
        }
        if ((dirtyFlags & 0x40000000001004L) != 0) {
                BindingAdapters.setIsVisible(mboundView3, participantViewModelShowInitials);
                BindingAdapters.setIsVisible(mboundView4, participantViewModelShowProfilePicture);
        }
        // The hashtag and the selfie card's visibility have separate bits, so each refreshes
        // without the other.
        if ((dirtyFlags & 0x40000000100004L) != 0) {
                com.dornevik.eventapp.livetracking.participant.view.BindingAdapters.setHashtag(mboundView31, participantViewModelPersonalizedSelfieHashtag);
        }
        if ((dirtyFlags & 0x40000000200004L) != 0) {
                BindingAdapters.setIsVisible(mboundView31, participantViewModelShouldShowPersonalizedSelfieCard);
        }
        if ((dirtyFlags & 0x40000000400004L) != 0) {
                TextViewBindingAdapter.setText(mboundView32, participantViewModelEliteParticipantButtonText);
        }
        if ((dirtyFlags & 0x40000000800004L) != 0) {
                BindingAdapters.setIsVisible(mboundView32, participantViewModelEliteParticipantButtonVisibility);
        }
        if ((dirtyFlags & 0x40000001000004L) != 0) {
                com.dornevik.eventapp.livetracking.participant.view.BindingAdapters.setName(mboundView33, participantViewModelFirstName);
        }
        if ((dirtyFlags & 0x40000002000004L) != 0) {
                com.dornevik.eventapp.livetracking.participant.view.BindingAdapters.setUrl(mboundView33, participantViewModelPersonalPhotoLinkUrl);
        }
        if ((dirtyFlags & 0x40000004000004L) != 0) {
                BindingAdapters.setIsVisible(mboundView33, participantViewModelShowPersonalPhotosButton);
        }
        if ((dirtyFlags & 0x40000008000004L) != 0) {
                com.dornevik.eventapp.livetracking.participant.view.BindingAdapters.setBackgroundImageUrl(mboundView34, participantViewModelVideoBackgroundImageUrl);
        }
        // The display name goes to the video card, the photo card and the header text mboundView6
        // together.
        if ((dirtyFlags & 0x40000000008004L) != 0) {
                com.dornevik.eventapp.livetracking.participant.view.BindingAdapters.setParticipantName(mboundView34, participantViewModelDisplayName);
                com.dornevik.eventapp.livetracking.participant.view.BindingAdapters.setNameToPhotoCard(mboundView35, participantViewModelDisplayName);
                TextViewBindingAdapter.setText(mboundView6, participantViewModelDisplayName);
        }
        if ((dirtyFlags & 0x40000010000004L) != 0) {
                BindingAdapters.setIsVisible(mboundView34, participantViewModelShouldShowVideoCard);
        }
        if ((dirtyFlags & 0x40000020000004L) != 0) {
                com.dornevik.eventapp.livetracking.participant.view.BindingAdapters.setPhotoModel(mboundView35, participantViewModelPhotoModel);
        }
        // The registration is shared by the photo card, the live ranking card and the race goal
        // card.
        if ((dirtyFlags & 0x40000040000004L) != 0) {
                com.dornevik.eventapp.livetracking.participant.view.BindingAdapters.setRegistrationToPhotoCard(mboundView35, participantViewModelRegistration);
                com.dornevik.eventapp.livetracking.participant.view.BindingAdapters.setRegistration(mboundView42, participantViewModelRegistration);
                com.dornevik.eventapp.livetracking.participant.view.BindingAdapters.setRegistration(participantRaceGoalCard, participantViewModelRegistration);
        }
        if ((dirtyFlags & 0x40000080000004L) != 0) {
                BindingAdapters.setIsVisible(mboundView35, participantViewModelShouldShowPhotoCard);
        }
        // One color value is pushed to the five cards in slots 36 to 40.
        if ((dirtyFlags & 0x40000100000004L) != 0) {
                com.dornevik.eventapp.livetracking.participant.view.BindingAdapters.setParticipantColor(mboundView36, participantViewModelColor);
                com.dornevik.eventapp.livetracking.participant.view.BindingAdapters.setParticipantColor(mboundView37, participantViewModelColor);
                com.dornevik.eventapp.livetracking.participant.view.BindingAdapters.setParticipantColor(mboundView38, participantViewModelColor);
                com.dornevik.eventapp.livetracking.participant.view.BindingAdapters.setParticipantColor(mboundView39, participantViewModelColor);
                com.dornevik.eventapp.livetracking.participant.view.BindingAdapters.setParticipantColor(mboundView40, participantViewModelColor);
        }
        if ((dirtyFlags & 0x40000200000004L) != 0) {
                com.dornevik.eventapp.livetracking.participant.view.BindingAdapters.setRaceDate(mboundView36, participantViewModelRaceDate);
        }
        if ((dirtyFlags & 0x40000400000004L) != 0) {
                com.dornevik.eventapp.livetracking.participant.view.BindingAdapters.setRaceName(mboundView36, participantViewModelRaceName);
        }
        if ((dirtyFlags & 0x40000800000004L) != 0) {
                BindingAdapters.setIsVisible(mboundView36, participantViewModelShowCountdownCard);
        }
        // The current race summary goes to six views through four adapter names: setCurrentRace,
        // setEventRaceSummary and setRaceSummary on four of them.
        if ((dirtyFlags & 0x40001000000004L) != 0) {
                com.dornevik.eventapp.livetracking.participant.view.BindingAdapters.setCurrentRace(mboundView37, participantViewModelCurrentRace);
                com.dornevik.eventapp.livetracking.participant.view.BindingAdapters.setEventRaceSummary(mboundView38, participantViewModelCurrentRace);
                com.dornevik.eventapp.livetracking.participant.view.BindingAdapters.setRaceSummary(mboundView39, participantViewModelCurrentRace);
                com.dornevik.eventapp.livetracking.participant.view.BindingAdapters.setRaceSummary(mboundView44, participantViewModelCurrentRace);
                com.dornevik.eventapp.livetracking.participant.view.BindingAdapters.setRaceSummary(mboundView45, participantViewModelCurrentRace);
                com.dornevik.eventapp.livetracking.participant.view.BindingAdapters.setRaceSummary(participantRaceGoalCard, participantViewModelCurrentRace);
        }
        // The participant result goes to the finish time, multi-sport stats, results and
        // multi-sport result splits cards.
        if ((dirtyFlags & 0x40002000000004L) != 0) {
                com.dornevik.eventapp.livetracking.participant.view.BindingAdapters.setParticipantResult(mboundView37, participantViewModelParticipantResult);
                com.dornevik.eventapp.livetracking.participant.view.BindingAdapters.setParticipantResult(mboundView39, participantViewModelParticipantResult);
                com.dornevik.eventapp.livetracking.participant.view.BindingAdapters.setParticipantResult(mboundView40, participantViewModelParticipantResult);
                com.dornevik.eventapp.livetracking.participant.view.BindingAdapters.setParticipantResult(mboundView45, participantViewModelParticipantResult);
        }
        if ((dirtyFlags & 0x40004000000004L) != 0) {
                com.dornevik.eventapp.livetracking.participant.view.BindingAdapters.setParticipantSummary(mboundView37, participantViewModelParticipantSummary);
                com.dornevik.eventapp.livetracking.participant.view.BindingAdapters.setParticipantSummary(mboundView38, participantViewModelParticipantSummary);
        }
        if ((dirtyFlags & 0x40008000000004L) != 0) {
                BindingAdapters.setIsVisible(mboundView37, participantViewModelShowFinishTimeCard);
        }
        if ((dirtyFlags & 0x40010000000004L) != 0) {
                BindingAdapters.setIsVisible(mboundView38, participantViewModelShowSingleSportStatsCard);
        }
        // The live race position is shared by the multi-sport stats card and both live splits
        // cards.
        if ((dirtyFlags & 0x40020000000004L) != 0) {
                com.dornevik.eventapp.livetracking.participant.view.BindingAdapters.setLiveRacePosition(mboundView39, participantViewModelLiveRacePosition);
                com.dornevik.eventapp.livetracking.participant.view.BindingAdapters.setLiveRacePosition(mboundView43, participantViewModelLiveRacePosition);
                com.dornevik.eventapp.livetracking.participant.view.BindingAdapters.setLiveRacePosition(mboundView44, participantViewModelLiveRacePosition);
        }
        if ((dirtyFlags & 0x40040000000004L) != 0) {
                BindingAdapters.setIsVisible(mboundView39, participantViewModelShowMultiSportStatsCard);
        }
        if ((dirtyFlags & 0x40000000002004L) != 0) {
                // The profile picture URL loads into mboundView4 as a circular image; whether that
                // view is visible is decided separately by getShowProfilePicture.
                BindingAdapters.loadCircleImage(mboundView4, participantViewModelProfilePictureUrl);
        }
        if ((dirtyFlags & 0x40080000000004L) != 0) {
                BindingAdapters.setIsVisible(mboundView40, participantViewModelShowResultsCard);
        }
        if ((dirtyFlags & 0x40100000000004L) != 0) {
                // The int from getShowAppRatingCard goes to the participant package's
                // setVisibility, unlike the boolean setIsVisible used for the other cards.
                com.dornevik.eventapp.livetracking.participant.view.BindingAdapters.setVisibility(mboundView41, participantViewModelShowAppRatingCard);
        }
        if ((dirtyFlags & 0x40200000000004L) != 0) {
                com.dornevik.eventapp.livetracking.participant.view.BindingAdapters.setLiveRankingSummary(mboundView42, participantViewModelLiveRankingSummary);
        }
        if ((dirtyFlags & 0x40400000000004L) != 0) {
                BindingAdapters.setIsVisible(mboundView42, participantViewModelShowLiveRankingCard);
        }
        if ((dirtyFlags & 0x40800000000004L) != 0) {
                com.dornevik.eventapp.livetracking.participant.view.BindingAdapters.setResultSplits(mboundView43, participantViewModelResultSplits);
        }
        if ((dirtyFlags & 0x41000000000004L) != 0) {
                com.dornevik.eventapp.livetracking.participant.view.BindingAdapters.setSportType(mboundView43, participantViewModelSportType);
        }
        if ((dirtyFlags & 0x42000000000004L) != 0) {
                BindingAdapters.setIsVisible(mboundView43, participantViewModelShowSingleSportSplitsCard);
        }
        if ((dirtyFlags & 0x44000000000004L) != 0) {
                BindingAdapters.setIsVisible(mboundView44, participantViewModelShowMultiSportSplitsCard);
        }
        if ((dirtyFlags & 0x48000000000004L) != 0) {
                BindingAdapters.setIsVisible(mboundView45, participantViewModelShowMultiSportResultSplitsCard);
        }
        if ((dirtyFlags & 0x40000000010004L) != 0) {
                TextViewBindingAdapter.setText(mboundView7, participantViewModelDescription);
        }
        if ((dirtyFlags & 0x40000000020004L) != 0) {
                // The checked state, background, label and style are all applied from the values
                // derived from getFollowingDisplayedParticipant in the same pass.
                CompoundButtonBindingAdapter.setChecked(mboundView8, participantViewModelFollowingDisplayedParticipant);
                mboundView8.setChipBackgroundColor(Converters.convertColorToColorStateList(followChipBackgroundColor));
                mboundView8.setChipText(followChipText);
            // setTextAppearance(int) on a TextView exists only from API 23, so below that the chip
            // keeps the text style from its layout.
            if(getBuildSdkInt() >= 23) {
                mboundView8.setTextAppearance(followChipTextAppearance);
            }
        }
        if ((dirtyFlags & 0x40000000000003L) != 0) {
                // This is the forward half of the two-way comment binding; the inverse listener
                // writes edits back into the same field.
                TextViewBindingAdapter.setText(messageEditText, socialViewModelCommentText);
        }
        if ((dirtyFlags & 0x60000000000004L) != 0) {
                BindingAdapters.setIsVisible(participantShowOnMapButton, participantViewModelShowOnMapVisibility);
        }
        if ((dirtyFlags & 0x50000000000004L) != 0) {
                // The external id goes to socialCard together with the listener and response from
                // the social view model below.
                com.dornevik.eventapp.livetracking.participant.view.BindingAdapters.setExternalId(socialCard, participantViewModelExternalId);
        }
        if ((dirtyFlags & 0x40000000000001L) != 0) {
                com.dornevik.eventapp.livetracking.participant.view.BindingAdapters.setSocialCardListener(socialCard, socialViewModelSocialCardListener);
        }
        if ((dirtyFlags & 0x40000000000101L) != 0) {
                com.dornevik.eventapp.livetracking.participant.view.BindingAdapters.setSocialResponse(socialCard, socialViewModelSocialResponse);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View view) {
        switch(sourceId) {
            // Source id 8 comes from mboundView26 and starts the bib claim flow, passing the
            // constant 1.
            case 8: {
                // localize variables for thread safety
                ParticipantViewModel participantViewModel = mParticipantViewModel;
                if (participantViewModel != null) {
                    participantViewModel.startBibClaimActivity(1);
                }
                break;
            }
            // Source id 9 comes from privacyCard.
            case 9: {
                // localize variables for thread safety
                ParticipantViewModel participantViewModel = mParticipantViewModel;
                if (participantViewModel != null) {
                    participantViewModel.onPrivacyCardClick(view);
                }
                break;
            }
            // Source id 2 comes from the follow chip. Its displayed state changes only when the
            // view model's following value notifies a change.
            case 2: {
                // localize variables for thread safety
                ParticipantViewModel participantViewModel = mParticipantViewModel;
                if (participantViewModel != null) {
                    participantViewModel.onFollowButtonClick(view);
                }
                break;
            }
            // Source id 6 comes from mboundView21. It calls the same comment handler as id 4 from
            // mboundView15, so both views behave alike.
            case 6: {
                // localize variables for thread safety
                ParticipantSocialViewModel socialViewModel = mSocialViewModel;
                if (socialViewModel != null) {
                    socialViewModel.onCommentButtonClicked(view);
                }
                break;
            }
            // Source id 1 comes from mboundView2, and the handler takes no view argument.
            case 1: {
                // localize variables for thread safety
                ParticipantViewModel participantViewModel = mParticipantViewModel;
                if (participantViewModel != null) {
                    participantViewModel.editProfilePhoto();
                }
                break;
            }
            // Source id 7 comes from mboundView24. It shares the notification handler with id 5
            // from mboundView18, matching the two notification icons that always show the same
            // state.
            case 7: {
                // localize variables for thread safety
                ParticipantViewModel participantViewModel = mParticipantViewModel;
                if (participantViewModel != null) {
                    participantViewModel.onNotificationButtonClick(view);
                }
                break;
            }
            // Source id 16 comes from messagePostButton. The comment text has already reached the
            // view model's comment field through the inverse listener.
            case 16: {
                // localize variables for thread safety
                ParticipantSocialViewModel socialViewModel = mSocialViewModel;
                if (socialViewModel != null) {
                    socialViewModel.onPostCommentButtonClick(view);
                }
                break;
            }
            // Source id 4 comes from mboundView15.
            case 4: {
                // localize variables for thread safety
                ParticipantSocialViewModel socialViewModel = mSocialViewModel;
                if (socialViewModel != null) {
                    socialViewModel.onCommentButtonClicked(view);
                }
                break;
            }
            // Source id 12 comes from the personal video card mboundView34, and the handler takes
            // no view argument.
            case 12: {
                // localize variables for thread safety
                ParticipantViewModel participantViewModel = mParticipantViewModel;
                if (participantViewModel != null) {
                    participantViewModel.onPersonalVideoCardClick();
                }
                break;
            }
            // Source id 5 comes from mboundView18.
            case 5: {
                // localize variables for thread safety
                ParticipantViewModel participantViewModel = mParticipantViewModel;
                if (participantViewModel != null) {
                    participantViewModel.onNotificationButtonClick(view);
                }
                break;
            }
            // Source id 10 comes from the personalized selfie card mboundView31.
            case 10: {
                // localize variables for thread safety
                ParticipantViewModel participantViewModel = mParticipantViewModel;
                if (participantViewModel != null) {
                    participantViewModel.onPersonalizedSelfieCardClick();
                }
                break;
            }
            // Source id 14 comes from participantUnconnectBibCard, which is shown only while the
            // bib is claimed.
            case 14: {
                // localize variables for thread safety
                ParticipantViewModel participantViewModel = mParticipantViewModel;
                if (participantViewModel != null) {
                    participantViewModel.unconnectBibCardClick(view);
                }
                break;
            }
            // Source id 13 comes from the live ranking card mboundView42.
            case 13: {
                // localize variables for thread safety
                ParticipantViewModel participantViewModel = mParticipantViewModel;
                if (participantViewModel != null) {
                    participantViewModel.liveRankingCardClick(view);
                }
                break;
            }
            // Source id 3 comes from mboundView10, which is shown only when the social features
            // are shown. Its new liked state reaches the icon and label through bit 0x20.
            case 3: {
                // localize variables for thread safety
                ParticipantSocialViewModel socialViewModel = mSocialViewModel;
                if (socialViewModel != null) {
                    socialViewModel.onLikeButtonClicked(view);
                }
                break;
            }
            // Source id 15 comes from participantShowOnMapButton.
            case 15: {
                // localize variables for thread safety
                ParticipantViewModel participantViewModel = mParticipantViewModel;
                if (participantViewModel != null) {
                    participantViewModel.onShowOnMapClick(view);
                }
                break;
            }
            // Source id 11 comes from the elite participant button mboundView32, and the handler
            // takes no view argument.
            case 11: {
                // localize variables for thread safety
                ParticipantViewModel participantViewModel = mParticipantViewModel;
                if (participantViewModel != null) {
                    participantViewModel.eliteParticipantButtonClick();
                }
                break;
            }
        }
    }
}
