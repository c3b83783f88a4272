package edu.uk.reading.dm.model;

/**
 * Thrown when a model file cannot be read or is not well-formed XML.
 */
public class ParseException extends Exception {

  public ParseException(String message) {
    super(message);
  }

  /**
   * Wraps read or parser failures. Schema problems are added to the error list instead of thrown.
   */
  public ParseException(Throwable cause) {
    super(cause);
  }

}
