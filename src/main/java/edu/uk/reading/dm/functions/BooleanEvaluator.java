package edu.uk.reading.dm.functions;

import edu.uk.reading.dm.common.LanguageCode;
import edu.uk.reading.dm.common.param.Param;

import java.util.Set;

/**
 * A compiled condition, evaluated against parameter values.
 */
public interface BooleanEvaluator {

  /**
   * Parameter values are looked up by name. An implementation may ignore the language.
   */
  boolean evaluate(Set<Param> parameters, LanguageCode languageCode);

}
