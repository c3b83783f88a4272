/*
 * Holds one NLG pattern keyed by its id attribute, with a list of expressions and a list of
 * answers, each inside its own wrapper element. Equality and hashing use only patternID, the same
 * key NlgModel indexes patterns by.
 */
package edu.uk.reading.dm.nlg;

import edu.uk.reading.dm.common.convertor.NormalizedTextAdapter;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "state")
public class NlgPattern {

  @XmlAttribute(name = "id")
  @XmlJavaTypeAdapter(NormalizedTextAdapter.class)
  private String patternID;

  /**
   * This expects a <nlgPattern> wrapper holding <pattern> children inside the pattern element; a
   * missing wrapper leaves the list null.
   */
  @XmlElementWrapper(name = "nlgPattern")
  @XmlElement(name = "pattern")
  private List<NlgExpression> nlgPattern;

  /**
   * Answers sit inside an <nlgAnswers> wrapper as <answer> elements, each bound to NlgAnswer.
   */
  @XmlElementWrapper(name = "nlgAnswers")
  @XmlElement(name = "answer")
  private List<NlgAnswer> answerList;

  public String getPatternID() {
    return patternID;
  }

  public void setPatternID(String patternID) {
    this.patternID = patternID;
  }

  public List<NlgExpression> getNlgPattern() {
    return nlgPattern;
  }

  public void setNlgPattern(List<NlgExpression> nlgPattern) {
    this.nlgPattern = nlgPattern;
  }

  public List<NlgAnswer> getAnswerList() {
    return answerList;
  }

  public void setAnswerList(List<NlgAnswer> answerList) {
    this.answerList = answerList;
  }

  /**
   * patternID must be non-null, or this throws NullPointerException; the id attribute is not
   * marked required in the binding.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;

    NlgPattern that = (NlgPattern) o;

    return patternID.equals(that.patternID);
  }

  @Override
  public int hashCode() {
    return patternID.hashCode();
  }

  @Override
  public String toString() {
    return "NlgPattern{" + "patternID='" + patternID + '\'' + ", nlgPattern=" + nlgPattern +
        ", answerList=" + answerList + '}';
  }
}
