package cz.dorvaria.marklar.core.experiments.common;

/**
 * enum of experiment statuses
 */
public enum ExperimentStatus {
	/**
	 * Persisted by name, so renaming a constant breaks stored STATUS rows.
	 */
	NEW, NEW_LOCKED, RUNNING, CRASHED, PAUSED, SUSPENDED, ABORTED, ENDED
}
