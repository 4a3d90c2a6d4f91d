/*
 * Computes summary figures for a list of doubles through static methods, and getStatistic packs
 * the mean and the spread figure into one Statistic object.
 */
package cz.dorvaria.marklar.core.calculator;

import java.util.ArrayList;
import java.util.List;

/**
 * Pro ziskani statistickych udaju poslouzi tato trida
 *
 */
public class StatisticCalculator {

    public static Statistic getStatistic(List<Double> list) {
        Statistic stat = new Statistic();
        stat.setMean(getMean(list));
        stat.setVariance(getVariance(list));
        return stat;
    }

    public static double getMean(List<Double> list) {
        // A null or empty list gives 0 instead of dividing by zero. A null element fails with
        // NullPointerException when it is unboxed.
        if (list != null && !list.isEmpty()) {
            double mean = 0;

            for (Double d : list) {
                mean += d;
            }

            mean /= list.size();
            return mean;
        }

        return 0;
    }

    public static double getVariance(List<Double> list) {
        if (list != null && !list.isEmpty()) {

            double mean = getMean(list);

            List<Double> squareList = new ArrayList<>();
            for (Double d : list) {
                squareList.add(Math.pow(d - mean, 2));
            }

            // Takes the square root of the mean squared deviation, dividing by the count and not
            // by count minus one. For [1, 3] the mean is 2, the squared deviations are 1 and 1,
            // their mean is 1, and the result is 1.
            return Math.sqrt(getMean(squareList));
        }
        return 0;
    }

}
