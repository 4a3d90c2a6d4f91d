package cz.dorvaria.marklar;

import cz.dorvaria.marklar.core.Core;
import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.configuration.initializer.ConfigurationInitializer;
import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.entityDomain.Sample;
import cz.dorvaria.marklar.core.experiments.common.ExperimentStatus;
import cz.dorvaria.marklar.core.instruments.Instrument;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;

/**
 * Starts the core as the programs do, on a new database in the test working folder, and runs code
 * on the JavaFX thread.
 */
public class CoreTestSupport {

    private static boolean fxStarted;

    public static void startCore(ConfigurationInitializer initializer, String... configLines) throws Exception {
        for (File file : new File(".").listFiles((dir, name) -> name.startsWith("marklar."))) {
            file.delete();
        }
        Files.write(Paths.get("config.ini"), String.join("\n", configLines).getBytes("UTF-8"));
        Core core = new Core();
        core.initializeCore(initializer, core.initConfiguration(new String[] {"-c", "config.ini"}));
    }

    public static Sample newSample(String name) {
        Sample sample = new Sample();
        sample.setName(name);
        sample.save();
        return sample;
    }

    /**
     * A saved instance of the first instrument's type for the sample, as the experiment editor
     * makes it, in the given status.
     */
    public static ExperimentInstance newInstance(Sample sample, ExperimentStatus status) {
        Instrument instrument = ServiceLocator.getInstance().getInstrumentService().getInstrumentList().get(0);
        ExperimentInstance instance = new ExperimentInstance();
        instance.setInstrument(instrument);
        instance.setExperimentType(instrument.getDefaultExpType());
        instance.setSample(sample);
        instance.setStatus(status);
        instance.setTimedData(new ArrayList<>());
        instance.setSingleData(new ArrayList<>());
        instance.save();
        sample.getExperiments().add(instance);
        return instance;
    }

    public static <T extends Node> T node(Node root, String id) {
        @SuppressWarnings("unchecked")
        T found = (T) root.lookup("#" + id);
        return found;
    }

    /**
     * Runs the action on the JavaFX thread (started on first use) and returns its result.
     */
    public static <T> T onFx(Callable<T> action) throws Exception {
        if (!fxStarted) {
            Platform.startup(() -> { });
            Platform.setImplicitExit(false);
            fxStarted = true;
        }
        FutureTask<T> task = new FutureTask<>(action);
        Platform.runLater(task);
        return task.get(30, TimeUnit.SECONDS);
    }

    /**
     * Waits until the events raised so far have reached their listeners: an event is handed on
     * through the JavaFX thread twice.
     */
    public static void flushEvents() throws Exception {
        for (int i = 0; i < 3; i++) {
            onFx(() -> null);
        }
    }
}
