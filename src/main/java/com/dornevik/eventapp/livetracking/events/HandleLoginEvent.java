package com.dornevik.eventapp.livetracking.events;

import com.dornevik.eventapp.api.models.Registration;

/**
 * Posted sticky before the login dialog opens, so that the action that asked for it (search, track
 * me or a tap on a list item) can be taken up again once the dialog is closed.
 */
public class HandleLoginEvent {

    public final boolean isSearching;
    public final boolean clickedListItem;
    public final boolean showTrackMe;
    public final Integer listPositionClicked;
    public final Registration registration;

    public HandleLoginEvent(boolean isSearching, boolean clickedListItem, boolean showTrackMe) {
        this(isSearching, clickedListItem, showTrackMe, null, null);
    }

    public HandleLoginEvent(boolean isSearching, boolean clickedListItem, boolean showTrackMe, Integer listPositionClicked, Registration registration) {
        this.isSearching = isSearching;
        this.clickedListItem = clickedListItem;
        this.showTrackMe = showTrackMe;
        this.listPositionClicked = listPositionClicked;
        this.registration = registration;
    }
}
