package edu.uk.reading.dm.functions;

import edu.uk.reading.dm.common.LanguageCode;
import edu.uk.reading.dm.common.param.Param;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Joins its operands with 'and' or 'or', evaluated from first to last and short-circuiting.
 */
public class CombinedBooleanEvaluator implements BooleanEvaluator {

  public enum Operator {
    and, or
  }

  private final Operator operator;
  private final List<BooleanEvaluator> operands;

  public CombinedBooleanEvaluator(Operator operator, BooleanEvaluator first,
      BooleanEvaluator second) {
    this.operator = operator;
    // Fixed size: operands cannot be added or removed after construction.
    this.operands = Arrays.asList(first, second);
  }

  public CombinedBooleanEvaluator(Operator operator, List<BooleanEvaluator> operands)
      throws EvaluationException {
    // An empty list would make 'and' true and 'or' false, so it is refused.
    if (operands.isEmpty()) {
      throw new EvaluationException("No operands to combine with '" + operator + "'");
    }
    this.operator = operator;
    this.operands = operands;
  }

  @Override
  public boolean evaluate(Set<Param> parameters, LanguageCode languageCode) {
    // 'and' stops at the first false operand, 'or' at the first true one.
    boolean stopAt = operator == Operator.or;
    for (BooleanEvaluator operand : operands) {
      if (operand.evaluate(parameters, languageCode) == stopAt) {
        return stopAt;
      }
    }
    // No operand stopped the loop, so 'and' gives true and 'or' gives false.
    return !stopAt;
  }

}
