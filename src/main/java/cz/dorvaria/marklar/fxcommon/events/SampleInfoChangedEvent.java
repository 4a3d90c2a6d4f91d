package cz.dorvaria.marklar.fxcommon.events;

import cz.dorvaria.marklar.core.logicModules.observer.LogicModuleEvent;

/**
 * Signaling that data of actual sample were changed. (name, description etc.)
 */
public class SampleInfoChangedEvent extends LogicModuleEvent {
}
