package nl.sybelix.common.api.models.fundrunner;

/**
 * Fundrunner sponsor campaigns.
 */
public class CampagnesModel {

    /** A sponsor's campaign: it pays KilometerPrijs euro per kilometre, up to MaxPrijs euro. */
    public static class CampagneSummary {
        public int Id;
        public String Naam;
        public double KilometerPrijs;
        public double MaxPrijs;
        public String TagOnNaam;
        public String TagOnOmschrijving;
        public String TagOnWebsite;
        public String LogoUrl;
    }
}
