package edu.uk.reading.dm.states;

import edu.uk.reading.dm.common.LanguageCode;
import edu.uk.reading.dm.common.RequestType;
import edu.uk.reading.dm.common.convertor.NormalizedTextAdapter;
import edu.uk.reading.dm.common.param.Param;
import edu.uk.reading.dm.functions.BooleanEvaluator;
import edu.uk.reading.dm.functions.CombinedBooleanEvaluator;
import edu.uk.reading.dm.functions.EvaluationException;
import edu.uk.reading.dm.functions.SimpleBooleanEvaluator;
import edu.uk.reading.dm.functions.TrueBooleanEvaluator;
import edu.uk.reading.dm.nlg.NlgExpression;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "state")
public class DMState {

	@XmlAttribute(name = "id", required = true)
	@XmlID
	@XmlJavaTypeAdapter(value = NormalizedTextAdapter.class)
	private String stateID;

	@XmlAttribute(name = "requestType", required = true)
	private RequestType requestType;

	@XmlAttribute(name = "isFinal", required = false)
	private boolean isFinal = false;

	@XmlAttribute(name = "isStart", required = false)
	private boolean isStart = false;

	@XmlAttribute(name = "priority", required = false)
	private double priority = 1.0;

	/**
	 * These hold IDREFs, so each entry must match the id of a state in the same document for JAXB
	 * to resolve it.
	 */
	@XmlElementWrapper(name = "nextStates")
	@XmlElement(name = "nextState", required = false)
	@XmlIDREF
	private List<DMState> nextStates;

	@XmlElement(name = "defaultNextState", required = false)
	@XmlIDREF
	private List<DMState> defaultNextStates;

	@XmlElementWrapper(name = "outputParams", required = false)
	@XmlElement(name = "param", required = false)
	private Set<Param> outputParams;

	@XmlElementWrapper(name = "inputParams", required = false)
	@XmlElement(name = "param", required = false)
	private Set<Param> inputParams;

	@XmlElementWrapper(name = "optionalParams", required = false)
	@XmlElement(name = "param", required = false)
	private Set<Param> optionalParams;

	@XmlElementWrapper(name = "NLG")
	@XmlElement(name = "pattern")
	private List<NlgExpression> nlgPatterns;

	@XmlAttribute(name = "activateCondition", required = false)
	@XmlJavaTypeAdapter(value = NormalizedTextAdapter.class)
	private String condition;

	@XmlTransient
	private BooleanEvaluator evaluator;

	@XmlTransient
	private String evaluatorErrorMessage;

	public String getStateID() {
		return stateID;
	}

	public void setStateID(String stateID) {
		this.stateID = stateID;
	}

	public RequestType getRequestType() {
		return requestType;
	}

	public void setRequestType(RequestType requestType) {
		this.requestType = requestType;
	}

	public boolean isFinal() {
		return isFinal;
	}

	public void setFinal(boolean aFinal) {
		isFinal = aFinal;
	}

	public boolean isStart() {
		return isStart;
	}

	public void setStart(boolean start) {
		isStart = start;
	}

	public double getPriority() {
		return priority;
	}

	public void setPriority(double priority) {
		this.priority = priority;
	}

	public List<DMState> getNextStates() {
		return nextStates;
	}

	public void setNextStates(List<DMState> nextStates) {
		this.nextStates = nextStates;
	}

	public List<DMState> getDefaultNextStates() {
		return defaultNextStates;
	}

	public void setDefaultNextState(List<DMState> defaultNextStates) {
		this.defaultNextStates = defaultNextStates;
	}

	public Set<Param> getOutputParams() {
		return outputParams;
	}

	public void setOutputParams(Set<Param> outputParams) {
		this.outputParams = outputParams;
	}

	public Set<Param> getInputParams() {
		return inputParams;
	}

	public void setInputParams(Set<Param> inputParams) {
		this.inputParams = inputParams;
	}

	public Set<Param> getOptionalParams() {
		return optionalParams;
	}

	public void setOptionalParams(Set<Param> optionalParams) {
		this.optionalParams = optionalParams;
	}

	public List<NlgExpression> getNlgPatterns() {
		return nlgPatterns;
	}

	/**
	 * Returns the pattern text of every NLG pattern whose condition holds. The set collapses
	 * duplicate patterns and loses their order. Throws if nlgPatterns is null.
	 */
	public Set<String> getNlgPatternId(Set<Param> paramsValues, LanguageCode languageCode) {
		Set<String> result = new HashSet<>();
		for (NlgExpression nlgPattern : nlgPatterns) {
			if (nlgPattern.evaluateCondition(paramsValues, languageCode)) {
				result.add(nlgPattern.getPattern());
			}
		}
		return result;
	}

	public void setNlgPatterns(List<NlgExpression> nlgPatterns) {
		this.nlgPatterns = nlgPatterns;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public BooleanEvaluator getEvaluator() {
		return evaluator;
	}

	public String getEvaluatorErrorMessage() {
		// Reports "none" rather than null when no compile error was recorded.
		return evaluatorErrorMessage == null ? "none" : evaluatorErrorMessage;
	}

	public void setEvaluatorErrorMessage(String evaluatorErrorMessage) {
		this.evaluatorErrorMessage = evaluatorErrorMessage;
	}

	/**
	 * Identity is the state ID alone, so two states with equal IDs are equal in sets and maps even
	 * if their other fields differ. Throws if stateID is null.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		DMState dmState = (DMState) o;

		return stateID.equals(dmState.stateID);
	}

	@Override
	public int hashCode() {
		return stateID.hashCode();
	}

	@Override
	public String toString() {
		return "DMState{" +
				"stateID='" + stateID + '\'' +
				", isStart=" + isStart +
				", isFinal=" + isFinal +
				", nextStates=" + formatStatesIDs(nextStates) +
				", defaultNextState=" + formatStatesIDs(defaultNextStates) +
				", outputParams=" + outputParams +
				", inputParams=" + inputParams +
				", optionalParams=" + optionalParams +
				'}';
	}

	/**
	 * Builds the state's activation evaluator. With a free-text condition and NLG patterns the
	 * result is "condition and (any pattern condition)"; with only patterns it is the "or" of
	 * their conditions. Returns false when anything fails to compile, and the message is then
	 * available from getEvaluatorErrorMessage().
	 */
	public boolean compilePattern() {
		if (condition != null) {
			try {
				Set<Param> allParams = Param.joinParams(inputParams, outputParams, optionalParams);
				//compile the free-text activation condition of the state
				evaluator = new SimpleBooleanEvaluator(condition, allParams);

				//we also need to compile the conditions set for NLG patterns, if present ...
				if (nlgPatterns == null) {
					//so, the only evaluator we have at the moment is the one that corresponds to the free-text if-then DM state condition.
					return true;
				} else {
					//we have NLG patterns conditions set ...
					BooleanEvaluator patternsEvaluator = compileAndCreateEvaluator(nlgPatterns, allParams);
					if (patternsEvaluator != null) {
						//we need to combine the two evaluators with an 'and' operator, but
						//there's no point having it if one of the two is the true evaluator ...
						if (!(patternsEvaluator instanceof TrueBooleanEvaluator)) {
							// The "and" is skipped when a pattern has no condition, because that
							// pattern always applies and would add nothing to the free-text
							// condition.
							evaluator = new CombinedBooleanEvaluator(CombinedBooleanEvaluator.Operator.and, evaluator, patternsEvaluator);
						}
						return true;
					} else {
						//we had a problem with one of the NLG pattern conditions
						return false;
					}
				}
			} catch (EvaluationException e) {
				//keep the error message of the invalid condition
				setEvaluatorErrorMessage(e.getMessage());
				return false;
			}

		} else if (nlgPatterns != null) {
			//we have NLG patterns conditions set ...
			Set<Param> allParams = Param.joinParams(inputParams, outputParams, optionalParams);
			//now, for each NLG pattern, set the parameter identifiers and also compile the condition and then create the evaluator.
			evaluator = compileAndCreateEvaluator(nlgPatterns, allParams);
			if (evaluator == null) {
				//we had a problem with one of the NLG pattern conditions
				return false;
			} else if (evaluator instanceof TrueBooleanEvaluator) {
				//we can just neglect this one
				evaluator = null;
				return true;
			} else {
				//the evaluator with "||" operator for all the "real" conditions has already been created,
				//so just stick to it
				return true;
			}
		} else {
			//there are no conditions or nlg patterns to be compiled
			return true;
		}
	}

	/**
	 * Compiles every pattern, then returns the shared true evaluator when one pattern has no
	 * condition or the list is empty. Returns null on the first pattern that fails to compile.
	 */
	private BooleanEvaluator compileAndCreateEvaluator(List<NlgExpression> nlgPatterns, Set<Param> allParams) {
		List<BooleanEvaluator> evaluatorList = new LinkedList<>();
		boolean hasTruePattern = false;
		for (NlgExpression nlgPattern : nlgPatterns) {
			if (nlgPattern.compilePattern(allParams)) {
				if (nlgPattern.getCondition() == null) {
					// we have a "true" pattern; the others are still compiled, so that
					// getNlgPatternId applies their conditions
					hasTruePattern = true;
				} else {
					evaluatorList.add(nlgPattern.getEvaluator());
				}
			} else {
				// take over the error message of the pattern that failed to compile
				setEvaluatorErrorMessage(nlgPattern.getEvaluatorErrorMessage());
				return null;
			}
		}
		if (hasTruePattern) {
			// the state applies anyway, so the conditions that we created are not combined
			return TrueBooleanEvaluator.instance;
		}
		//combine the pattern conditions with 'or': the state applies if any of the patterns applies
		if (!evaluatorList.isEmpty()) {
			try {
				return new CombinedBooleanEvaluator(CombinedBooleanEvaluator.Operator.or, evaluatorList);
			} catch (EvaluationException e) {
				setEvaluatorErrorMessage(e.getMessage());
				return null;
			}
		} else {
			// there are no NLG patterns to evaluate, so they do not restrict the state
			return TrueBooleanEvaluator.instance;
		}
	}

	/**
	 * A null evaluator means the state always activates, whether nothing was compiled or the
	 * conditions reduced to always true.
	 */
	public boolean evaluateCondition(Set<Param> parameters, LanguageCode languageCode) {
		return evaluator == null || evaluator.evaluate(parameters, languageCode);
	}

	/**
	 * Renders the list as "[a,b]". An empty or null list gives "[]".
	 */
	private String formatStatesIDs(List<DMState> states) {
		StringBuilder sb = new StringBuilder();
		if (states != null && !states.isEmpty()) {
			for (DMState dmState : states) {
				if (sb.length() == 0) {
					sb.append("[");
				} else {
					sb.append(",");
				}
				sb.append(dmState.getStateID());
			}
		} else {
			// A null or empty list gives "[]".
			sb.append("[");
		}
		sb.append("]");
		return sb.toString();
	}
}
