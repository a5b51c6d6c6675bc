package nl.sybelix.common.api.models;

/**
 * A recorded activity as it is saved to the server and kept as a local backup (both as JSON).
 */
public class ActivitySaveModel {
    public String userGuid;
    public int afstandInMeters;
    public long tijdInSecondes;
    public String parcoursId;
    public String trainingId;
    public String tijdId;
    public boolean postToTwitter;
    public boolean postToFacebook;
    public String facebookMessage;
    public String emi;
    public String uitrustingId;
    public int activiteit;
    /** Local start time, yyyy-MM-dd'T'HH:mm:ss; its offset from UTC is startTijdOffsetMinuten. */
    public String starttijd;
    public int startTijdOffsetMinuten;
    public String metingen;
    public String tussentijden;
    public String opmerkingen;
    public TijdSamenvatting.ActivityFeeling feeling;
    public int goedDoelId;
    public int sponsorCampaignId;
    public String campagneNaam;
    public String campagneOmschrijving;
    public String campagneWebsite;
    public String campagneLogoUrl;
}
