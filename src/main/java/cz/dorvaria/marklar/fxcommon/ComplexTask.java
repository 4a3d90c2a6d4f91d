/*
 * Runs the subclass's runThis on the JavaFX application thread, launched through a Service whose
 * background task only queues that call with Platform.runLater and then returns. start binds the
 * scene root's cursor to the service's running state, then restarts the service.
 */
package cz.dorvaria.marklar.fxcommon;

import cz.dorvaria.marklar.fxcommon.layouts.ControllersLocator;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.scene.Cursor;
import javafx.scene.Scene;

public abstract class ComplexTask {
	private final Service<Void> service = new Service<Void>() {

		@Override
		protected Task<Void> createTask() {
			return new Task<Void>() {

				@Override
				protected Void call() throws Exception {
					Platform.runLater(()->{ComplexTask.this.runThis();});
					return null;
				}
			};
		}
	};
	
	public ReadOnlyBooleanProperty runningProperty(){
		return service.runningProperty();
	}
	
	public void start(){
		Scene scene = 
				ControllersLocator.getInstance().getScene();
		scene.getRoot().cursorProperty()
		.bind(Bindings.when(service.runningProperty())
				.then(Cursor.WAIT)
				.otherwise(Cursor.DEFAULT));
		// restart cancels a task still in progress and starts a new one, so calling start again
		// does not fail the way Service.start would.
		service.restart();
	}
	
	abstract protected void runThis();
}
