/*
 * Maps an experiment status onto the two action buttons, setting each button's visibility, its
 * label from the graphics bundle and the logic-module-manager call its click triggers. repaint
 * replaces the onAction handlers each time, so a click always runs the action of the last status
 * painted. A hidden button keeps its previous text and handler.
 */
package cz.dorvaria.marklar.plastometer.graphic.controllPane;

import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.experiments.common.ExperimentStatus;
import cz.dorvaria.marklar.core.language.I18n;
import cz.dorvaria.marklar.core.logicModules.manager.LogicModuleManager;

import javafx.scene.control.Button;

public class PlastStatusButtonsHandler {
	private Button btn1;
	private Button btn2;
	private ExperimentInstance expInst;
	private LogicModuleManager logicModuleManager;
	
	public PlastStatusButtonsHandler(Button btn1, Button btn2, ExperimentInstance expInst) {
		this.btn1 = btn1;
		this.btn2 = btn2;
		this.expInst = expInst;
		logicModuleManager = ServiceLocator.getInstance().getLogicModuleManager();
	}
	
	/**
	 * Statuses without a case leave both buttons as they were, and a null status throws at the
	 * switch.
	 */
	public void repaint(ExperimentStatus status) {
		switch(status) {
		case NEW:
			btn1.setVisible(true);
			btn1.setText(I18n.getGraphicsBundle().getString("lockMeasurement"));
			btn1.setOnAction(event -> logicModuleManager.lockInstance(expInst));
			btn2.setVisible(false);
			break;
		case NEW_LOCKED:
			btn1.setVisible(true);
			btn1.setText(I18n.getGraphicsBundle().getString("startMeasurement"));
			btn1.setOnAction(event -> logicModuleManager.runInstance(expInst));
			btn2.setVisible(true);
			btn2.setText(I18n.getGraphicsBundle().getString("unlockMeasurement"));
			btn2.setOnAction(event -> logicModuleManager.unLockInstance(expInst));
			break;
		case RUNNING:
			btn1.setVisible(true);
			btn1.setText(I18n.getGraphicsBundle().getString("endMeasurement"));
			// While running, btn1 ends the measurement through abortInstance and btn2 pauses it.
			btn1.setOnAction(event -> logicModuleManager.abortInstance(expInst));
			btn2.setVisible(true);
			btn2.setText(I18n.getGraphicsBundle().getString("pauseMeasurement"));
			btn2.setOnAction(event -> logicModuleManager.pauseInstance(expInst));
			break;
		case PAUSED:
			btn1.setVisible(true);
			btn1.setText(I18n.getGraphicsBundle().getString("continueMeasurement"));
			// When paused, btn1 resumes through unpauseInstance and btn2 scraps through
			// suspendInstance, the same call the scrap button uses for ABORTED and ENDED.
			btn1.setOnAction(event -> logicModuleManager.unpauseInstance(expInst));
			btn2.setVisible(true);
			btn2.setText(I18n.getGraphicsBundle().getString("scrapMeasurement"));
			btn2.setOnAction(event -> logicModuleManager.suspendInstance(expInst));
			break;
		case SUSPENDED:
			btn1.setVisible(true);
			btn1.setText(I18n.getGraphicsBundle().getString("restoreMeasurement"));
			// A suspended experiment can be restored with btn1, while btn2, labelled as marking it
			// successful, calls abortInstance.
			btn1.setOnAction(event -> logicModuleManager.resumeInstance(expInst));
			btn2.setVisible(true);
			btn2.setText(I18n.getGraphicsBundle().getString("markAsSuccessfulMeasurement"));
			btn2.setOnAction(event -> logicModuleManager.abortInstance(expInst));
			break;
		case ABORTED:
			// Aborted and ended experiments both offer only scrapping, through suspendInstance.
			btn1.setVisible(false);
			btn2.setVisible(true);
			btn2.setText(I18n.getGraphicsBundle().getString("scrapMeasurement"));
			btn2.setOnAction(event -> logicModuleManager.suspendInstance(expInst));
			break;
		case ENDED:
			btn1.setVisible(false);
			btn2.setVisible(true);
			btn2.setText(I18n.getGraphicsBundle().getString("scrapMeasurement"));
			btn2.setOnAction(event -> logicModuleManager.suspendInstance(expInst));
			break;
		case CRASHED:
			// A crashed experiment offers only restoreInstance.
			btn1.setVisible(true);
			btn1.setText(I18n.getGraphicsBundle().getString("resurectMeasurement"));
			btn1.setOnAction(event -> logicModuleManager.restoreInstance(expInst));
			btn2.setVisible(false);
			break;
		default: break;
		}
	}
}
