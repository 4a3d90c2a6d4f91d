/*
 * Maps each ExperimentStatus to a display colour and to a localized label taken from the graphics
 * resource bundle, for use in the JavaFX interface.
 */
package cz.dorvaria.marklar.core.experiments.common;

import cz.dorvaria.marklar.core.language.I18n;

import javafx.scene.paint.Color;

public class ExperimentStatusHelper {
	
	/**
	 * ENDED and ABORTED share green and CRASHED and SUSPENDED share red, so colour alone does not
	 * tell these apart. A null status throws NullPointerException at the switch.
	 */
	public static Color toColor(ExperimentStatus status) {
		
		switch (status) {
		case CRASHED:
			return Color.RED;
		case ENDED:
			return Color.GREEN;
		case ABORTED:
			return Color.GREEN;
		case NEW:
			return Color.GREY;
		case PAUSED:
			return Color.AQUA;
		case RUNNING:
			return Color.LIGHTGREEN;
		case SUSPENDED:
			return Color.RED;
		case NEW_LOCKED:
			return Color.GREY;
		default:
			break;
		}
		// Reached only for a constant without a case above.
		return Color.BLACK;
	}

	/**
	 * Each label comes from a key in the graphics bundle, read anew on every call; a constant
	 * without a case yields an empty string.
	 */
	public static String toString(ExperimentStatus status) {

		switch (status) {
		case CRASHED:
			return I18n.getGraphicsBundle().getString("crashed");
		case ENDED:
			return I18n.getGraphicsBundle().getString("ended");
		case ABORTED:
			return I18n.getGraphicsBundle().getString("aborted");
		case NEW:
			return I18n.getGraphicsBundle().getString("new");
		case NEW_LOCKED:
			return I18n.getGraphicsBundle().getString("newLocked");
		case PAUSED:
			return I18n.getGraphicsBundle().getString("paused");
		case RUNNING:
			return I18n.getGraphicsBundle().getString("running");
		case SUSPENDED:
			return I18n.getGraphicsBundle().getString("suspended");
		default:
			return "";
		}
	}

	
}
