/*
 * JavaFX value axis on a base-10 logarithmic scale. The range travels as a double array of lower
 * and upper bound between getRange, setRange and the tick calculations, and screen positions come
 * from the value's share of the distance between the bounds in log space. Invalid bounds are only
 * logged, never rejected.
 */
package cz.dorvaria.marklar.fxcommon.graph;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.scene.chart.ValueAxis;

import org.apache.log4j.Logger;

/**
 * Logaritmicka osa grafu (dekadicka). Hlavni znacky v kazde dekade, vedlejsi na jejich 2 az 9
 * nasobcich.
 */
public class LogarithmicAxis extends ValueAxis<Number> {

	private static final Logger log = Logger.getLogger(LogarithmicAxis.class);

	private final DecimalFormat format = new DecimalFormat("0.###");

	public LogarithmicAxis() {
		// Starts on one decade, which passes the bounds check.
		super(1.0, 10.0);
		// Runs on each change of either bound; setRange sets them one after the other, so the
		// check also sees the mixed pair between the two calls.
		InvalidationListener boundsCheck = observable -> {
			try {
				checkBounds(getLowerBound(), getUpperBound());
			} catch (IllegalLogarithmicRangeException e) {
				log.warn(e.getMessage());
			}
		};
		lowerBoundProperty().addListener(boundsCheck);
		upperBoundProperty().addListener(boundsCheck);
	}

	private void checkBounds(double lowerBound, double upperBound) throws IllegalLogarithmicRangeException {
		if (lowerBound <= 0 || upperBound <= 0 || lowerBound >= upperBound) {
			throw new IllegalLogarithmicRangeException("Logaritmicka osa potrebuje 0 < dolni mez < horni mez: "
					+ lowerBound + ", " + upperBound);
		}
	}

	@Override
	protected List<Number> calculateMinorTickMarks() {
		List<Number> marks = new ArrayList<Number>();
		double[] range = (double[]) getRange();
		// Starts at the power of ten at or below the lower bound; for range 3 to 250 this gives 4
		// to 9, 20 to 90 and 200.
		for (double decade = Math.pow(10, Math.floor(Math.log10(range[0]))); decade < range[1]; decade *= 10) {
			for (int i = 2; i < 10; i++) {
				double value = decade * i;
				if (value > range[0] && value < range[1]) {
					marks.add(value);
				}
			}
		}
		return marks;
	}

	@Override
	protected void setRange(Object range, boolean animate) {
		double[] bounds = (double[]) range;
		setLowerBound(bounds[0]);
		setUpperBound(bounds[1]);
	}

	@Override
	protected Object getRange() {
		return new double[] { getLowerBound(), getUpperBound() };
	}

	/**
	 * Both bounds and every power of ten between them.
	 */
	@Override
	protected List<Number> calculateTickValues(double length, Object range) {
		double[] bounds = (double[]) range;
		List<Number> ticks = new ArrayList<Number>();
		ticks.add(bounds[0]);
		// Starts at the power of ten at or above the lower bound, so for 3 to 250 the ticks are 3,
		// 10, 100, 250; a bound that is itself a power of ten is not added twice.
		for (double decade = Math.pow(10, Math.ceil(Math.log10(bounds[0]))); decade < bounds[1]; decade *= 10) {
			if (decade > bounds[0]) {
				ticks.add(decade);
			}
		}
		ticks.add(bounds[1]);
		return ticks;
	}

	@Override
	protected String getTickMarkLabel(Number value) {
		// At most three decimals, e.g. 0.0012 shows as "0.001".
		return format.format(value);
	}

	@Override
	public double getDisplayPosition(Number value) {
		// Share of the axis in log space: bounds 1 and 1000 put value 10 at one third.
		double share = (Math.log10(value.doubleValue()) - Math.log10(getLowerBound()))
				/ (Math.log10(getUpperBound()) - Math.log10(getLowerBound()));
		// Screen y grows downward, so a vertical axis counts from the bottom.
		return getSide().isVertical() ? (1 - share) * getHeight() : share * getWidth();
	}

	@Override
	public Number getValueForDisplay(double displayPosition) {
		// Inverse of getDisplayPosition, turning the share back into a value through a power of
		// ten.
		double share = getSide().isVertical() ? 1 - displayPosition / getHeight() : displayPosition / getWidth();
		return Math.pow(10, Math.log10(getLowerBound())
				+ share * (Math.log10(getUpperBound()) - Math.log10(getLowerBound())));
	}
}
