/*
 * Supplies a condition that ignores the parameters and language and always evaluates to true.
 */
package edu.uk.reading.dm.functions;

import edu.uk.reading.dm.common.LanguageCode;
import edu.uk.reading.dm.common.param.Param;

import java.util.Set;

/**
 * The condition that always holds.
 */
public class TrueBooleanEvaluator implements BooleanEvaluator {

  /**
   * It holds no state, so this one instance can be shared wherever an always-true evaluator is
   * needed.
   */
  public static final TrueBooleanEvaluator instance = new TrueBooleanEvaluator();

  @Override
  public boolean evaluate(Set<Param> parameters, LanguageCode languageCode) {
    return true;
  }

}
