/*
 * Holds the JAXB-bound form of one answer that an NLG pattern offers: a parameter name, an answer
 * type, a description, an optional source parameter and optional option elements, all read from
 * XML. Equality and hashing use only paramName.
 */
package edu.uk.reading.dm.nlg;

import edu.uk.reading.dm.common.convertor.NormalizedTextAdapter;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "state")
public class NlgAnswer {

  /**
   * The value is read through NormalizedTextAdapter when bound.
   */
  @XmlAttribute(name = "paramName", required = true)
  @XmlJavaTypeAdapter(NormalizedTextAdapter.class)
  private String paramName;

  @XmlAttribute(name = "type", required = true)
  private NlgAnswerType type;

  @XmlAttribute(name = "description", required = true)
  @XmlJavaTypeAdapter(NormalizedTextAdapter.class)
  private String description;

  /**
   * The XML attribute is generatedFrom; when it is absent the field stays null.
   */
  @XmlAttribute(name = "generatedFrom", required = false)
  @XmlJavaTypeAdapter(NormalizedTextAdapter.class)
  private String sourceParam;

  /**
   * When there are no option elements, this may be null rather than an empty list.
   */
  @XmlElement(name = "option", required = false)
  private List<NlgAnswerOption> options;

  public String getParamName() {
    return paramName;
  }

  public void setParamName(String paramName) {
    this.paramName = paramName;
  }

  public NlgAnswerType getType() {
    return type;
  }

  public void setType(NlgAnswerType type) {
    this.type = type;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public List<NlgAnswerOption> getOptions() {
    return options;
  }

  public void setOptions(List<NlgAnswerOption> options) {
    this.options = options;
  }

  public String getSourceParam() {
    return sourceParam;
  }

  public void setSourceParam(String sourceParam) {
    this.sourceParam = sourceParam;
  }

  /**
   * Only paramName is compared, so two answers with the same name but different types are equal;
   * paramName must be non-null, or this throws NullPointerException.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;

    NlgAnswer nlgAnswer = (NlgAnswer) o;

    return paramName.equals(nlgAnswer.paramName);

  }

  @Override
  public int hashCode() {
    return paramName.hashCode();
  }

  @Override
  public String toString() {
    // sourceParam is left out of this text.
    return "{" + "paramName='" + paramName + '\'' + ", type=" + type + ", description='"
        + description + '\'' + ", options=" + options + '}';
  }

}
