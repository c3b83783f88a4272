/*
 * Holds a dialogue model that JAXB reads from XML: states, default states and imported NLG models.
 * After loading, indexStates puts every state into an ID map, compiles each state's activation
 * condition, and adds a message to the caller's error list for each failure. It then prunes the
 * states list down to start states. From then on, iteration yields only start states, while lookup
 * and lookupByID reach any indexed state; before indexing, the map is empty and both lookups find
 * nothing.
 */
package edu.uk.reading.dm.states;

import edu.uk.reading.dm.nlg.ImportedNlgModel;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dialogue management model made of DM states.
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "dialogueModel")
public class DialogueModel implements Iterable<DMState> {

	@XmlElement(name = "state", required = false)
	private List<DMState> states;

	@XmlElement(name = "defaultState", required = false)
	private List<DMState> defaultStates;

	@XmlElement(name = "importNLG", required = true)
	private Set<ImportedNlgModel> importedNlgModels;

	/**
	 * Filled only by indexStates, keyed by state ID; a duplicate ID replaces the earlier entry.
	 */
	@XmlTransient
	private Map<String, DMState> stateIndex = new HashMap<>();

	@XmlTransient
	private Logger logger = LoggerFactory.getLogger(DialogueModel.class);

	/**
	 * Stays null until addAllStates is called; indexStates never prunes it, so it keeps the
	 * non-start states added that way.
	 */
	@XmlTransient
	private List<DMState> allStates;

	public List<DMState> getStates() {
		return states;
	}

	public void setStates(List<DMState> states) {
		this.states = states;
	}

	public void addState(DMState dmState) {
		if (states == null) {
			states = new LinkedList<>();
		}
		states.add(dmState);
	}

	public void addAllStates(Collection<DMState> dmStates) {
		if (states == null) {
			states = new LinkedList<>();
		}
		if (allStates == null) {
			allStates = new LinkedList<>();
		}
		// A null collection still leaves both lists created but adds nothing.
		if (dmStates != null) {
			states.addAll(dmStates);
			allStates.addAll(dmStates);
		}
	}

	public List<DMState> getAllStates() {
		return allStates;
	}

	public List<DMState> getDefaultStates() {
		return defaultStates == null ? Collections.emptyList() : defaultStates;
	}

	public void setDefaultState(List<DMState> defaultStates) {
		this.defaultStates = defaultStates;
	}

	public Set<ImportedNlgModel> getImportedNlgModels() {
		return importedNlgModels == null ? Collections.emptySet() : importedNlgModels;
	}

	public void setImportedNlgModels(Set<ImportedNlgModel> importedNlgModels) {
		this.importedNlgModels = importedNlgModels;
	}

	@Override
	public String toString() {
		return "DialogueModel{" +
				"states=" + states +
				'}';
	}

	public void indexStates(List<String> errors) {
		if (states != null) {
			boolean hasFinalStates = false;
			// Every state is indexed and compiled before the pruning loop below, so non-start
			// states stay reachable by ID; a compile failure does not stop the loop.
			for (DMState dmState : states) {
				//builds a HashMap for fast retrieval of states.
				stateIndex.put(dmState.getStateID(), dmState);
				//build the Evaluators for processing the "activate" condition of each state
				if (!dmState.compilePattern()) {
					errors.add(
							"Failed to compile the activation condition for DM State ID = " + dmState.getStateID() +
							". One of the NLG pattern conditions may be invalid! Error message: " +
									dmState.getEvaluatorErrorMessage()
					);
				}
			}

			logger.info("Indexing the states. Start states before index: {}", states.size());

			for (Iterator<DMState> iterator = states.iterator(); iterator.hasNext(); ) {
				DMState dmState = iterator.next();
				// This check runs before the removal, so a final state that is not a start state
				// still counts.
				if (dmState.isFinal()) {
					hasFinalStates = true;
				}
				if (!dmState.isStart()) {
					//only start states stay in the list; the others remain reachable through the index.
					iterator.remove();
				}
			}

			logger.info("Indexing the states. Start states after index: {}", states.size());

			if (!hasFinalStates) {
				logger.warn("This model has NO final states ...");
			}
		}
	}

	/**
	 * Unknown IDs are skipped, and the order follows the arguments: with no "x" indexed,
	 * lookup("a", "x", "b") gives [a, b].
	 */
	public List<DMState> lookup(String... stateIds) {
		List<DMState> result = new LinkedList<>();
		for (String stateId : stateIds) {
			DMState dmState = stateIndex.get(stateId);
			if (dmState != null) {
				result.add(dmState);
			}
		}
		return result;
	}

	public DMState lookupByID(String stateId) {
		return stateIndex.get(stateId);
	}

	@Override
	public Iterator<DMState> iterator() {
		// After indexStates this walks only the start states.
		return states == null ? Collections.emptyIterator() : states.iterator();
	}
}
