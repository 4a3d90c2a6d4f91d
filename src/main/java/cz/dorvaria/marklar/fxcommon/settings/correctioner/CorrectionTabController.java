/*
 * Lets the user edit a correction table of measured-to-real value pairs held as text rows in a
 * TableView. Pairs come in three ways: from a Correctioner through setCorrectioner, from the two
 * input fields through addValue (by button or Enter), or by editing cells in place.
 * getCorrectioner then builds a fresh Correctioner from whatever rows the table holds. The FXML
 * loader fills the @FXML fields and then calls initialize, and the other methods rely on that
 * having run.
 */
package cz.dorvaria.marklar.fxcommon.settings.correctioner;

import cz.dorvaria.marklar.core.helpers.Correctioner;

import java.net.URL;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.beans.property.SimpleStringProperty;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

/**
 * FXML Controller class
 *
 */
public class CorrectionTabController implements Initializable {

    @FXML
    private TextField edtMeasuredValue;
    @FXML
    private TextField edtRealValue;

    @FXML
    private TableView<CorrectionTabRow> tableCorrection;
    @FXML
    private TableColumn<CorrectionTabRow, String> measuredValue;
    @FXML
    private TableColumn<CorrectionTabRow, String> realValue;

    /**
     * Both input fields share this handler. It reacts on key release, so Enter in either field
     * adds a row from the current text of both fields, and the fields keep their text afterwards.
     */
    private EventHandler<KeyEvent> keyEvent = new EventHandler<KeyEvent>() {
        @Override
        public void handle(KeyEvent event) {
            if (event.getCode() == KeyCode.ENTER) {
                addValue();
            }
        }
    };

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // CorrectionTabRow has no measuredValueProperty() method, so PropertyValueFactory falls
        // back to getMeasuredValue() and the cell shows that string.
        measuredValue.setCellValueFactory(new PropertyValueFactory<CorrectionTabRow, String>("measuredValue"));
        measuredValue.setCellFactory(TextFieldTableCell.forTableColumn());
        // On commit, the edited text replaces the property of the row at the edited index, so a
        // later getCorrectioner reads the new value.
        measuredValue.setOnEditCommit(new EventHandler<TableColumn.CellEditEvent<CorrectionTabRow, String>>() {
            public void handle(TableColumn.CellEditEvent<CorrectionTabRow, String> event) {
                event.getTableView().getItems().get(
                        event.getTablePosition().getRow()).setMeasuredValue(new SimpleStringProperty(event
                        .getNewValue()));
            }
        });

        // The real-value column mirrors the measured-value column: same text cells and the same
        // write-back on commit.
        realValue.setCellValueFactory(new PropertyValueFactory<CorrectionTabRow, String>("realValue"));
        realValue.setCellFactory(TextFieldTableCell.forTableColumn());
        realValue.setOnEditCommit(new EventHandler<TableColumn.CellEditEvent<CorrectionTabRow, String>>() {
            public void handle(TableColumn.CellEditEvent<CorrectionTabRow, String> event) {
                event.getTableView().getItems().get(
                        event.getTablePosition().getRow()).setRealValue(new SimpleStringProperty(event
                        .getNewValue()));
            }
        });

        edtMeasuredValue.setOnKeyReleased(keyEvent);
        edtRealValue.setOnKeyReleased(keyEvent);
    }

    /**
     * Appends one row per map entry without clearing existing rows, so calling it twice lists the
     * pairs twice. Numbers become text through Double.toString; for example, key 2 gives "2.0".
     * Row order follows the map's iteration order.
     */
    public void setCorrectioner(Correctioner corr) {
        Map<Double, Double> map = corr.getCorrTable();

        for (Map.Entry<Double, Double> entry : map.entrySet()) {
            tableCorrection.getItems().add(
                    new CorrectionTabRow(Double.toString(entry.getKey()), Double.toString(entry.getValue())));
        }
    }

    /**
     * Builds the Correctioner from its string form and hands it to the overload above.
     */
    public void setCorrectioner(String corrString) {
        setCorrectioner(new Correctioner(corrString));
    }

    /**
     * Always returns a new Correctioner, filled in table order with each row's measured and real
     * text. An empty table gives one with no pairs added.
     */
    public Correctioner getCorrectioner() {
        Correctioner corr = new Correctioner();

        for (CorrectionTabRow corrTabRow : tableCorrection.getItems()) {
            corr.add(corrTabRow.getMeasuredValue(), corrTabRow.getRealValue());
        }

        return corr;
    }

    public void setMeasuredValue(String value) {
        edtMeasuredValue.setText(value);
    }

    public void setRealValue(String value) {
        edtRealValue.setText(value);
    }

    /**
     * Adds whatever text the two fields hold, whether empty or not.
     */
    @FXML
    private void addValue() {
        tableCorrection.getItems().add(new CorrectionTabRow(edtMeasuredValue.getText(), edtRealValue.getText()));
    }

    @FXML
    private void removeValue() {
        // With nothing selected there is nothing to remove.
        if (tableCorrection.getSelectionModel().isEmpty()) {
            return;
        }

        int pos = tableCorrection.getSelectionModel().getSelectedIndex();
        tableCorrection.getItems().remove(pos);
        // Clearing the selection means a second remove needs a fresh selection, rather than acting
        // on whichever row the table selects after the removal.
        tableCorrection.getSelectionModel().clearSelection();
    }

}
