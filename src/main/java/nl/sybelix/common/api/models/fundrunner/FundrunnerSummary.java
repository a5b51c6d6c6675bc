package nl.sybelix.common.api.models.fundrunner;

/**
 * The fundrunner choices of a registration: the sport, the charity and the sponsor's campaign.
 */
public class FundrunnerSummary {
    public ActiviteitSummary activiteitSummary;
    public GoedDoelSummary goedDoelSummary;
    public CampagnesModel.CampagneSummary campagneSummary;

    /** True when sport, charity and campaign are all chosen. */
    public boolean hasFundrunnerSummary() {
        return activiteitSummary != null && goedDoelSummary != null && campagneSummary != null;
    }

    public static class ActiviteitSummary {
        public int Id;
    }

    public static class GoedDoelSummary {
        public int Id;
        public String NaamOpTwitter;
    }
}
