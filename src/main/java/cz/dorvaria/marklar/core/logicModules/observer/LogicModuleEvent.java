/*
 * Empty common base type for every event passed to listeners.
 */
package cz.dorvaria.marklar.core.logicModules.observer;

public abstract class LogicModuleEvent {
	
}
