/*
 * Holds the JAXB root of an NLG file, made of nlgPattern elements. ModelLoader merges several
 * files into one instance through addNlgPatterns and then calls indexStates, which builds the id
 * map that the lookup methods read. A lookup made before indexing finds nothing.
 */
package edu.uk.reading.dm.nlg;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "NlgModel")
public class NlgModel {

  @XmlElement(name = "nlgPattern")
  private List<NlgPattern> nlgPatterns;

  /**
   * Not bound to XML; it is filled only by indexStates.
   */
  @XmlTransient
  private Map<String, NlgPattern> patternIndex = new HashMap<String, NlgPattern>();

  public List<NlgPattern> getNlgPatterns() {
    return nlgPatterns;
  }

  public void setNlgPatterns(List<NlgPattern> nlgPatterns) {
    this.nlgPatterns = nlgPatterns;
  }

  public void addNlgPatterns(List<NlgPattern> nlgPatterns) {
    // The list is created on first use, and a null argument is ignored, so merging a file with no
    // patterns is harmless.
    if (this.nlgPatterns == null) {
      this.nlgPatterns = new LinkedList<NlgPattern>();
    }

    if (nlgPatterns != null) {
      this.nlgPatterns.addAll(nlgPatterns);
    }
  }

  public void indexStates(List<String> errors) {
    if (nlgPatterns != null) {
      for (NlgPattern pattern : nlgPatterns) {
        // With duplicate ids, the later pattern replaces the earlier one in the index while both
        // stay in the list; the errors argument is not written to here. Calling this again after
        // adding more patterns refreshes the map.
        patternIndex.put(pattern.getPatternID(), pattern);
      }
    }
  }

  /**
   * Unknown ids are skipped silently; results follow the order of ids, and a repeated id yields
   * the pattern twice.
   */
  public List<NlgPattern> lookup(String... ids) {
    List<NlgPattern> result = new LinkedList<NlgPattern>();
    for (String id : ids) {
      NlgPattern pattern = patternIndex.get(id);
      if (pattern != null) {
        result.add(pattern);
      }
    }
    return result;

  }

  /**
   * Same as the varargs form; the order follows the set's iteration.
   */
  public List<NlgPattern> lookup(Set<String> ids) {
    List<NlgPattern> result = new LinkedList<NlgPattern>();
    for (String id : ids) {
      NlgPattern pattern = patternIndex.get(id);
      if (pattern != null) {
        result.add(pattern);
      }
    }
    return result;

  }

  public NlgPattern lookupByID(String id) {
    return patternIndex.get(id);
  }

}
