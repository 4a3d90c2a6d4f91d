/*
 * Shows the devices and components of one instrument in two tables and lets the user write a value
 * to a selected component. setInstrument fills both tables without contacting hardware; the test
 * buttons rebuild them while connecting to each device or reading each component. Selecting a
 * component by mouse or arrow keys stores its row and updates the condition, description and write
 * controls, and sendValue then writes the field's text through that row. This tab keeps no
 * settings, so save is empty.
 */
package cz.dorvaria.marklar.fxcommon.settings.connection;

import cz.dorvaria.marklar.core.components.abstractComponents.Component;
import cz.dorvaria.marklar.core.components.valueChecker.exceptions.SetValueException;
import cz.dorvaria.marklar.core.devices.deviceInterfaces.Device;
import cz.dorvaria.marklar.core.instruments.Instrument;
import cz.dorvaria.marklar.fxcommon.settings.Savable;

import java.io.IOException;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javafx.beans.property.SimpleStringProperty;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;

/**
 * Controller for tab in instrument settings that holds informations about
 * instrument connection. Instrument consists from devices (and these devices have components).
 * Basic tab containtent is couple of tables - devices, components, and 
 * buttons for refresh nad test devices / components
 * */
public class SettingsConnectionTabController implements Initializable, Savable {
	/**
	 * Must be set through setInstrument before any table refresh, since both show methods read its
	 * device list.
	 */
	private Instrument instrument;
	/**
	 * Row last picked in the component table; sendValue writes to it, and it stays null until a
	 * row is selected.
	 */
	private ComponentRow selectedComponentRow = null;
	
	@FXML
	private TableView<DeviceRow> tableDevices;
	@FXML
	private TableColumn<DeviceRow, String> deviceName;
	@FXML
	private TableColumn<DeviceRow, String> connectionName, connectionStatus;
	@FXML
	private Label lblLastReadOut;
	@FXML
	private TableView<ComponentRow> tableComponents;
	@FXML
	private TableColumn<ComponentRow, String> compDevice, compName, compAddress, compValue;
	@FXML
	private Label lblComponentConditions;
	@FXML
	private Label lblComponentWriteStatus;
	@FXML
	private Label lblComponentDescription;
	@FXML
	private TextField edtValueToWrite;
	@FXML
	private Button btnWriteValue;
	
	/**
	 * Binds each column to the row getter of the same name and installs the mouse and key
	 * handlers; the instrument itself arrives later through setInstrument.
	 */
	@Override
	public void initialize(URL location, ResourceBundle resources) {
		//Init tables
		deviceName.setCellValueFactory(new PropertyValueFactory<DeviceRow,String>("deviceName"));
		connectionName.setCellValueFactory(new PropertyValueFactory<DeviceRow,String>("connectionName"));
		connectionStatus.setCellValueFactory(new PropertyValueFactory<DeviceRow,String>("connectionStatus"));
		
		// The rows expose only getters and no property methods, so cells hold a value taken when
		// they are filled, which is why sendValue toggles the value column after a write.
		compDevice.setCellValueFactory(new PropertyValueFactory<ComponentRow, String>("compDevice"));
		compName.setCellValueFactory(new PropertyValueFactory<ComponentRow, String>("compName"));
		compAddress.setCellValueFactory(new PropertyValueFactory<ComponentRow, String>("compAddress"));
		compValue.setCellValueFactory(new PropertyValueFactory<ComponentRow, String>("compValue"));
		
		//On component select
		tableComponents.setOnMousePressed(new EventHandler<MouseEvent>(){
			@Override
			public void handle(MouseEvent event){
				// Only primary-button presses update the chosen component.
				if(event.isPrimaryButtonDown()){
					selectComponent();
				}
			}
		});
		
		//On Key
		tableComponents.setOnKeyReleased(new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent event) {
				if(event.getCode() == KeyCode.UP){
					selectComponent();
				}else if(event.getCode() == KeyCode.DOWN){
					selectComponent();
				}
			}	
		});
		// Enter writes the typed value, and up or down moves the table selection from inside the
		// field, so a user can step through components and write without leaving it.
		edtValueToWrite.setOnKeyReleased(new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent event) {
				if(event.getCode() == KeyCode.ENTER){
					sendValue();
				}else if(event.getCode() == KeyCode.UP){
					tableComponents.getSelectionModel().selectAboveCell();
					selectComponent();
				}else if(event.getCode() == KeyCode.DOWN){
					tableComponents.getSelectionModel().selectBelowCell();
					selectComponent();
				}
			}	
		});
	}
	
	private void selectComponent(){
		selectedComponentRow = tableComponents.getSelectionModel().getSelectedItem();
		if(selectedComponentRow == null){
			return;
		}
		lblComponentConditions.setText(selectedComponentRow.getComponent().getSetConditionString());
		lblComponentDescription.setText(selectedComponentRow.getComponent().getDescription());
		// The previous write result is cleared so it is not shown next to a different component.
		lblComponentWriteStatus.setText("");
		
		if(selectedComponentRow.getComponent().isWritable()==true){
			btnWriteValue.setDisable(false);
			edtValueToWrite.setEditable(true);
		}else{
			// For a read-only component the condition text is replaced and writing is locked in
			// both the button and the field.
			lblComponentConditions.setText("not writable");
			btnWriteValue.setDisable(true);
			edtValueToWrite.setEditable(false);
		}
	}
	
	@FXML
	private void sendValue(){
		//Check if selectedComponentRow is set
		if(selectedComponentRow == null){
			lblComponentWriteStatus.setText("select component");
			return;
		}
		//Check if selected component is writable
		if(selectedComponentRow.getComponent().isWritable() == false){
			return;
		}
		//Write value
		String value = edtValueToWrite.getText();
		// Stays empty on success, so the status label is cleared after a good write.
		String message = "";
		try {
			selectedComponentRow.getComponent().setValueStr(value);
			
			// A readable component shows the value read back after the write, which may differ
			// from the typed text; a write-only one shows the typed text.
			if(selectedComponentRow.getComponent().isReadable() == true){
				selectedComponentRow.setCompValue(new SimpleStringProperty(selectedComponentRow.getComponent().getValueStr(false)));
			}else{
				selectedComponentRow.setCompValue(new SimpleStringProperty(value));
			}
			
			// Toggle column visibility to refresh shown values
			compValue.setVisible(false);
			// Together with the line above, hiding then showing the column is used to make it
			// display the replaced value.
			compValue.setVisible(true);
		} catch (IOException e) {
			message = "communication failed";
		} catch (SetValueException e) {
			message = "value not allowed";
		} catch (Exception e) {
			message = "error";
		}
		lblComponentWriteStatus.setText(message);	
	}
	
	@FXML
	private void refreshDevices(){
		showDevices(false);
	}
	
	@FXML
	private void testDevices(){
		showDevices(true);
	}
	
	private void showDevices(boolean tryConnect){
		tableDevices.getItems().clear();
		List<Device> devices = instrument.getDeviceList();
		for(Device device: devices){
			tableDevices.getItems().add(new DeviceRow(device,tryConnect));
		}
	}
	
	@FXML
	private void refreshComponents(){
		showComponents(false);
	}
	
	@FXML
	private void testComponents(){
		showComponents(true);
	}
	
	private void showComponents(boolean tryRead){
		tableComponents.getItems().clear();
		
		List<Device> devices = instrument.getDeviceList();
		for(Device device: devices){
			List<Component> components = device.getComponents();
			for(Component component: components){
				if(tryRead){
					// With reads, each component waits 200 ms first, so for example 5 components
					// take at least one second before the table is complete.
					try {Thread.sleep(200);} catch (InterruptedException e) {e.printStackTrace();}
				}
				tableComponents.getItems().add(new ComponentRow(device,component, tryRead));	
			}
		}
		
		String msg = "Last Read out: ";
		// Only a real read stamps the time; a plain refresh leaves just the prefix.
		if(tryRead){
			Date now = new Date();
			lblLastReadOut.setText(msg + now.toString());
		}else{
			lblLastReadOut.setText(msg);
		}
	}
	
	@Override
	public void save() {
		//nothing to save on this tab
	}

	public void setInstrument(Instrument instrument) {
		this.instrument = instrument;
		// Both tables are filled without connecting or reading, so their status and value columns
		// show "---" until a test button is used.
		refreshDevices();
		refreshComponents();
	}
}
