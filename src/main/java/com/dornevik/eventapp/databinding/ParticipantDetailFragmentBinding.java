/*
 * Declares the participant detail screen's binding. It keeps final references to the message box
 * and post button, the content column, the GPS label, the show-on-map button and the race goal,
 * start-run, unconnect-bib, privacy and social cards. It also holds two bindable view models. The
 * two abstract setters are left to a subclass, while the views are fixed once the constructor
 * runs.
 */
package com.dornevik.eventapp.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.button.MaterialButton;
import com.dornevik.eventapp.livetracking.participant.view.cards.BibClaimPrivacyCard;
import com.dornevik.eventapp.livetracking.participant.view.cards.RaceGoalCard;
import com.dornevik.eventapp.livetracking.participant.view.cards.RaceStartRunCard;
import com.dornevik.eventapp.livetracking.participant.view.cards.SocialCard;
import com.dornevik.eventapp.livetracking.participant.view.cards.UnconnectBibCard;
import com.dornevik.eventapp.livetracking.participant.viewmodel.ParticipantSocialViewModel;
import com.dornevik.eventapp.livetracking.participant.viewmodel.ParticipantViewModel;

import nl.sybelix.common.ui.AspectRatioImageView;

public abstract class ParticipantDetailFragmentBinding extends ViewDataBinding {

  @NonNull
  public final AppCompatEditText messageEditText;

  @NonNull
  public final MaterialButton messagePostButton;

  @NonNull
  public final LinearLayout participantContent;

  @NonNull
  public final TextView participantGpsTrackingButtonText;

  @NonNull
  public final RaceGoalCard participantRaceGoalCard;

  @NonNull
  public final RaceStartRunCard participantRaceStartRunCard;

  @NonNull
  public final MaterialButton participantShowOnMapButton;

  @NonNull
  public final UnconnectBibCard participantUnconnectBibCard;

  @NonNull
  public final BibClaimPrivacyCard privacyCard;

  @NonNull
  public final SocialCard socialCard;

  @Bindable
  protected ParticipantViewModel mParticipantViewModel;

  /**
   * Social view model, reached the same way as mParticipantViewModel, through setSocialViewModel
   * in a subclass.
   */
  @Bindable
  protected ParticipantSocialViewModel mSocialViewModel;

  /**
   * _localFieldCount goes straight to ViewDataBinding and sets how many observable sources a
   * subclass can register; the views are stored as given.
   */
  protected ParticipantDetailFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView itemImageContainer, ConstraintLayout locationGps,
      AppCompatEditText messageEditText, MaterialButton messagePostButton, AppBarLayout mainAppbar,
      CollapsingToolbarLayout mainCollapsingToolbar, LinearLayout participantContent,
      AspectRatioImageView participantDetailHeaderImage,
      TextView participantGpsTrackingButtonText, RaceGoalCard participantRaceGoalCard,
      RaceStartRunCard participantRaceStartRunCard, NestedScrollView participantScrollview,
      MaterialButton participantShowOnMapButton, Toolbar participantToolbar,
      UnconnectBibCard participantUnconnectBibCard, BibClaimPrivacyCard privacyCard,
      SocialCard socialCard) {
    super(_bindingComponent, _root, _localFieldCount);
    this.messageEditText = messageEditText;
    this.messagePostButton = messagePostButton;
    this.participantContent = participantContent;
    this.participantGpsTrackingButtonText = participantGpsTrackingButtonText;
    this.participantRaceGoalCard = participantRaceGoalCard;
    this.participantRaceStartRunCard = participantRaceStartRunCard;
    this.participantShowOnMapButton = participantShowOnMapButton;
    this.participantUnconnectBibCard = participantUnconnectBibCard;
    this.privacyCard = privacyCard;
    this.socialCard = socialCard;
  }

  public abstract void setParticipantViewModel(
      @Nullable ParticipantViewModel participantViewModel);

  public abstract void setSocialViewModel(@Nullable ParticipantSocialViewModel socialViewModel);
}
