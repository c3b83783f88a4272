/*
 * Lists the two values a state's requestType attribute takes: question, statement.
 */
package edu.uk.reading.dm.common;

public enum RequestType {

  question, statement;

}
