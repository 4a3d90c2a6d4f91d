package cz.dorvaria.marklar.plastometer.events;

import cz.dorvaria.marklar.core.logicModules.observer.LogicModuleEvent;

/**
 * Event triggered when Plast graph's settings change
 */
public class PlastGraphSettingsChangedEvent extends LogicModuleEvent {

}
