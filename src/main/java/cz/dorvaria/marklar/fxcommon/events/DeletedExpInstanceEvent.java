package cz.dorvaria.marklar.fxcommon.events;

import cz.dorvaria.marklar.core.logicModules.observer.LogicModuleEvent;

/**
 * Signals that experiment instance has been deleted
 */
public class DeletedExpInstanceEvent extends LogicModuleEvent {
}
