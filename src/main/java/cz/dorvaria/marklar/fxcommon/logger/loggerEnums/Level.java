/*
 * Four logging severities, ordered from least to most severe.
 */
package cz.dorvaria.marklar.fxcommon.logger.loggerEnums;

public enum Level {
    
DEBUG, //0
INFO,  //1
WARN,  //2
ERROR  //3

}
