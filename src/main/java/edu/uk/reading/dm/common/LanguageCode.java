package edu.uk.reading.dm.common;

/**
 * ISO 639-1 codes of the languages that NLG models can be imported for.
 */
public enum LanguageCode {

  /**
   * The constant names are what valueOf accepts, so a language argument must be lower case.
   */
  en("en"), de("de"), fr("fr"), es("es"), it("it");

  public static final LanguageCode DEFAULT = en;

  private final String languageCode;

  LanguageCode(String languageCode) {
    this.languageCode = languageCode;
  }

  public String getLanguageCode() {
    return languageCode;
  }

}
