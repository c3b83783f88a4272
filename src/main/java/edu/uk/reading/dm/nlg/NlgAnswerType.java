/*
 * Answer kinds read from the type attribute; each XML value matches its constant's name.
 */
package edu.uk.reading.dm.nlg;

import javax.xml.bind.annotation.XmlEnumValue;

public enum NlgAnswerType {

  @XmlEnumValue(value = "single")
  single, @XmlEnumValue(value = "multiple")
  multiple, @XmlEnumValue(value = "freeInput")
  freeInput;

}
