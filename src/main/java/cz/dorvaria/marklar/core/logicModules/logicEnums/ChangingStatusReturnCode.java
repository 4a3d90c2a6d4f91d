package cz.dorvaria.marklar.core.logicModules.logicEnums;

/**
 * OK - pro uspesnou zmenu
 * WRONG_INITIAL_STATUS  - pro spatny puvodni status
 * ERROR - pro chybu pri behu
 * SUCCESSFUL_END - pro dosazeni sveho cile a pozadavek na ukonceni (neni chyba, jsou splneny vsechny cile)
 */
public enum ChangingStatusReturnCode { WRONG_INITIAL_STATUS, OK, ERROR, SUCCESSFUL_END };
