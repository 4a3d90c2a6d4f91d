/*
 * Drives the sample table. It loads samples for the chosen period, filters them live by id, name
 * and date, shows the filtered count, and lets the user open, create or delete samples. Changing
 * the period combo rebuilds the whole model through refreshData, while typing in a search field
 * only resets the filter predicate. Mouse and keyboard selection hand the chosen sample to the
 * experiment list controller in a ComplexTask, and skip it when its id equals that of the last one
 * handed over. Editing opens SampleEditorWindow, whose save calls refreshData and selectSample
 * here.
 */
package cz.dorvaria.marklar.fxcommon.sample.listView;

import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.entityDomain.Sample;
import cz.dorvaria.marklar.core.graphicsDefinitions.AnchorPaneHelper;
import cz.dorvaria.marklar.core.graphicsDefinitions.GraphicControllerDTO;
import cz.dorvaria.marklar.core.language.I18n;
import cz.dorvaria.marklar.core.samples.SampleService;
import cz.dorvaria.marklar.fxcommon.ComplexTask;
import cz.dorvaria.marklar.fxcommon.layouts.ControllersLocator;
import cz.dorvaria.marklar.fxcommon.sample.editorWindow.SampleEditorWindowController;

import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Modality;
import javafx.stage.Stage;

import org.joda.time.DateTime;

/**
 * FXML Controller class
 *
 */
public class SampleListViewController implements Initializable {

    @FXML private AnchorPane anchorPaneMain;
    @FXML private TextField edtSampleID;
    @FXML private TextField edtSampleName;
    @FXML private TextField edtSampleDate;
    @FXML private ComboBox<ObdobiItem> cbObdobi;
    @FXML private Label lblFoundCount;
    @FXML
    private TableView<SampleTableRowData> sampleTable;
    @FXML
    private TableColumn<SampleTableRowData, Integer> sampleID;
    @FXML
    private TableColumn<SampleTableRowData, String> sampleName;
    @FXML
    private TableColumn<SampleTableRowData, String> sampleDate;

    private SampleService sampleService;
    /**
     * Last sample passed on by selectSample, used to skip repeated selections; initialize sets it
     * to a new Sample.
     */
    private Sample selectedSample;

    /**
     * Model chain rebuilt on each refreshData: data feeds filteredData, filteredData feeds
     * sortedData, and the table shows sortedData.
     */
    ObservableList<SampleTableRowData> data; //tabulka vzorku - datovy model
    FilteredList<SampleTableRowData> filteredData;
    SortedList<SampleTableRowData> sortedData;
    
    /**
     * Shared by all three search fields. It ignores the changed values and rebuilds the predicate
     * from the current text of every field, so the three filters combine.
     */
    private ChangeListener<String> changeSearch = (observable, oldValue, newValue) -> {
        filteredData.setPredicate(item -> applyFilter(item));
    };

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        sampleService = ServiceLocator.getInstance().getSampleService();
        selectedSample = new Sample();

        // Day counts for each period; 0 means no date limit in refreshData. Index 0 is selected
        // before the value listener is added, so this selection doesn't trigger a refresh.
        cbObdobi.getItems().add(new ObdobiItem(0, I18n.getGraphicsBundle().getString("periodAll")));
        cbObdobi.getItems().add(new ObdobiItem(7, I18n.getGraphicsBundle().getString("period7")));
        cbObdobi.getItems().add(new ObdobiItem(30, I18n.getGraphicsBundle().getString("period30")));
        cbObdobi.getItems().add(new ObdobiItem(90, I18n.getGraphicsBundle().getString("period90")));
        cbObdobi.getItems().add(new ObdobiItem(360, I18n.getGraphicsBundle().getString("period360")));
        cbObdobi.getSelectionModel().select(0);
        cbObdobi.setStyle("");

        // These property names must match the SampleTableRowData getters getId, getName and
        // getDate.
        sampleID.setCellValueFactory(new PropertyValueFactory<>("id"));
        sampleName.setCellValueFactory(new PropertyValueFactory<>("name"));
        sampleDate.setCellValueFactory(new PropertyValueFactory<>("date"));

        edtSampleID.textProperty().addListener(changeSearch);
        edtSampleName.textProperty().addListener(changeSearch);
        edtSampleDate.textProperty().addListener(changeSearch);
        
        cbObdobi.valueProperty().addListener(new ChangeListener<ObdobiItem>() {
            @Override
            public void changed(ObservableValue<? extends ObdobiItem> ov, ObdobiItem t, ObdobiItem t1) {
                refreshData(getSelectedSample());
            }

        });

        sampleTable.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // In a double click, the first press reports click count 1 and the second reports
                // 2, so a double click first selects the sample and then opens the editor.
                if (event.isPrimaryButtonDown() && event.getClickCount() == 2) {
                    updateSample();
                } else if (event.isPrimaryButtonDown() && event.getClickCount() == 1) {
                    selectSample();
                }
            }
        });

        // Enter edits, Delete or Backspace deletes, and Up or Down select the row, acting on key
        // release after the selection has moved. Right moves focus to the experiment list.
        sampleTable.setOnKeyReleased(new EventHandler<KeyEvent>() {
            @Override
            public void handle(final KeyEvent keyEvent) {
                if (keyEvent.getCode() == KeyCode.ENTER) {
                    updateSample();
                } 
                else if (keyEvent.getCode() == KeyCode.DELETE) {
                    deteleSample();
                } 
                else if (keyEvent.getCode() == KeyCode.BACK_SPACE) {
                    deteleSample();
                }
                else if(keyEvent.getCode() == KeyCode.UP)
                {
                    selectSample();
                }
                else if(keyEvent.getCode() == KeyCode.DOWN)
                {
                    selectSample();
                }
                else if(keyEvent.getCode() == KeyCode.RIGHT)
                {
                    ControllersLocator.getInstance().getExperimentListViewController().setFocus();
                }
            }
        });

        // Initial load, with no row to reselect.
        refreshData(null);
    }

    /**
     * Rebuilds the model from the service for the selected period and reapplies the current search
     * text. If a sample is given, it then selects, focuses and scrolls to that sample's row.
     * Example: the 30-day period loads samples from 30 days before now.
     */
    public void refreshData(Sample selectedSample) {
        int days = cbObdobi.getSelectionModel().getSelectedItem().getDays();
        
        if (days == 0) {
            data = initDataForSamples(sampleService.getSamples());
        } else {
            Date date = new DateTime(new Date()).minusDays(days).toDate();
            data = initDataForSamples(sampleService.getSamplesFromDate(date));
        }

        // New filtered and sorted lists replace the old ones, so the table's items change, and
        // sorting follows the table's column comparator.
        filteredData=new FilteredList(data, p -> true);
        sortedData = new SortedList<>(filteredData);
        sortedData.comparatorProperty().bind(sampleTable.comparatorProperty());
        
        // The count label is updated only from this listener, when the sorted list later changes.
        sortedData.addListener(new ListChangeListener<SampleTableRowData>()
        {
            @Override
            public void onChanged(ListChangeListener.Change<? extends SampleTableRowData> c) {
                lblFoundCount.setText(String.valueOf(sortedData.size()));
            }
        });

        sampleTable.setItems(sortedData);

        // Reapplies the predicate with the current text of all three fields; the arguments are not
        // used.
        changeSearch.changed(edtSampleID.textProperty(), edtSampleID.getText(), edtSampleID.getText());
        
        if(selectedSample == null)
            return;
        
        // Defaults to the last row, so a sample that isn't found after filtering selects the last
        // visible row. With an empty table the default is -1.
        int row = sampleTable.getItems().size()-1;
        
        for (int i = 0; i < sampleTable.getItems().size(); i++) {
            // The row id is an int, so the sample's id is unboxed for this comparison.
            if (sampleTable.getItems().get(i).getId() == selectedSample.getId())
            {
                row=i;
                break;
            }
        }

        sampleTable.getSelectionModel().select(row);
        sampleTable.getFocusModel().focus(row);
        sampleTable.scrollTo(row);
    }

    private ObservableList<SampleTableRowData> initDataForSamples(List<Sample> samples) {
        ObservableList<SampleTableRowData> data = FXCollections.observableArrayList();
        for (Sample sample : samples) {
            data.add(new SampleTableRowData(sample));
        }
        return data;
    }

    /**
     * A row passes only if it matches all three fields, and an empty field matches everything.
     */
    private boolean applyFilter(SampleTableRowData sampleTblRow) {
     
        if (! filterInt(edtSampleID.getText(), sampleTblRow.getId()) ||
                ! filterString(edtSampleName.getText(), sampleTblRow.getName()) ||
                 ! filterString(edtSampleDate.getText(), sampleTblRow.getDate())) 
            return false;
       return true;
    }

    /**
     * Case-insensitive prefix match; a null text or value matches. Example: text "ab" matches
     * "Abc" but not "cab".
     */
    private boolean filterString(String text, String name){
        
       if (text == null || name == null) 
               return true;
       else if(text.isEmpty() || text == null)
           return true;
        
        return name.toLowerCase().startsWith(text.toLowerCase());
    }
    
    /**
     * Exact id match. Text that isn't a number fails to parse and leaves search_id at 0, so it
     * matches only id 0. Example: "12" matches id 12 but not 123.
     */
    private boolean filterInt(String text, int id){
        
        if (text == null || text.isEmpty())
            return true;
        
        int search_id=0;
        try {
            search_id=Integer.parseInt(text);
        } catch (NumberFormatException e) {
        }
            
        if(id == search_id)
            return true;
        else
            return false;
        
    }
    
    /**
     * Returns null when no row is selected, because reading the sample from the missing selection
     * throws inside the try.
     */
    public Sample getSelectedSample()
    {
        try {
            return sampleTable.getSelectionModel().getSelectedItem().getSample();
        } catch (Exception e) {
            return null;
        } 
    }

    /**
     * Asks for confirmation. If the user confirms, it deletes the sample, reloads the list without
     * reselecting a row, clears the right panes and empties the experiment list.
     */
    @FXML
    private void deteleSample() {

        Sample sample = getSelectedSample();
        if (sample ==null)
            return;
        
        Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
        alert.setTitle(I18n.getMsgBundle().getString("alertSampleDelete"));
        alert.setHeaderText(I18n.getMsgBundle().getString("alertSampleDelete"));
        alert.setContentText(I18n.getMsgBundle().getString("alertSampleDeleteMsg") + " "+ sample.getName() + "?");

        Optional<ButtonType> result = alert.showAndWait();
        if (result.isPresent() && result.get() == ButtonType.OK) {
        sample.delete();
        refreshData(null);
        ControllersLocator.getInstance().getStandardLayoutController().clearRightPanes();
        ControllersLocator.getInstance().getExperimentListViewController().setActualSample(null);
       ControllersLocator.getInstance().getExperimentListViewController().repaint();
       }
    }
    
    @FXML
    public void newSample() {
       showSampleWindow(new Sample());
    }
    
    @FXML
    private void updateSample() {
    
        Sample sample = getSelectedSample();
        if (sample != null)
            showSampleWindow(sample);
    }
    
    /**
     * Loads the editor FXML, hands it the sample and opens it as an application-modal window. show
     * doesn't block, so the editor's save drives the follow-up refresh.
     */
    private void showSampleWindow(Sample sample) {
        
         GraphicControllerDTO gcDTO = AnchorPaneHelper
                 .loadFXPaneByName(SampleEditorWindowController.class
                        .getResource("SampleEditorWindow.fxml"));
 
        SampleEditorWindowController controller
                = (SampleEditorWindowController) gcDTO.getController();
        controller.setSample(sample);

        Stage stage = new Stage();
        stage.setScene(new Scene(gcDTO.getGraphic()));
        stage.setTitle(I18n.getGraphicsBundle().getString("sampleInfo"));
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.show();
        stage.centerOnScreen();
 
    }
    
    public void selectSample()
    {
        Sample sample = getSelectedSample();
        if(sample == null)
            return;
        
        // Objects.equals treats two null ids as equal, so two unsaved samples count as the same
        // selection.
        if(Objects.equals(sample.getId(), selectedSample.getId()))
            return;
        
        selectedSample = sample;
        
        // The experiment list update runs in a ComplexTask started here, rather than directly in
        // this handler.
        ComplexTask task = new ComplexTask() {
            protected void runThis()
            {
                ControllersLocator.getInstance()
                    .getExperimentListViewController()
                    .setActualSample(sample);
            }
        };
        
        task.start();
    }
    
    public void setFocus()
    {
        sampleTable.requestFocus();
    }
}
