package edu.uk.reading.dm.functions;

/**
 * Thrown when a condition cannot be compiled.
 */
public class EvaluationException extends Exception {

  /**
   * The message ends up word for word in the loader's error list.
   */
  public EvaluationException(String message) {
    super(message);
  }

}
