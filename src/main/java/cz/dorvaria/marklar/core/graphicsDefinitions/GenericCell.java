/*
 * Base for JavaFX list and table cells that show one experiment instance. A subclass sets its FXML
 * path with setFXMLFile, and loadGraphics then loads that file with this object as controller, so
 * the anchorPane field is injected. fillGraphics fills the loaded controls, and setBackgroundColor
 * tints the pane by status but does nothing before loading. setExpInst subscribes to status
 * changes so the held instance's status follows the logic module.
 */
package cz.dorvaria.marklar.core.graphicsDefinitions;

import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.experiments.common.ExperimentStatusHelper;
import cz.dorvaria.marklar.core.language.I18n;
import cz.dorvaria.marklar.core.logicModules.observer.ExperimentLogicListener;
import cz.dorvaria.marklar.core.logicModules.observer.LogicModuleEvent;
import cz.dorvaria.marklar.core.logicModules.observer.events.StatusChangeEvent;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.layout.AnchorPane;
import javafx.scene.paint.Color;

/**
 * A generic item used for JavaFX ListVIews and TabelViews.
 * The subclasses should load custom FXML files to load.
 * Each FXML file should contain and Anchor pane as a root element.
 *
 */
public abstract class GenericCell implements Initializable {

    @FXML
    protected AnchorPane anchorPane;
    protected ExperimentInstance expInst;
    private String m_FXMLFile;

    public void setBackgroundColor() {
        if(expInst == null)
            setBackgroundColor(Color.rgb(60, 60, 60));
        else
            setBackgroundColor(ExperimentStatusHelper.toColor(expInst.getStatus()));
    }

    public void setBackgroundColor(Color color) {
        if(anchorPane == null) return;

        // Color channels run from 0 to 1, so scaling by 255 and truncating gives CSS values: a red
        // of 0.5 becomes 127. The tint is always drawn at 0.3 opacity.
        int r = (int) (255 * color.getRed());
        int g = (int) (255 * color.getGreen());
        int b = (int) (255 * color.getBlue());

        anchorPane.setStyle("-fx-background-color: rgba(" + r + "," + g + "," + b + ",0.3);");
    }

    public GenericCell(ExperimentInstance expInst) {
        this.expInst = expInst;
    }

    public abstract void fillGraphics();

    public String getFXMLFile() {
        return m_FXMLFile;
    }

    public AnchorPane getPane() {
        return anchorPane;
    }

    public ExperimentInstance getExpInst() {
        return expInst;
    }

    public void setExpInst(ExperimentInstance expInst) {
        this.expInst = expInst;


        if(expInst != null) {
            // Each call with a non-null instance registers a new listener, which writes the new
            // status to whatever getExpInst returns when the event arrives.
            ServiceLocator.getInstance().getLogicModuleManager().registerListener(expInst, new ExperimentLogicListener() {
                @Override
                public void processEvent(LogicModuleEvent event) {
                    if (event instanceof StatusChangeEvent) {
                        StatusChangeEvent pevent = (StatusChangeEvent) event;
                        getExpInst().setStatus(pevent.getEndStatus());
                    }
                }
            });
        }

    }

    public void loadGraphics() {
        FXMLLoader fxmlLoader = new FXMLLoader();
        fxmlLoader.setResources(I18n.getGraphicsBundle());
        // getResource resolves the path relative to the concrete subclass's package; a leading
        // slash makes it absolute from the classpath root.
        fxmlLoader.setLocation(getClass().getResource(m_FXMLFile));
        fxmlLoader.setController(this);

        try {
            fxmlLoader.load();
        } catch (IOException e) {
            // A missing or broken FXML file surfaces as an unchecked exception, so callers such as
            // updateItem need no throws clause.
            throw new RuntimeException(e);
        }

    }

    public void setFXMLFile(String m_FXMLFile) {
        this.m_FXMLFile = m_FXMLFile;
    }
}
