package edu.uk.reading.dm.common.param;

import edu.uk.reading.dm.common.convertor.NormalizedTextAdapter;

import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * A parameter declared by a state, or a parameter value given at run time. Equality and hashing
 * use only the name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Param {

  /**
   * Normalized, so a name written as " a " in XML equals a param named "a".
   */
  @XmlAttribute(name = "name", required = true)
  @XmlJavaTypeAdapter(NormalizedTextAdapter.class)
  private String name;

  /**
   * Not part of equality: two params with the same name and different values are duplicates in a
   * set.
   */
  @XmlAttribute(name = "value", required = false)
  private String value;

  public Param() {
  }

  public Param(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }

  /**
   * Returns the union of the given sets; null sets are skipped.
   */
  @SafeVarargs
  public static Set<Param> joinParams(Set<Param>... sets) {
    // When sets share a name, the element from the earlier set is kept, because HashSet.addAll
    // does not replace an equal element.
    Set<Param> result = new HashSet<>();
    for (Set<Param> set : sets) {
      if (set != null) {
        result.addAll(set);
      }
    }
    return result;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;

    Param param = (Param) o;

    return name.equals(param.name);
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }

  @Override
  public String toString() {
    return "Param{" + "name='" + name + '\'' + ", value='" + value + '\'' + '}';
  }

}
