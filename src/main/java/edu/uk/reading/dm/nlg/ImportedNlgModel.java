package edu.uk.reading.dm.nlg;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * An NLG file imported by a dialogue model for one language. The file name is relative to the
 * dialogue model file's folder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ImportedNlgModel {

  /**
   * Kept as text, so a file may name a language outside LanguageCode.
   */
  @XmlAttribute(name = "language", required = true)
  private String language;

  @XmlAttribute(name = "filename", required = true)
  private String filename;

  /**
   * False when absent. A default model is the fallback when the requested language has none.
   */
  @XmlAttribute(name = "isDefault", required = false)
  private boolean defaultModel = false;

  public String getLanguage() {
    return language;
  }

  public String getFilename() {
    return filename;
  }

  public boolean isDefaultModel() {
    return defaultModel;
  }

}
