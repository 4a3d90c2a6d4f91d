package cz.dorvaria.marklar.core.logicModules.manager;

import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.entityDomain.Sample;
import cz.dorvaria.marklar.core.instruments.Instrument;
import cz.dorvaria.marklar.core.logicModules.definitions.ExperimentType;
import cz.dorvaria.marklar.core.logicModules.observer.LogicModuleEvent;

import javafx.application.Platform;

/**
 * Slouzi pro zasilani udalosti objektum - je vzdy spusteno ve vlakne javaFx
 *
 */
public class LogicEventUtility {
	/**
	 * Uvede instanci na danou udalost
	 * @param event - udalost
	 * @param expInstance - instance pro danou udalost
	 */
	public static void raiseEvent (final LogicModuleEvent event, final ExperimentInstance expInstance) {
		// Callable from any thread: the manager lookup and the walk over its listener lists run
		// later on the JavaFX application thread, so those lists are only read there. Events are
		// queued first in, first out, so two events raised from one thread arrive in that order.
		Platform.runLater(new Runnable() {
	        @Override public void run() {
				ServiceLocator.getInstance().getLogicModuleManager().raiseEvent(event, expInstance);
	        }
	        
		});
	}
	
	/**
	 * Uvede typ na danou udalost
	 * @param event - udalost
	 * @param expType - typ pro danou udalost
	 */
	public static void raiseEvent (final LogicModuleEvent event, final ExperimentType expType) {
		// Same hand-off as for an instance: the listener lookup runs on the JavaFX thread.
		Platform.runLater(new Runnable() {
	        @Override public void run() {
				ServiceLocator.getInstance().getLogicModuleManager().raiseEvent(event, expType);
	        }
	        
		});
	}
	
	/**
	 * Uvede zarizerni na danou udalost
	 * @param event - udalost
	 * @param instrument - zarizeni
	 */
	public static void raiseEvent (final LogicModuleEvent event, final Instrument instrument) {
		// Same hand-off: the instrument listener lookup runs on the JavaFX thread.
		Platform.runLater(new Runnable() {
	        @Override public void run() {
				ServiceLocator.getInstance().getLogicModuleManager().raiseEvent(event, instrument);
	        }
	        
		});
	}
	
	/**
	 * Uvede vzorek na danou udalost
	 * @param event - udalost
	 * @param sample - vzorek
	 */
	public static void raiseEvent (final LogicModuleEvent event, final Sample sample) {
		// Same hand-off: the sample listener lookup runs on the JavaFX thread.
		Platform.runLater(new Runnable() {
	        @Override public void run() {
				ServiceLocator.getInstance().getLogicModuleManager().raiseEvent(event, sample);
	        }
	        
		});
	}
}
