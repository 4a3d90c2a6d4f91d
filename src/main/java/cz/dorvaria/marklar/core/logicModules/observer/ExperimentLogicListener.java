/*
 * Callback contract through which logic-module events reach their listeners.
 */
package cz.dorvaria.marklar.core.logicModules.observer;

public interface ExperimentLogicListener {
	public void processEvent(LogicModuleEvent evt);
}
