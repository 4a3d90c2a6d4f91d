package cz.dorvaria.marklar.core.experiments.export;

import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.experiments.common.ExperimentStatus;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Common class for all export methods  TXT, CSV, PDF and so on
 */
public abstract class ExperimentExportService {
    /**
     * Same list object the caller passed in; after construction it holds only ENDED, ABORTED and
     * SUSPENDED instances.
     */
    protected List<ExperimentInstance> expInstances;

    /**
     * Constructor
     * Select instace with status finished (ENDED, ABORETED, SUSPENDED) and saves the list
     * of experiments to the object field.
     * @param expInstances expInstances list of instance objects for export
     */
    public ExperimentExportService(List<ExperimentInstance> expInstances) {
        this.expInstances = expInstances;

        // discard instances with status not finished
        Iterator<ExperimentInstance> iterator = expInstances.iterator();
        while(iterator.hasNext()) {
            ExperimentInstance expInstance = iterator.next();
            if(expInstance.getStatus() != ExperimentStatus.ENDED
                && expInstance.getStatus() != ExperimentStatus.ABORTED
                && expInstance.getStatus() != ExperimentStatus.SUSPENDED) {
                iterator.remove();
            }
        }
    }

    /**
     * Export the data in a TXT format
     * @param filePath Save path
     */
    public abstract void exportAsTXT(String filePath) throws IOException;

    /**
     * Export the data in a CSV format
     * @param filePath Save path
     */
    public abstract void exportAsCSV(String filePath) throws IOException;

    /**
     * Export the data in a PDF format
     * @param filePath Save path
     */
    public abstract void exportAsPDF(String filePath) throws IOException;
}
