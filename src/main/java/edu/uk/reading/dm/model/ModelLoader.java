/*
 * Loads one or more dialogue-model XML files through JAXB and merges their states into a single
 * DialogueModel. For each file it parses the NLG files that file imports for the requested
 * language, falling back to imports flagged as default, and adds them to one shared NlgModel.
 * Error and warning lists are created in load and passed down through parseNlgModel and
 * parseModel, which append to them. An unreadable file or an I/O or XML failure aborts the whole
 * load with ParseException. After every file is merged, both models are indexed and returned
 * together with the lists in a ParseResult.
 */
package edu.uk.reading.dm.model;

import edu.uk.reading.dm.common.LanguageCode;
import edu.uk.reading.dm.nlg.ImportedNlgModel;
import edu.uk.reading.dm.nlg.NlgModel;
import edu.uk.reading.dm.states.DialogueModel;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventLocator;
import javax.xml.bind.util.ValidationEventCollector;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class ModelLoader {

  /**
   * Bundles the merged models with the error and warning lists; the lists are the same instances
   * load filled, so they are not copies.
   */
  public static class ParseResult {

    private DialogueModel dialogueModel;
    private NlgModel nlgModel;
    private List<String> errors;
    private List<String> warnings;

    public ParseResult(DialogueModel dialogueModel, NlgModel nlgModel, List<String> errors,
        List<String> warnings) {
      this.dialogueModel = dialogueModel;
      this.nlgModel = nlgModel;
      this.errors = errors;
      this.warnings = warnings;
    }

    public DialogueModel getDialogueModel() {
      return dialogueModel;
    }

    public NlgModel getNlgModel() {
      return nlgModel;
    }

    public List<String> getErrors() {
      return errors;
    }

    public List<String> getWarnings() {
      return warnings;
    }

  }

  /**
   * @param nlgLanguageCode NLG language code
   * @param dialogueModelFiles The source XML files with dialogue models
   * @return a {@link ParseResult} data structure which includes the {@link DialogueModel} instance
   *         and the list of syntax errors encountered while parsing
   * @throws ParseException in case of invalid syntax
   */
  public static ParseResult load(LanguageCode nlgLanguageCode, File... dialogueModelFiles)
      throws ParseException {
    // Delegates with returnAllStates set to false.
    return load(nlgLanguageCode, false, dialogueModelFiles);
  }

  /**
   * @param nlgLanguageCode NLG language code
   * @param returnAllStates currently has no effect on the result
   * @param dialogueModelFiles The source XML files with dialogue models
   * @return a {@link ParseResult} data structure which includes the {@link DialogueModel} instance
   *         and the list of syntax errors encountered while parsing
   * @throws ParseException in case of invalid syntax
   */
  public static ParseResult load(LanguageCode nlgLanguageCode, boolean returnAllStates,
      File... dialogueModelFiles) throws ParseException {

    // A null language falls back to LanguageCode.DEFAULT, so the getLanguageCode() comparison
    // below never runs on null.
    if (nlgLanguageCode == null) {
      nlgLanguageCode = LanguageCode.DEFAULT;
    }

    List<String> errors = new LinkedList<String>();
    List<String> warnings = new LinkedList<String>();
    // The accumulators start empty, and each file's states and patterns are appended, so later
    // files add to earlier ones rather than replace them.
    DialogueModel dialogueModel = new DialogueModel();
    NlgModel nlgModel = new NlgModel();

    for (File dialogModelFile : dialogueModelFiles) {

      // The load stops at the first unreadable file; files merged before it are dropped because
      // nothing is returned.
      if (!dialogModelFile.canRead()) {
        throw new ParseException("Invalid file name given: " + dialogModelFile.getAbsolutePath());
      }

      try (Reader dialogueModelReader = new FileReader(dialogModelFile)) {

        // Schema problems that the event collector reports go into errors, tagged with the file
        // name, and do not stop the load.
        DialogueModel currentModel = parseModel(dialogueModelReader, DialogueModel.class, errors,
            dialogModelFile.getName());

        dialogueModel.addAllStates(currentModel.getStates());

        boolean nlgModelLoaded = false;

        // Every import whose language string equals the code is parsed, not only the first, and
        // the comparison is case-sensitive.
        for (ImportedNlgModel nlgImport : currentModel.getImportedNlgModels()) {

          if (nlgLanguageCode.getLanguageCode().equals(nlgImport.getLanguage())) {

            // NLG file names are resolved against the dialogue file's directory, not the working
            // directory.
            File nlgModelFile = new File(dialogModelFile.getParentFile(), nlgImport.getFilename());

            parseNlgModel(nlgModel, nlgModelFile, errors);

            nlgModelLoaded = true;
          }
        }

        // The warning is recorded before the fallback is tried, so it appears even when a default
        // model then loads.
        if (!nlgModelLoaded) {

          warnings.add("Could not import language specific models (" + nlgLanguageCode +
              ") for: " + dialogModelFile.getName() +
              " dialogue model. Loading the default models instead.");

          for (ImportedNlgModel nlgImport : currentModel.getImportedNlgModels()) {

            if (nlgImport.isDefaultModel()) {

              File nlgModelFile = new File(dialogModelFile.getParentFile(), nlgImport.getFilename());

              parseNlgModel(nlgModel, nlgModelFile, errors);

              nlgModelLoaded = true;
            }
          }

          // A file with neither a matching import nor a default import only adds an error; loading
          // goes on with the next file.
          if (!nlgModelLoaded) {

            errors.add("Could not import default NLG for: " + dialogModelFile.getName() +
                " dialogue model. The NLG model is empty or missing.");
          }
        }

      } catch (IOException e) {
        // This covers opening, reading and closing the dialogue file; NLG I/O failures are wrapped
        // inside parseNlgModel.
        throw new ParseException(e);
      }
    }

    // Indexing runs once, after all files are merged, so lookups span states and patterns from
    // every file.
    if (returnAllStates) {
      dialogueModel.indexStates(errors);
      nlgModel.indexStates(errors);
      return new ParseResult(dialogueModel, nlgModel, errors, warnings);

    } else {
      dialogueModel.indexStates(errors);
      nlgModel.indexStates(errors);
      return new ParseResult(dialogueModel, nlgModel, errors, warnings);
    }
  }

  /**
   * A missing NLG file named by an import is fatal here, unlike a missing import, which only
   * records an error.
   */
  private static void parseNlgModel(NlgModel nlgModel, File nlgModelFile, List<String> errors)
      throws ParseException {
    if (nlgModelFile.canRead()) {
      try (Reader nlgModelReader = new FileReader(nlgModelFile)) {
        NlgModel currentNlgModel = parseModel(nlgModelReader, NlgModel.class, errors,
            nlgModelFile.getName());
        nlgModel.addNlgPatterns(currentNlgModel.getNlgPatterns());
      } catch (IOException e) {
        throw new ParseException(e);
      }
    } else {
      throw new ParseException("Invalid file name given: " + nlgModelFile.getAbsolutePath());
    }
  }

  /**
   * A new JAXBContext is built on each call; the caller owns and closes the Reader.
   */
  private static <T> T parseModel(Reader sourceCode, Class<T> modelClass, List<String> errors,
      String source) throws ParseException {

    try {

      JAXBContext context = JAXBContext.newInstance(modelClass);
      Unmarshaller unmarshaller = context.createUnmarshaller();

      ValidationEventCollector vec = new ValidationEventCollector();
      unmarshaller.setEventHandler(vec);

      XMLInputFactory inputFactory = XMLInputFactory.newInstance();
      // External entity references in model files are not resolved by the stream parser.
      inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
      XMLStreamReader xmlReader = inputFactory.createXMLStreamReader(sourceCode);

      T model = (T) unmarshaller.unmarshal(xmlReader);
      // Closing the stream reader does not close the underlying Reader; the caller's
      // try-with-resources does that.
      xmlReader.close();

      // Each collected event becomes one entry such as "[model.xml](line = 12, column = 5):
      // message".
      if (vec.hasEvents()) {

        for (ValidationEvent ve : vec.getEvents()) {

          String msg = ve.getMessage();
          ValidationEventLocator vel = ve.getLocator();
          // The locator reports -1 for a line or column it does not know.
          int line = vel.getLineNumber();
          int column = vel.getColumnNumber();

          errors.add("[" + source + "](line = " + line + ", column = " + column + "): " + msg);

        }

      }

      return model;

    } catch (JAXBException e) {
      throw new ParseException(e);
    } catch (XMLStreamException e) {
      throw new ParseException(e);
    }

  }

}
