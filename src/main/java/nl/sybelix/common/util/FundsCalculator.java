package nl.sybelix.common.util;

public class FundsCalculator {

    /**
     * What a sponsor gives for a distance: the price per kilometre times the kilometres, up to the
     * maximum (a maximum of 0 or less means no maximum). 12.5 km at 0.50 gives 6.25.
     */
    public static double getFundrunnerYield(double kilometerPrijs, int afstandInMeters, double maxPrijs) {
        double yield = kilometerPrijs * afstandInMeters / 1000.0;
        return maxPrijs > 0 ? Math.min(yield, maxPrijs) : yield;
    }
}
