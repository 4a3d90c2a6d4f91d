package cz.dorvaria.marklar.plastometer.events;

import cz.dorvaria.marklar.core.logicModules.observer.LogicModuleEvent;

/**
 * Event triggered when results change
 */
public class PlastResultsChangedEvent extends LogicModuleEvent {

}
