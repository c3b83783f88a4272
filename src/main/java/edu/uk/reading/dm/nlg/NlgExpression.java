package edu.uk.reading.dm.nlg;

import edu.uk.reading.dm.common.LanguageCode;
import edu.uk.reading.dm.common.convertor.NormalizedTextAdapter;
import edu.uk.reading.dm.common.param.Param;
import edu.uk.reading.dm.functions.BooleanEvaluator;
import edu.uk.reading.dm.functions.EvaluationException;
import edu.uk.reading.dm.functions.SimpleBooleanEvaluator;

import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * One pattern with an optional condition. In a dialogue model the text is the id of an NLG
 * pattern; in an NLG model it is the sentence.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class NlgExpression {

  /**
   * Normalized, so line breaks and indentation inside the element never reach the id or sentence.
   */
  @XmlValue
  @XmlJavaTypeAdapter(NormalizedTextAdapter.class)
  private String pattern;

  @XmlAttribute(name = "condition", required = false)
  @XmlJavaTypeAdapter(NormalizedTextAdapter.class)
  private String condition;

  /**
   * Never read from XML. It is set only by compilePattern and stays null when there is no
   * condition.
   */
  @XmlTransient
  private BooleanEvaluator evaluator;

  @XmlTransient
  private String evaluatorErrorMessage;

  public String getPattern() {
    return pattern;
  }

  public String getCondition() {
    return condition;
  }

  public BooleanEvaluator getEvaluator() {
    return evaluator;
  }

  public String getEvaluatorErrorMessage() {
    return evaluatorErrorMessage;
  }

  /**
   * Compiles the condition, if there is one. Returns false when it fails to compile, and the
   * message is then available from getEvaluatorErrorMessage().
   */
  public boolean compilePattern(Set<Param> allParams) {
    if (condition != null) {
      try {
        // Every variable must be in allParams, or compilation fails as undeclared.
        evaluator = new SimpleBooleanEvaluator(condition, allParams);
      } catch (EvaluationException e) {
        evaluatorErrorMessage = e.getMessage();
        // The evaluator keeps its earlier value, which is null on the first compile.
        return false;
      }
    }
    return true;
  }

  /**
   * A null evaluator means the pattern applies.
   */
  public boolean evaluateCondition(Set<Param> parameters, LanguageCode languageCode) {
    // With no evaluator, the pattern applies. This includes a pattern that has no condition or
    // whose condition failed to compile.
    return evaluator == null || evaluator.evaluate(parameters, languageCode);
  }

  @Override
  public String toString() {
    return "{" + "pattern='" + pattern + '\'' + ", condition='" + condition + '\'' + '}';
  }

}
