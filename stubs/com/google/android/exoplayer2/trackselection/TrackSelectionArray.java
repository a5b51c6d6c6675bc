// Stand-in for ExoPlayer 2's TrackSelectionArray: the selected tracks (passed to listeners).
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
