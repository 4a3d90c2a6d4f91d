package cz.dorvaria.marklar.plastometer.events;

import cz.dorvaria.marklar.core.logicModules.observer.LogicModuleEvent;

/**
 * Event triggered when the temperature correction is changed.
 */
public class PlastTempCorrectionerEvent extends LogicModuleEvent {

}
