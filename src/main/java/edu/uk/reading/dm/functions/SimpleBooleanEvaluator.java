package edu.uk.reading.dm.functions;

import edu.uk.reading.dm.common.LanguageCode;
import edu.uk.reading.dm.common.param.Param;

import java.util.List;
import java.util.Set;

import org.apache.commons.jexl3.JexlBuilder;
import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.JexlException;
import org.apache.commons.jexl3.JexlExpression;
import org.apache.commons.jexl3.JexlInfo;
import org.apache.commons.jexl3.JexlScript;
import org.apache.commons.jexl3.MapContext;

/**
 * A free-text condition such as {@code mood == 'good' && age > 18}, compiled once as a JEXL
 * expression. Its variables must be among the declared parameters.
 */
public class SimpleBooleanEvaluator implements BooleanEvaluator {

  // non-strict: a parameter that is not given reads as null
  private static final JexlEngine engine = new JexlBuilder().strict(false).create();

  /**
   * Compiled once and shared across calls. Each evaluation builds its own context.
   */
  private final JexlExpression expression;

  public SimpleBooleanEvaluator(String condition, Set<Param> params) throws EvaluationException {
    try {
      // This info produces the "condition@line:column" prefix in parse errors, e.g.
      // "condition@1:3" for "a ==".
      expression = engine.createExpression(new JexlInfo("condition", 1, 1), condition);
    } catch (JexlException e) {
      throw new EvaluationException("Invalid condition: " + e.getMessage());
    }
    // the compiled expression is also a script, which lists the variables it reads
    for (List<String> variable : ((JexlScript) expression).getVariables()) {
      // Only the first segment of a variable path is checked: for a.b, the name a must be
      // declared.
      if (!params.contains(new Param(variable.get(0), null))) {
        throw new EvaluationException("Undeclared parameter '" + variable.get(0) +
            "' in condition '" + condition + "'");
      }
    }
  }

  @Override
  public boolean evaluate(Set<Param> parameters, LanguageCode languageCode) {
    MapContext context = new MapContext();
    for (Param param : parameters) {
      context.set(param.getName(), param.getValue());
    }
    // A non-boolean result, such as null from a missing parameter, counts as false.
    return Boolean.TRUE.equals(expression.evaluate(context));
  }

}
