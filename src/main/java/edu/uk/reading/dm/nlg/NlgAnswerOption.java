/*
 * Holds one answer option: a value with a description, which JAXB fills from the element's value
 * and description attributes. The setters let code build or change options without XML, and
 * toString shows both fields.
 */
package edu.uk.reading.dm.nlg;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * One option of an NLG answer.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class NlgAnswerOption {

  /**
   * Not required, so this stays null when the attribute is missing; either field may be null.
   */
  @XmlAttribute(name = "value")
  private String value;

  @XmlAttribute(name = "description")
  private String description;

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  @Override
  public String toString() {
    return "{" + "value='" + value + '\'' + ", description='" + description + '\'' + '}';
  }

}
