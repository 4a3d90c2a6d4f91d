/*
 * Base for controllers that show one experiment instance. It keeps the instance together with its
 * experiment type and its instrument. Subclasses redraw through repaint and take incoming rows
 * through newData. Setting the instance copies its type and instrument into the other two fields,
 * so a subclass's repaint can read them directly.
 */
package cz.dorvaria.marklar.fxcommon.experiment;

import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.instruments.Instrument;
import cz.dorvaria.marklar.core.logicModules.definitions.ExperimentType;

import javafx.fxml.Initializable;

public abstract class ExperimentInstanceController  implements Initializable {

    protected ExperimentInstance expInstance;
    protected ExperimentType expType;
    protected Instrument instrument;

    /**
     * Getter and setters
     */


    public ExperimentType getExpType() {
        return expType;
    }

    public void setExpType(ExperimentType expType) {
        this.expType = expType;
    }

    public Instrument getInstrument() {
        return instrument;
    }

    public void setInstrument(Instrument instrument) {
        this.instrument = instrument;
    }

    public ExperimentInstance getExpInstance() {
        return expInstance;
    }

    public void setExpInstance(ExperimentInstance expInstance) {
        this.expInstance = expInstance;
        // With a null instance, the type and instrument set earlier stay in place and are not
        // cleared.
        if(expInstance != null) {
            this.expType = expInstance.getExperimentType();
            this.instrument = expInstance.getInstrument();
        }
    }

    /**
     * Redraw the viewer; newData handles newly arrived data
     * that has to be displayed in the viewer
     */
    public abstract void repaint();
    public abstract void newData(Object dataRow);
}
