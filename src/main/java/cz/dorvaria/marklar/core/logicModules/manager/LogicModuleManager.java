package cz.dorvaria.marklar.core.logicModules.manager;

import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.entityDomain.Sample;
import cz.dorvaria.marklar.core.experiments.common.ExperimentStatus;
import cz.dorvaria.marklar.core.experiments.service.ExperimentService;
import cz.dorvaria.marklar.core.instruments.Instrument;
import cz.dorvaria.marklar.core.logicModules.definitions.ExperimentLogic;
import cz.dorvaria.marklar.core.logicModules.definitions.ExperimentType;
import cz.dorvaria.marklar.core.logicModules.logicEnums.ChangingStatusReturnCode;
import cz.dorvaria.marklar.core.logicModules.observer.ExperimentLogicListener;
import cz.dorvaria.marklar.core.logicModules.observer.LogicModuleEvent;
import cz.dorvaria.marklar.core.logicModules.observer.events.InstrumentMeasuringChangeEvent;
import cz.dorvaria.marklar.core.logicModules.observer.events.StatusChangeEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;

import org.apache.log4j.Logger;

/**
 * Manage launching experiments 
 * 	- starts, suspends,... process of the experiment
 * 	- holds listener for experiemnt logic and manages launching them
 *
 */
public class LogicModuleManager {
	/** logger */
	final static Logger log = Logger.getLogger(LogicModuleManager.class);

	/**
	 * Objekt pro dany expInstance, ktery je momentalne aktivni (spusten)
	 */
	private Map<ExperimentInstance,ExperimentLogic> logicInstances = new HashMap<ExperimentInstance,ExperimentLogic>();
	/**
	 * Listeners are keyed by entity id, not by object, so two objects with the same id share a
	 * list. Registering one listener twice adds it twice and it is notified twice; unregister
	 * removes one occurrence, and emptied lists stay in the map.
	 */
	private Map<Long,List<ExperimentLogicListener>> expInstanceListeners = new HashMap<Long,List<ExperimentLogicListener>>();
	private Map<Long,List<ExperimentLogicListener>> expTypeListeners = new HashMap<Long, List<ExperimentLogicListener>>();
	private Map<Long,List<ExperimentLogicListener>> instrumentListeners = new HashMap<Long, List<ExperimentLogicListener>>();
	private Map<Long,List<ExperimentLogicListener>> sampleListeners = new HashMap<Long, List<ExperimentLogicListener>>();
 	
	/**
	 * Prerusi bezicino experimentu 
	 * @param instance - instance, kterou chces pozastavit
	 * @return navratova hodnota okamzite zastaveneho experimentu
	 */
	public ChangingStatusReturnCode abortInstance(ExperimentInstance instance) {
		
		// No status check here: any status can be aborted. If no logic is registered for the
		// instance, getLogic builds and registers a fresh one only so its abort hook can run.
		ExperimentLogic logic = getLogic(instance);
		
		// The running flag is cleared before the post-abort hook, the unregistration and the
		// status change.
		logic.setRunning(false);
        
		logic.postAbortedRun(); // navratova hodnota - co s nim, jak's s tim naloz
        unregisterLogic(logic);
        
        // The instrument event is queued before the status event raised by changeStatus, so
        // instrument listeners are called before status listeners.
        instance.getInstrument().setMeasuring(false);
        raiseEvent(new InstrumentMeasuringChangeEvent(false), instance.getInstrument());
        
        changeStatus(instance, ExperimentStatus.ABORTED);
        return ChangingStatusReturnCode.OK;
	}

	/**
	 * Ukonci bezicino experimentu 
	 * @param instance - instance, kterou chces ukoncit
	 * @return navratova hodnota okamzite ukoncene experimentu
	 */
	public ChangingStatusReturnCode endInstance(ExperimentInstance instance) {

		// Only RUNNING can be ended; abortInstance has no such check.
		if (instance.getStatus() != ExperimentStatus.RUNNING) return ChangingStatusReturnCode.WRONG_INITIAL_STATUS;

		ExperimentLogic logic = getLogic(instance);

		logic.setRunning(false);
        
		logic.postRun(); // navratova hodnota - co s nim, jak's s tim naloz
        unregisterLogic(logic);

        instance.getInstrument().setMeasuring(false);
        raiseEvent(new InstrumentMeasuringChangeEvent(false), instance.getInstrument());
        
        changeStatus(instance, ExperimentStatus.ENDED);
        return ChangingStatusReturnCode.OK;
	}

	/** 
	 * Vrati logickou instanci daneho expInstace (vrati ji bud ze seznamu nebo nejdriv vytvori) 
	 * @param expInstace
	 * @return
	 */
	private synchronized ExperimentLogic getLogic(ExperimentInstance expInstace) {
		// Synchronized so two callers cannot both build a logic for one instance. registerLogic
		// takes the same lock again, which Java allows.
		if (logicInstances.get(expInstace) == null) {
			registerLogic(initializeLogic(expInstace));
		}
		return logicInstances.get(expInstace);
	}

	/**
	 * Inicializuj a vrat logickou instanci pro dany expInstace
	 * @param instance - instance experimentu
	 * @return - zaregistrovana logicka instance
	 */
	private ExperimentLogic initializeLogic(ExperimentInstance instance) {

		ExperimentService es = ServiceLocator.getInstance().getExperimentService();
		
		ExperimentType type = es.getTypeForInstance(instance);
		
		ExperimentLogic logic = type.getExperimentLogic();
		// The running flag stays false until runLogic starts a thread.
		logic.setRunning(false);
		logic.setDataService(type.getDataService(instance));
		logic.setExpInstanceSettingService(type.getExpInstanceSettignsService(instance));
		logic.setExpInstance(instance);
		
		return logic;
	}

	/**
	 * Zamkni instanci (z nove, prvni volba pred nastavenim parametru)
	 * @param instance - instance kterou chces zamknout
	 * @return navratova hodnota okamzite zamknuteho experimentu
	 */
	public ChangingStatusReturnCode lockInstance(ExperimentInstance instance) {

		// Locking is only allowed from NEW. runInstance also accepts NEW, so locking is not needed
		// to start a run.
		if (instance.getStatus() != ExperimentStatus.NEW) return ChangingStatusReturnCode.WRONG_INITIAL_STATUS;

		changeStatus(instance, ExperimentStatus.NEW_LOCKED);
		return ChangingStatusReturnCode.OK;
	}

	/**
	 * Zmen status experimentu
	 * @param instance - instance, jejiz status menis
	 * @param newStatus - novy status
	 */
	private void changeStatus(ExperimentInstance instance, ExperimentStatus newStatus) {
		
		// The old status is read before it is overwritten so the event carries both values. The
		// instance is saved before the event is raised.
		ExperimentStatus oldStatus = instance.getStatus();
		
		instance.setStatus(newStatus);
		instance.save();
		
		raiseEvent(new StatusChangeEvent(oldStatus, newStatus), instance);
	}

	/**
	 * Pozastavi bezicino experimentu (experiment je mozne pustit pozdeji)
	 * @param instance - instance, kterou chces pozastavit
	 * @return navratova hodnota okamzite zastaveneho experimentu
	 */
	public ChangingStatusReturnCode pauseInstance(ExperimentInstance instance) {

		if (instance.getStatus() != ExperimentStatus.RUNNING) return ChangingStatusReturnCode.WRONG_INITIAL_STATUS;

		ExperimentLogic logic = getLogic(instance);
		// The pause hook can veto. If it returns anything but OK, nothing has changed and the
		// logic stays registered.
		ChangingStatusReturnCode status = logic.prePause();
		
		if (status != ChangingStatusReturnCode.OK) return status;
		
		// The logic stays registered so that unpauseInstance gets this same object back through
		// getLogic.
		logic.setRunning(false);

        instance.getInstrument().setMeasuring(false);
        raiseEvent(new InstrumentMeasuringChangeEvent(false), instance.getInstrument());
        
		changeStatus(instance, ExperimentStatus.PAUSED);

        return ChangingStatusReturnCode.OK;
	}

	/**
	 * Registruj novou logickou instanci
	 * @param logic
	 */
	public synchronized void registerLogic(ExperimentLogic logic) {
		// Keyed by the instance object, so a second logic for the same instance replaces the
		// first.
		logicInstances.put(logic.getExpInstance(), logic);
	}

	/**
	 * Obnov spadlou instanci
	 * @param instance - instance experimentu, ktera spadla a chces ji obnovit
	 * @return navratova hodnota okamzite obnoveneho experimetu 
	 */
	public ChangingStatusReturnCode restoreInstance(ExperimentInstance instance) {

		// Only CRASHED can be restored.
		if (instance.getStatus() != ExperimentStatus.CRASHED) return ChangingStatusReturnCode.WRONG_INITIAL_STATUS;

		// The logic is registered before its hook runs, and is unregistered again if the hook
		// returns anything but OK.
		ExperimentLogic logic = initializeLogic(instance);
		registerLogic(logic);
        
		ChangingStatusReturnCode status = logic.postChashed();
        if (status != ChangingStatusReturnCode.OK) {
        	unregisterLogic(logic);
        	return status;
        }
		
        // Unlike runInstance, the thread is started before RUNNING is saved and announced.
        runLogic(logic);

        changeStatus(instance, ExperimentStatus.RUNNING);
        
        return ChangingStatusReturnCode.OK;
	}

	/**
	 * Znovu zaregistruj a nastev klasickou instanci (experiment pouze tocil a soucasti managera nebyl)
	 * @param instance
	 * @return navratova hodnota okamzite obnoveneho experimetu
	 */
	public ChangingStatusReturnCode resumeInstance(ExperimentInstance instance) {

		// A SUSPENDED instance comes back as PAUSED with no thread started. unpauseInstance is
		// needed to run it.
		if (instance.getStatus() != ExperimentStatus.SUSPENDED) return ChangingStatusReturnCode.WRONG_INITIAL_STATUS;

		ExperimentLogic logic = initializeLogic(instance);
		registerLogic(logic);
        
		ChangingStatusReturnCode status = logic.postSuspend();
        if (status != ChangingStatusReturnCode.OK) {
        	unregisterLogic(logic);
        	return status;
        }
		
		logic.setRunning(false);

        changeStatus(instance, ExperimentStatus.PAUSED);
        
        return ChangingStatusReturnCode.OK;
	}

	/**
	 * Spust novou nebo zamknutou instanci experimentu
	 * @param instance - nova instance experimentu
	 * @return navratova hodnota okamzite spusteneho experimetu 	
	 */
	public ChangingStatusReturnCode runInstance(ExperimentInstance instance) {

		// Both NEW and NEW_LOCKED may be started.
		if (instance.getStatus() != ExperimentStatus.NEW_LOCKED && instance.getStatus() != ExperimentStatus.NEW ) return ChangingStatusReturnCode.WRONG_INITIAL_STATUS;

		ExperimentLogic logic = initializeLogic(instance);
		registerLogic(logic);

		ChangingStatusReturnCode status = logic.preRun();
        if (status != ChangingStatusReturnCode.OK) {
        	unregisterLogic(logic);
        	return status;
        }

        // RUNNING is saved and announced before the worker thread starts.
        changeStatus(instance, ExperimentStatus.RUNNING);

        runLogic(logic);
		
		return ChangingStatusReturnCode.OK;
	}

	/**
	 * Spust instanci
	 * @param logic
	 */
	private void runLogic(ExperimentLogic logic) {
		// Spust ho v novem vlakne
        logic.setRunning(true);
        // Every run or unpause starts a new thread on the same logic object, so its run method has
        // to cope with being run again.
        Thread t = new Thread(logic);
        // For example, id 42 and name "A" give "Bezici experiment 42 id,  A".
        t.setName("Bezici experiment "+logic.getExpInstance().getId()+" id,  "+logic.getExpInstance().getName());
        t.start();
	}

	/**
	 * Pozastavi bezici experiment a odregistruj ho
	 * @param instance - instace experimentu
	 * @return navatova hodnota pozastaveneho experimetu 
	 */
	public ChangingStatusReturnCode suspendInstance(ExperimentInstance instance) {
		
		// No status check here. Unlike pause, the running flag and the instrument measuring state
		// are left as they are. The suspend hook can veto, and then the logic stays registered.
		ExperimentLogic logic = getLogic(instance);
		
		ChangingStatusReturnCode status = logic.preSuspend();
	    if (status != ChangingStatusReturnCode.OK) return status;

	    unregisterLogic(logic);
		
	    changeStatus(instance, ExperimentStatus.SUSPENDED);
		return ChangingStatusReturnCode.OK;
	}

	/**
	 * Odemkni instanci
	 * @param instance - instance, kterou chces odemknout
	 * @return navratova hodnota odemknute instance
	 */
	public ChangingStatusReturnCode unLockInstance(ExperimentInstance instance) {
		// Only NEW_LOCKED can be unlocked; it goes back to NEW.
		if (instance.getStatus() != ExperimentStatus.NEW_LOCKED) return ChangingStatusReturnCode.WRONG_INITIAL_STATUS;

		changeStatus(instance, ExperimentStatus.NEW);
		
		return ChangingStatusReturnCode.OK;
	}

	/**
	 * Znovu spust pozastaveny experiment
	 * @param instance - instance experimetu, kterou chces znovu zapnout
	 * @return navratova hodnota okamzite pozastaveneho experimetu
	 */
	public ChangingStatusReturnCode unpauseInstance(ExperimentInstance instance) {

		// Only PAUSED can be resumed. If the post-pause hook returns anything but OK, the status
		// stays PAUSED and no thread is started.
		if (instance.getStatus() != ExperimentStatus.PAUSED) return ChangingStatusReturnCode.WRONG_INITIAL_STATUS;

		ExperimentLogic logic = getLogic(instance);
		
		ChangingStatusReturnCode status = logic.postPause();
		
		if (status != ChangingStatusReturnCode.OK) return status;
		
		changeStatus(instance, ExperimentStatus.RUNNING);
		
		runLogic(logic);
		
		return ChangingStatusReturnCode.OK;
	}
	/**
	 * Odregistruj instanci
	 * @param logic - instance, kterou chces odregistrovat
	 */
	public synchronized void unregisterLogic(ExperimentLogic logic) {
		// Removes whatever logic is registered for this instance, even if it is not this object.
		logicInstances.remove(logic.getExpInstance());
	}

	
	/**
	 * Propaguj udalost instanci na zaklade expInstance
	 * @param event - udalost
	 * @param expInstance - instace experimentu
	 */
	public void raiseEvent(LogicModuleEvent event, ExperimentInstance expInstance) {
		// Beru seznam objektu podle experimentu
		if (expInstanceListeners.containsKey(expInstance.getId())) {
			// Each listener call is queued separately. The list is not changed during the loop, so
			// a listener may register or unregister from processEvent. A listener removed after
			// queueing still gets the event.
			for (final ExperimentLogicListener listener : expInstanceListeners.get(expInstance.getId())) {
				Platform.runLater(() -> listener.processEvent(event));
			}
		}
	}

	/**
	 * Zaregistruj posluchace pro typ experimentu
	 * @param expType - typ experimentu
	 * @param listener - posluchac
	 */
	public void registerListener(ExperimentType expType,
			ExperimentLogicListener listener) {
		// A null type is logged and ignored. The listener itself must not be null, because
		// getClass is called on it.
		if (expType == null) {
			log.warn("null experimentType for listerner "+listener.getClass());
			return;
		}
		// The list is created on the first registration for this id.
		if (!expTypeListeners.containsKey(expType.getId())) {
			expTypeListeners.put(expType.getId(), new ArrayList<ExperimentLogicListener>());
		}
		
		expTypeListeners.get(expType.getId()).add(listener);
	}

	/**
	 * Odregistruj posluchace pro typ experimentu
	 * @param expType - typ experimentu 
	 * @param listener - posluchac
	 */
	public void unregisterListener(ExperimentType expType,
			ExperimentLogicListener listener) {
		if (expType == null) {
			log.warn("null experimentType for listerner "+listener.getClass());
			return;
		}
		// An id that was never registered is a no-op.
		if (expTypeListeners.containsKey(expType.getId())) {
			expTypeListeners.get(expType.getId()).remove(listener);
		}
	}

	/**
	 * Propaguj udalost typu experimentu
	 * @param event - udalost
	 * @param expType - typ experimentu
	 */
	public void raiseEvent(LogicModuleEvent event, ExperimentType expType) {
		log.debug("Raise expType event: "+event.toString());
		// Events for a type with no listeners are dropped.
		if (expTypeListeners.containsKey(expType.getId())) {
			for (final ExperimentLogicListener listener : expTypeListeners.get(expType.getId())) {
				Platform.runLater(() -> listener.processEvent(event));
			}
		}
	}

	/**
	 * Zaregistruj posluchace pro specifickou instanci experimentu
	 * @param instance - instace experimentu
	 * @param listener - posluchac
	 */
	public void registerListener(ExperimentInstance instance, ExperimentLogicListener listener) {
		// A null instance is logged and ignored, as for types.
		if (instance == null) {
			log.warn("null instance for listener "+listener.getClass());
			return;
		}
		if (!expInstanceListeners.containsKey(instance.getId())) {
			expInstanceListeners.put(instance.getId(), new ArrayList<ExperimentLogicListener>());
		}
		
		expInstanceListeners.get(instance.getId()).add(listener);
	}

	/**
	 * Odregistruj posluchace instance experimentu
	 * @param instance - instace experimentu
	 * @param listener - posluchac
	 */
	public void unregisterListener(
			ExperimentInstance instance, ExperimentLogicListener listener) {
		if (instance == null) {
			log.warn("null instance for listener "+listener.getClass());
			return;
		}
		if (expInstanceListeners.containsKey(instance.getId())) {
			expInstanceListeners.get(instance.getId()).remove(listener);
		}
	}

	/**
	 * Propaguj udalost zarizeni
	 * @param event - udalost
	 * @param instrument - zarizeni
	 */
	public void raiseEvent(LogicModuleEvent event, Instrument instrument) {
		log.debug("Raise instrument event: "+event.toString());
		// Events for an instrument with no listeners are dropped.
		if (instrumentListeners.containsKey(instrument.getId())) {
			for (final ExperimentLogicListener listener : instrumentListeners.get(instrument.getId())) {
				Platform.runLater(() -> listener.processEvent(event));
			}
		}
	}

	/**
	 * Zaregistruj posluchace zarizeni
	 * @param instrument - zarizeni
	 * @param listener - posluchac
	 */
	public void registerListener(Instrument instrument,	ExperimentLogicListener listener) {
		if (instrument == null) {
			log.warn("null instrument for listener "+listener.getClass());
			return;
		}
		if (!instrumentListeners.containsKey(instrument.getId())) {
			instrumentListeners.put(instrument.getId(), new ArrayList<ExperimentLogicListener>());
		}
		
		instrumentListeners.get(instrument.getId()).add(listener);
	}

	/**
	 * Odregistruj posluchace zarizeni
	 * @param instrument - zarizeni
	 * @param listener - posluchac
	 */
	public void unregisterListener(Instrument instrument,ExperimentLogicListener listener) {
		if (instrument == null) {
			log.warn("null instrument for listener "+listener.getClass());
			return;
		}
		if (instrumentListeners.containsKey(instrument.getId())) {
			instrumentListeners.get(instrument.getId()).remove(listener);
		}
		
	}

	/**
	 * Propaguj udalost vzorku
	 * @param event - udalost
	 * @param sample - vzorek
	 */
	public void raiseEvent(LogicModuleEvent event, Sample sample) {
		log.debug("Raise sample event: "+event.toString());
		// Events for a sample with no listeners are dropped.
		if (sampleListeners.containsKey(sample.getId())) {
			for (final ExperimentLogicListener listener : sampleListeners.get(sample.getId())) {
				Platform.runLater(() -> listener.processEvent(event));
			}
		}		
	}

	/**
	 * Zaregistruj posluchace vzorku
	 * @param sample - vzorek
	 * @param listener - posluchac
	 */
	public void registerListener(Sample sample, ExperimentLogicListener listener) {
		if (sample == null) {
			log.warn("null sample for listener "+listener.getClass());
			return;
		}
		if (!sampleListeners.containsKey(sample.getId())) {
			sampleListeners.put(sample.getId(), new ArrayList<ExperimentLogicListener>());
		}
		
		sampleListeners.get(sample.getId()).add(listener);
	}

	/**
	 * Odregistruj posluchace vzorku
	 * @param sample - vzorek
	 * @param listener - posluchac
	 */
	public void unregisterListener(Sample sample, ExperimentLogicListener listener) {
		if (sample == null) {
			log.warn("null sample for listener "+listener.getClass());
			return;
		}
		if (sampleListeners.containsKey(sample.getId())) {
			sampleListeners.get(sample.getId()).remove(listener);
		}
	}
}
