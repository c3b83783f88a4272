/*
 * Pairs a pattern string with its answer strings; the constructor is package-private, so only
 * classes in this package create it, and it has no setters.
 */
package edu.uk.reading.dm.nlg;

import java.util.List;

public class NlgDecoratedResult {

  private String pattern;
  private List<String> answers;

  NlgDecoratedResult(String pattern, List<String> answers) {
    this.pattern = pattern;
    this.answers = answers;
  }

  public String getPattern() {
    return pattern;
  }

  public List<String> getAnswers() {
    return answers;
  }

  @Override
  public String toString() {
    return "NlgDecoratedResult{" + "pattern='" + pattern + '\'' + ", answers=" + answers + '}';
  }
}
