/*
 * Base for tabbed experiment views. It reads and sets the selected tab, loads the experiment info
 * pane from its FXML, and clears its graphics when its experiment instance is deleted. The tabPane
 * field is injected from FXML, so the tab methods depend on FXML loading having run. Setting an
 * instance stores it through the superclass and registers a listener that calls clearGraphics only
 * on DeletedExpInstanceEvent.
 */
package cz.dorvaria.marklar.fxcommon.rightPane;

import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.graphicsDefinitions.AnchorPaneHelper;
import cz.dorvaria.marklar.core.graphicsDefinitions.GraphicControllerDTO;
import cz.dorvaria.marklar.core.logicModules.observer.ExperimentLogicListener;
import cz.dorvaria.marklar.core.logicModules.observer.LogicModuleEvent;
import cz.dorvaria.marklar.fxcommon.events.DeletedExpInstanceEvent;
import cz.dorvaria.marklar.fxcommon.experiment.ExperimentInstanceController;
import cz.dorvaria.marklar.fxcommon.experiment.infoPane.ExperimentInfoPaneController;

import javafx.fxml.FXML;
import javafx.scene.control.TabPane;

public abstract class ExperimentTabsController extends ExperimentInstanceController{
    
    @FXML protected TabPane tabPane;
    
    public abstract void clearGraphics();
    
    
    
    public ExperimentTabsController()
    {
        super();
    }
    
    /**
     * Out-of-range indexes fall back to the first tab instead of failing. With three tabs, both 5
     * and -1 select index 0.
     */
    public void setTabIndex(int index)
    {
        if(index >= tabPane.getTabs().size())
            index=0;
        else if (index < 0)
            index=0;
        
        tabPane.getSelectionModel().select(index);
    }
    
    public int getTabIndex()
    {
        return tabPane.getSelectionModel().getSelectedIndex();
    }
    
    /**
     * Loads ExperimentInfoPane.fxml from the info pane controller's package and returns the loaded
     * graphic together with its controller.
     */
    public GraphicControllerDTO getInfoTabGCDTO()
    {
        return AnchorPaneHelper.loadFXPaneByName(ExperimentInfoPaneController.class.getResource("ExperimentInfoPane.fxml"));
    }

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
    
    
} //end class
