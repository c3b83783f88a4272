package edu.uk.reading.dm.common.convertor;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Trims the text read from XML and collapses each run of whitespace to one space.
 */
public class NormalizedTextAdapter extends XmlAdapter<String, String> {

  @Override
  public String unmarshal(String value) {
    // Example: "  a\n  ==   'x' " reads as "a == 'x'". Null stays null.
    return value == null ? null : value.trim().replaceAll("\\s+", " ");
  }

  @Override
  public String marshal(String value) {
    // Written back as held. The normalized form is the only one kept.
    return value;
  }

}
