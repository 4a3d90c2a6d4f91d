/*
 * Drives a tabbed pane of three experiment lists: a summary for the current sample, a list of
 * RUNNING instances and a list of NEW or NEW_LOCKED instances. Each list is a flat sequence of
 * GenericCell rows, with a sample header, then for each experiment type a type header followed by
 * one row per instance. Setting the sample calls repaint, which rebuilds all three lists inside a
 * ComplexTask and then reselects the current instance. Clicks and arrow keys make the selected row
 * the current instance and call selectExpInstance, which registers the logic listener for that
 * instance and refreshes the right panels. The listener repaints again when that instance's info
 * or status changes.
 */
package cz.dorvaria.marklar.fxcommon.experiment.listView;

import cz.dorvaria.marklar.core.ServiceLocator;
import cz.dorvaria.marklar.core.entityDomain.ExperimentInstance;
import cz.dorvaria.marklar.core.entityDomain.Sample;
import cz.dorvaria.marklar.core.experiments.common.ExperimentStatus;
import cz.dorvaria.marklar.core.experiments.service.ExperimentService;
import cz.dorvaria.marklar.core.graphicsDefinitions.AnchorPaneHelper;
import cz.dorvaria.marklar.core.graphicsDefinitions.GenericCell;
import cz.dorvaria.marklar.core.graphicsDefinitions.GenericCellUpdater;
import cz.dorvaria.marklar.core.graphicsDefinitions.GraphicControllerDTO;
import cz.dorvaria.marklar.core.helpers.TimeUtils;
import cz.dorvaria.marklar.core.language.I18n;
import cz.dorvaria.marklar.core.logicModules.definitions.ExperimentType;
import cz.dorvaria.marklar.core.logicModules.observer.ExperimentLogicListener;
import cz.dorvaria.marklar.core.logicModules.observer.LogicModuleEvent;
import cz.dorvaria.marklar.core.logicModules.observer.events.StatusChangeEvent;
import cz.dorvaria.marklar.fxcommon.ComplexTask;
import cz.dorvaria.marklar.fxcommon.events.DeletedExpInstanceEvent;
import cz.dorvaria.marklar.fxcommon.events.ExperimentInstanceInfoChangeEvent;
import cz.dorvaria.marklar.fxcommon.experiment.ExperimentInstanceController;
import cz.dorvaria.marklar.fxcommon.experiment.editorWindow.ExperimentEditorWindowController;
import cz.dorvaria.marklar.fxcommon.experiment.listViewCells.ExperimentCellController;
import cz.dorvaria.marklar.fxcommon.experiment.listViewCells.SampleCellController;
import cz.dorvaria.marklar.fxcommon.layouts.ControllersLocator;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.TabPane;
import javafx.scene.control.ToggleButton;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.util.Callback;

/**
 * Controller for experiments viewing and editing in JavaFX.
 *
 */
public class ExperimentListViewController extends ExperimentInstanceController {
  /**
   * Sample whose experiments the summary shows; null means no sample is chosen, so repaint only
   * clears the lists, newExperiment refuses, and the Actual filters produce empty lists.
   */
  private Sample actualSample;
  /**
   * Fetched once, when the controller is constructed, from the ServiceLocator singleton and reused
   * by every list rebuild.
   */
  private ExperimentService experimentService = ServiceLocator.getInstance().getExperimentService();
  /**
   * Stays null until initialize creates it, so selectExpInstance skips unregistering if it runs
   * before that.
   */
  private ExperimentLogicListener logicListener = null;

  @FXML private AnchorPane anchorPaneMain;
  @FXML private TabPane tabPane;
  /**
   * Tab index 0: rebuilt by setListViewSummary for actualSample only.
   */
  @FXML private ListView<GenericCell> listViewSummary;
  /**
   * Tab index 1: filled with RUNNING instances by setListViewProbihajici.
   */
  @FXML private ListView<GenericCell> listViewProbihajici;
  /**
   * Tab index 2: filled with NEW and NEW_LOCKED instances by setListViewPripravena.
   */
  @FXML private ListView<GenericCell> listViewPripravena;
  /**
   * Each All/Actual pair works as a two-way switch kept consistent by the switch handlers;
   * fillListView reads only the Actual button of each pair.
   */
  @FXML private ToggleButton btnProbihajiciAll;
  @FXML private ToggleButton btnProbihajiciActual;
  @FXML private ToggleButton btnPripravenaAll;
  @FXML private ToggleButton btnPripravenaActual;

  /**
   * Runs once FXML has injected the fields; actualSample is still null here, so repaint only
   * clears the three lists.
   */
  public void initialize(URL location, ResourceBundle resources) {

    initListView(listViewSummary);
    initListView(listViewPripravena);
    initListView(listViewProbihajici);
    repaint();

    // Transparent focus colours hide the focus ring that would otherwise stay drawn on the last
    // clicked toggle.
    btnProbihajiciAll.setStyle("-fx-focus-color: transparent; -fx-faint-focus-color: transparent;");
    btnProbihajiciActual.setStyle("-fx-focus-color: transparent; -fx-faint-focus-color: transparent;");
    btnPripravenaAll.setStyle("-fx-focus-color: transparent; -fx-faint-focus-color: transparent;");
    btnPripravenaActual.setStyle("-fx-focus-color: transparent; -fx-faint-focus-color: transparent;");

    // Both event kinds get the same handling: rebuild the lists, then reselect and re-register for
    // the current instance. Events arrive only after selectExpInstance has registered this
    // listener.
    logicListener = new ExperimentLogicListener() {
      @Override
      public void processEvent(LogicModuleEvent event) {
        if (event instanceof ExperimentInstanceInfoChangeEvent) {
          ExperimentListViewController.this.repaint();
          ExperimentListViewController.this.selectExpInstance();
        } else if (event instanceof StatusChangeEvent) {
          ExperimentListViewController.this.repaint();
          ExperimentListViewController.this.selectExpInstance();
        }
      }
    };
  }

  /**
   * Replacing every style class drops the default ListView class, so the look comes only from the
   * "experiment-view" rule.
   */
  private void initListView(ListView<GenericCell> listView) {
    listView.getStyleClass().clear();
    listView.getStyleClass().add("experiment-view");
    listView.setOnMousePressed(new EventHandler<MouseEvent>() {
      @Override
      public void handle(MouseEvent event) {
        // Pressed fires once per press, so a double click first sets the current instance with
        // count 1 and then opens the editor on the second press with count 2.
        if (event.isPrimaryButtonDown() && event.getClickCount() == 2) {
          editExpInstance();
        } else if (event.isPrimaryButtonDown() && event.getClickCount() == 1) {
          setExpInstance(getSelectedExpInstance());
          selectExpInstance();
        }
      }
    });
    // Handling key release means the ListView has already moved its selection on UP or DOWN, so
    // getSelectedExpInstance reads the new row.
    listView.setOnKeyReleased(new EventHandler<KeyEvent>() {
      @Override
      public void handle(KeyEvent event) {
        if (event.getCode() == KeyCode.ENTER) {
          editExpInstance();
        } else if (event.getCode() == KeyCode.DELETE) {
          deleteExperiment();
        } else if (event.getCode() == KeyCode.BACK_SPACE) {
          deleteExperiment();
        } else if (event.getCode() == KeyCode.UP) {
          setExpInstance(getSelectedExpInstance());
          selectExpInstance();
        } else if (event.getCode() == KeyCode.DOWN) {
          setExpInstance(getSelectedExpInstance());
          selectExpInstance();
        } else if (event.getCode() == KeyCode.LEFT) {
          // LEFT hands keyboard focus to the sample list controller.
          ControllersLocator.getInstance().getSampleListViewController().setFocus();
        }
      }
    });
  }

  @Override
  public void setExpInstance(ExperimentInstance expInstance) {
    super.setExpInstance(expInstance);
  }

  /**
   * Tab index 0 is the summary list, 1 the running list and 2 the prepared list, matching
   * setFocus. With no selected row the selected item is null and getExpInst throws. The catch turns
   * that into null, so callers only need a null check.
   */
  private ExperimentInstance getSelectedExpInstance() {
    try {
      ExperimentInstance expInst;

      switch(tabPane.getSelectionModel().getSelectedIndex()) {
        case 0:
          return listViewSummary.getSelectionModel().getSelectedItem().getExpInst();
        case 1:
          return listViewProbihajici.getSelectionModel().getSelectedItem().getExpInst();
        case 2:
          expInst = listViewPripravena.getSelectionModel().getSelectedItem().getExpInst();
          break;
        default:
          return null;
      }
      return expInst;
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Acts on the row selected in the visible tab; when nothing is selected getSelectedExpInstance
   * gives null and no window opens.
   */
  private void editExpInstance() {
    editExpInstance(getSelectedExpInstance());
  }

  /**
   * A null instance is ignored; otherwise the editor window opens for that instance.
   */
  public void editExpInstance(ExperimentInstance expInstance) {
    if (expInstance != null)
      showExpInstanceWindow(expInstance);
  }

  /**
   * Requires a non-null actualSample, which repaint ensures. For example, one type with two
   * instances yields five rows: sample header, type header, two instance rows and a result row
   * built from the whole list.
   */
  public void setListViewSummary() {
    Map<ExperimentType, List<ExperimentInstance>> map = experimentService.getGroupedExperimentForSample(actualSample);
    ObservableList<GenericCell> items = FXCollections.observableArrayList();
    GenericCell cell = new SampleCellController(actualSample);
    items.add(cell);
    for (Map.Entry<ExperimentType, List<ExperimentInstance>> experimentTypeEntry : map.entrySet()) {
      ExperimentType expType = experimentTypeEntry.getKey();
      if (expType == null) {
        System.out.println("NULL experiment type");
      }
      List<ExperimentInstance> expInstances = experimentTypeEntry.getValue();
      // Types with a null or empty list get neither a header nor a result row.
      if (expInstances == null || expInstances.isEmpty())
        continue;
      cell = new ExperimentCellController(expType);
      items.add(cell);
      for (ExperimentInstance expInstance : expInstances) {
        cell = expType.getGraphicFactory().getMainTableCellForInstance(expInstance);
        items.add(cell);
      }
      cell = expType.getGraphicFactory().getMainResultCellForInstances(expInstances);
      items.add(cell);
    }
    listViewSummary.setItems(items);
    // The cell factory is set again on every rebuild; each GenericCellUpdater renders whatever
    // GenericCell sits at its row.
    listViewSummary.setCellFactory(new Callback<ListView<GenericCell>, ListCell<GenericCell>>() {
      @Override
      public ListCell<GenericCell> call(ListView<GenericCell> param) {
        return new GenericCellUpdater();
      }
    });
  }

  public void setListViewProbihajici() {
    List<ExperimentStatus> statusList = new ArrayList<>();
    statusList.add(ExperimentStatus.RUNNING);
    // The Actual toggle limits the list to actualSample's instances.
    fillListView(listViewProbihajici, statusList, btnProbihajiciActual.isSelected());
  }

  public void setListViewPripravena() {
    List<ExperimentStatus> statusList = new ArrayList<>();
    statusList.add(ExperimentStatus.NEW);
    statusList.add(ExperimentStatus.NEW_LOCKED);
    // Both NEW and NEW_LOCKED instances land in this tab, grouped under the same sample and type
    // headers.
    fillListView(listViewPripravena, statusList, btnPripravenaActual.isSelected());
  }

  /**
   * Clearing first means that with the Actual filter on and no sample, the list is left empty
   * rather than showing stale rows.
   */
  private void fillListView(ListView<GenericCell> listView, List<ExperimentStatus> status, boolean onlySelectedSample) {
    listView.getItems().clear();
    if (onlySelectedSample && actualSample == null)
      return;
    Map<Sample, Map<ExperimentType, List<ExperimentInstance>>> map = experimentService.getGroupedInstancesForStatus(status);
    ObservableList<GenericCell> items = FXCollections.observableArrayList();
    for (Map.Entry<Sample, Map<ExperimentType, List<ExperimentInstance>>> mapEntry : map.entrySet()) {
      Sample sample = mapEntry.getKey();
      Map<ExperimentType, List<ExperimentInstance>> subMap = mapEntry.getValue();
      // Samples are matched by id with equals, not by reference. With instances for samples 1 and
      // 2 and actualSample id 2, only sample 2's header and rows are added.
      if (onlySelectedSample && !sample.getId().equals(actualSample.getId()))
        continue;
      GenericCell cell = new SampleCellController(sample);
      items.add(cell);
      // Unlike the summary, this adds no result rows and does not skip empty instance lists, so a
      // type with no instances still gets its header.
      for (Map.Entry<ExperimentType, List<ExperimentInstance>> subMapEntry : subMap.entrySet()) {
        ExperimentType expType = subMapEntry.getKey();
        List<ExperimentInstance> subList = subMapEntry.getValue();
        cell = new ExperimentCellController(expType);
        items.add(cell);
        for (ExperimentInstance expInstance : subList) {
          cell = expType.getGraphicFactory().getMainTableCellForInstance(expInstance);
          items.add(cell);
        }
      }
    }
    listView.setItems(items);
    listView.setCellFactory(new Callback<ListView<GenericCell>, ListCell<GenericCell>>() {
      @Override
      public ListCell<GenericCell> call(ListView<GenericCell> param) {
        return new GenericCellUpdater();
      }
    });
  }

  /**
   * The current instance may appear in several tabs, so each list is scanned and selected on its
   * own.
   */
  private void selectActualExpInstance() {
    selectActualExpInstance(listViewSummary);
    selectActualExpInstance(listViewProbihajici);
    selectActualExpInstance(listViewPripravena);
  }

  /**
   * Scans rows in order and selects only the first whose instance id equals the current instance's
   * id; header rows whose getExpInst is null are passed over.
   */
  private void selectActualExpInstance(ListView<GenericCell> lw) {
    if (super.getExpInstance() == null)
      return;
    ObservableList<GenericCell> ol = lw.getItems();
    ExperimentInstance rowExpInst = null;
    for (int i = 0; i < ol.size(); i++) {
      if (ol.get(i) == null)
        continue;
      rowExpInst = ol.get(i).getExpInst();
      if (rowExpInst != null && rowExpInst.getId().equals(super.getExpInstance().getId())) {
        // The loop index changes, so a final copy is needed for the anonymous Runnable; runLater
        // applies the selection and scroll on the JavaFX application thread.
        final int row = i;
        Platform.runLater(new Runnable() {
          @Override
          public void run() {
            lw.getSelectionModel().select(row);
            lw.scrollTo(row);
          }
        }
        );
        return;
      }
    }
  }

  /**
   * Clicking a toggle flips its own state first, so turning Actual off turns All on and the
   * reverse, which leaves exactly one of the pair selected before the list is refilled.
   */
  @FXML
  private void switchProbihajiciActual() {
    if (btnProbihajiciActual.isSelected())
      btnProbihajiciAll.setSelected(false);
    else
      btnProbihajiciAll.setSelected(true);
    ComplexTask task = new ComplexTask() {
      @Override
      protected void runThis() {
        ExperimentListViewController.this.setListViewProbihajici();
      }
    };
    task.start();
  }

  /**
   * Mirror of switchProbihajiciActual, driven from the All button.
   */
  @FXML
  private void switchProbihajiciAll() {
    if (btnProbihajiciAll.isSelected())
      btnProbihajiciActual.setSelected(false);
    else
      btnProbihajiciActual.setSelected(true);
    ComplexTask task = new ComplexTask() {
      @Override
      protected void runThis() {
        ExperimentListViewController.this.setListViewProbihajici();
      }
    };
    task.start();
  }

  /**
   * Same switching rule for the prepared-list pair, refilling that list afterwards.
   */
  @FXML
  private void switchPripravenaActual() {
    if (btnPripravenaActual.isSelected())
      btnPripravenaAll.setSelected(false);
    else
      btnPripravenaAll.setSelected(true);
    ComplexTask task = new ComplexTask() {
      @Override
      protected void runThis() {
        ExperimentListViewController.this.setListViewPripravena();
      }
    };
    task.start();
  }

  /**
   * Mirror of switchPripravenaActual, driven from the All button.
   */
  @FXML
  private void switchPripravenaAll() {
    if (btnPripravenaAll.isSelected())
      btnPripravenaActual.setSelected(false);
    else
      btnPripravenaActual.setSelected(true);
    ComplexTask task = new ComplexTask() {
      @Override
      protected void runThis() {
        ExperimentListViewController.this.setListViewPripravena();
      }
    };
    task.start();
  }

  /**
   * A new instance needs a sample to belong to; without one an info alert is shown and no editor
   * opens.
   */
  @FXML
  public void newExperiment() {
    if (actualSample == null) {
      Alert alert = new Alert(Alert.AlertType.INFORMATION);
      alert.setTitle(I18n.getMsgBundle().getString("alertNoSample"));
      alert.setHeaderText(I18n.getMsgBundle().getString("alertNoSample"));
      alert.setContentText(I18n.getMsgBundle().getString("alertNoSampleMsg"));
      alert.showAndWait();
      return;
    }
    // The editor gets a fresh, empty ExperimentInstance together with actualSample.
    showExpInstanceWindow(new ExperimentInstance());
  }

  @FXML
  private void editExperiment() {
    editExpInstance();
  }

  @FXML
  private void deleteExperiment() {
    ExperimentInstance expInstance = getSelectedExpInstance();
    if (expInstance == null)
      return;
    // RUNNING instances cannot be deleted from here; the user only sees an info alert.
    if (expInstance.getStatus() == ExperimentStatus.RUNNING) {
      Alert info = new Alert(Alert.AlertType.INFORMATION);
      info.setTitle(I18n.getMsgBundle().getString("alertRunningExp"));
      info.setHeaderText(I18n.getMsgBundle().getString("alertRunningExp"));
      info.setContentText(I18n.getMsgBundle().getString("alertRunningExpMsg"));
      info.showAndWait();
      return;
    }
    Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
    alert.setTitle(I18n.getMsgBundle().getString("alertDeleteExp"));
    alert.setHeaderText(I18n.getMsgBundle().getString("alertDeleteExp"));
    // The confirmation text names the instance by id and creation date so the user can tell
    // similar rows apart.
    alert.setContentText(I18n.getMsgBundle().getString("alertDeleteExpMsg")
            + " #" + expInstance.getId()
            + "? (" + I18n.getGraphicsBundle().getString("created") + ": " + TimeUtils.getStringFromDate(expInstance.getCreated()) + ")");
    Optional<ButtonType> result = alert.showAndWait();
    if (result.isPresent() && result.get() == ButtonType.OK) {
      // The deletion event is raised while the instance is still in its sample's list and not yet
      // deleted; it is then removed from the sample, deleted, and the lists are rebuilt.
      ServiceLocator.getInstance().getLogicModuleManager().raiseEvent(new DeletedExpInstanceEvent(), expInstance);
      Sample sample = expInstance.getSample();
      sample.getExperiments().remove(expInstance);
      expInstance.delete();
      this.repaint();
    }
  }

  private void showExpInstanceWindow(ExperimentInstance experiment) {
    // The controller comes from the loaded FXML, and it gets the sample before the instance.
    GraphicControllerDTO gcDTO = AnchorPaneHelper.loadFXPaneByName(ExperimentEditorWindowController.class.getResource("ExperimentEditorWindow.fxml"));
    ExperimentEditorWindowController controller = (ExperimentEditorWindowController) gcDTO.getController();
    controller.setActualSample(actualSample);
    controller.setExpInstance(experiment);
    Stage stage = new Stage();
    stage.setScene(new Scene(gcDTO.getGraphic()));
    stage.setTitle(I18n.getGraphicsBundle().getString("experiment"));
    // Application-modal blocks input to other windows, but show() returns at once, so this method
    // does not wait for the editor to close.
    stage.initModality(Modality.APPLICATION_MODAL);
    stage.show();
    // Centering happens after show(), once the stage has its size.
    stage.centerOnScreen();
  }

  @Override
  public void repaint() {
    // Without a sample the lists are cleared directly, with no task started.
    if (actualSample == null) {
      listViewSummary.getItems().clear();
      listViewPripravena.getItems().clear();
      listViewProbihajici.getItems().clear();
      return;
    }
    // Prepared is rebuilt before running, and reselection runs last so that it scans the freshly
    // built lists.
    ComplexTask task = new ComplexTask() {
      @Override
      protected void runThis() {
        ExperimentListViewController.this.setListViewSummary();
        ExperimentListViewController.this.setListViewPripravena();
        ExperimentListViewController.this.setListViewProbihajici();
        ExperimentListViewController.this.selectActualExpInstance();
      }
    };
    task.start();
  }

  /**
   * Works on the inherited expInstance field, which callers set through setExpInstance before
   * calling this.
   */
  public void selectExpInstance() {
    if (expInstance == null)
      return;
    // Unregistering before the task registers the listener again keeps it from being registered
    // twice for the same instance.
    if (logicListener != null)
      ServiceLocator.getInstance().getLogicModuleManager().unregisterListener(expInstance, logicListener);
    ComplexTask task = new ComplexTask() {
      @Override
      protected void runThis() {
        ExperimentListViewController.this.selectActualExpInstance();
        ControllersLocator.getInstance().getStandardLayoutController().repaintRightPanels(ExperimentListViewController.this.expInstance);
        ServiceLocator.getInstance().getLogicModuleManager().registerListener(ExperimentListViewController.this.expInstance, logicListener);
      }
    };
    task.start();
  }

  /**
   * Every change of sample rebuilds all three lists; passing null clears them.
   */
  public void setActualSample(Sample sample) {
    actualSample = sample;
    this.repaint();
  }

  public Sample getActualSample() {
    return actualSample;
  }

  @Override
  public void newData(Object dataRow) {
    // NOT USED
  }

  /**
   * Uses the same tab index mapping as getSelectedExpInstance; any other index requests no focus.
   */
  public void setFocus() {
    switch(tabPane.getSelectionModel().getSelectedIndex()) {
      case 0:
        listViewSummary.requestFocus();
        break;
      case 1:
        listViewProbihajici.requestFocus();
        break;
      case 2:
        listViewPripravena.requestFocus();
        break;
    }
  }
}
