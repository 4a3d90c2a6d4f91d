package cz.dorvaria.marklar.fxcommon.settings.experiment;

import cz.dorvaria.marklar.core.instruments.Instrument;
import cz.dorvaria.marklar.core.logicModules.settingsServices.ExpInstanceSettingsService;
import cz.dorvaria.marklar.core.logicModules.settingsServices.ExpTypeSettingsService;

import javafx.event.EventHandler;
import javafx.fxml.Initializable;
import javafx.scene.input.KeyEvent;

/**
 * Implementations come from an experiment type's graphic factory and are cast to this interface,
 * so the settings FXML controller must implement it. SettingsExperimentTabController calls
 * setSettingsService before loadSettings, and calls setInstrument separately. saveSettings writes
 * the UI back into the service given last. Which overload a caller uses decides whether instance
 * settings or the type's default settings are edited.
 */
public interface ExperimentEditorSettingsPaneController extends Initializable {
    /**
     * Pokud tento Controller potrebuje mit k dispozici informace o instrumentu,
     * tak se mu tento nastavuje touto metodou. Instrument by mel mit jiz
     * pripraveno svoje expType.
     * 
     * @param instrument
     */
    public void setInstrument(Instrument instrument);

    /**
     * Metoda pro injekci instance nastaveni (settingsService) daneho typu
     * experimentu. Normalne nastavenim experikmentu zde, ale poobno by to melo
     * byt reseno i pro editor existujici instanci vysledku experimentu. Cili
     * nazev raczej spatne.
     * 
     * @param settingsService
     */
    public void setSettingsService(ExpInstanceSettingsService settingsService);

    /**
     * Metoda pro injekci instance nastaveni (settingsService) daneho typu
     * experimentu. V tomto pripade je nastaveni pouzito jako nastaveni celeho
     * expType, ve stylu defaultni nastaveni daneho expType, ktere se naplni pri
     * vytvareni nove instance.
     * 
     * @param settingsService
     */
    public void setSettingsService(ExpTypeSettingsService settingsService);

    /**
     * Metoda pro nahrani samotneho nastaveni zadanem skrze setSettingsService.
     * Tato akce by mela probehnout nakonec, pro nastaveni prvku v UI.
     */
    public void loadSettings();

    /**
     * Tato metoda by mela ukoncit editaci nastaveni a nastavit vysledek do
     * settingsService, vsech prvku UI, ktere obsahuji nastaveni. Tento prvek by
     * mel taky provest kontury dat v nastaveni (odsouhlasit nove hodnoty).
     */
    public void saveSettings();

    /**
     * Metoda pro predani udalosti, co probehne, kdyz je UI vytvoreno. Musi se
     * pak vsechny nastaveni uchopit (KefyEventem).
     * 
     * @param handler
     */
    public void processEvent(EventHandler<KeyEvent> handler);

    /**
     * Metoda, ktera vraci aktualni prefHeight. To je vyska, kterou by mel
     * danypa UI mit, aby nebylo nutne Scrolovat.
     * 
     * @return
     */
    public double getPrefHeight();
}
