/*
 * Base for right-hand control panes that must blank their graphics when their experiment instance
 * is deleted. Setting an instance stores it through the superclass, then registers a listener for
 * that instance with the logic module manager. The listener ignores every event except
 * DeletedExpInstanceEvent, on which it calls the subclass's clearGraphics.
 */
package cz.dorvaria.marklar.fxcommon.rightPane;

import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.logicModules.observer.ExperimentLogicListener;
import cz.dorvaria.marklar.core.logicModules.observer.LogicModuleEvent;
import cz.dorvaria.marklar.fxcommon.events.DeletedExpInstanceEvent;
import cz.dorvaria.marklar.fxcommon.experiment.ExperimentInstanceController;

public abstract class ControllPaneController extends ExperimentInstanceController {
    
    /**
     * Subclasses reset their displayed content here; the deletion listener calls it.
     */
    public abstract void clearGraphics();
    
    @Override
    public void setExpInstance(ExperimentInstance expInstance) {
        super.setExpInstance(expInstance);
        
        ServiceLocator.getInstance()
                .getLogicModuleManager()
                .registerListener(expInstance, new ExperimentLogicListener() {

                    @Override
                    public void processEvent(LogicModuleEvent event) {

                        if (event instanceof DeletedExpInstanceEvent)
                        {
                            clearGraphics();
                        }
                    }
                });
    }
    
    
}
