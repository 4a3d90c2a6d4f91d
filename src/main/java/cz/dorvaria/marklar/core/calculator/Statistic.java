package cz.dorvaria.marklar.core.calculator;

import cz.dorvaria.marklar.core.helpers.DecimalHelper;

/**
 * Prumer a smerodatna odchylka jedne veliciny
 */
public class Statistic {

    private double mean;
    private double variance;

    public double getMean() {
        return mean;
    }

    public void setMean(double mean) {
        this.mean = mean;
    }

    public double getVariance() {
        return variance;
    }

    public void setVariance(double variance) {
        this.variance = variance;
    }

    /**
     * Mean and deviation with their own decimal places, e.g. asString(1, 2) gives "412.3 ± 1.25".
     */
    public String asString(int meanDecPoints, int varianceDecPoints) {
        return DecimalHelper.toString(mean, meanDecPoints) + " ± " + DecimalHelper.toString(variance, varianceDecPoints);
    }
}
