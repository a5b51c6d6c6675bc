// Stand-in for ExoPlayer 2's DefaultTrackSelector: keeps its parameters (there are no tracks here
// to select from).
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {
    /**
     * Only three of ExoPlayer's many selection parameters are kept here.
     */
    public static final class Parameters {
        public final boolean allowMixedMimeAdaptiveness;
        public final boolean allowNonSeamlessAdaptiveness;
        public final boolean exceedRendererCapabilitiesIfNecessary;

        Parameters(boolean allowMixedMimeAdaptiveness, boolean allowNonSeamlessAdaptiveness, boolean exceedRendererCapabilitiesIfNecessary) {
            this.allowMixedMimeAdaptiveness = allowMixedMimeAdaptiveness;
            this.allowNonSeamlessAdaptiveness = allowNonSeamlessAdaptiveness;
            this.exceedRendererCapabilitiesIfNecessary = exceedRendererCapabilitiesIfNecessary;
        }

        public ParametersBuilder buildUpon() {
            return new ParametersBuilder(this);
        }
    }

    public static final class ParametersBuilder {
        private boolean allowMixedMimeAdaptiveness;
        private boolean allowNonSeamlessAdaptiveness;
        private boolean exceedRendererCapabilitiesIfNecessary;

        ParametersBuilder(Parameters p) {
            allowMixedMimeAdaptiveness = p.allowMixedMimeAdaptiveness;
            allowNonSeamlessAdaptiveness = p.allowNonSeamlessAdaptiveness;
            exceedRendererCapabilitiesIfNecessary = p.exceedRendererCapabilitiesIfNecessary;
        }

        public ParametersBuilder setAllowMixedMimeAdaptiveness(boolean allow) {
            allowMixedMimeAdaptiveness = allow;
            return this;
        }

        public ParametersBuilder setAllowNonSeamlessAdaptiveness(boolean allow) {
            allowNonSeamlessAdaptiveness = allow;
            return this;
        }

        public ParametersBuilder setExceedRendererCapabilitiesIfNecessary(boolean exceed) {
            exceedRendererCapabilitiesIfNecessary = exceed;
            return this;
        }

        public Parameters build() {
            return new Parameters(allowMixedMimeAdaptiveness, allowNonSeamlessAdaptiveness, exceedRendererCapabilitiesIfNecessary);
        }
    }

    private Parameters parameters = new Parameters(false, true, true);

    /**
     * The factory is ignored here, whereas ExoPlayer uses it to build adaptive selections.
     */
    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    }

    public Parameters getParameters() {
        return parameters;
    }

    /**
     * Parameters are only stored here, whereas ExoPlayer also makes the player select its tracks
     * again.
     */
    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }
}
