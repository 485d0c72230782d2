/*
 * Converts expression text to and from a stored form in which references to metadata objects
 * become bracketed index markers such as "[0]". Tokenizing expands each object into its long name
 * and, if different, its short name. It then splits the expression into quoted and unquoted runs
 * and replaces whole-word name hits in the runs that may be substituted. Found objects are either
 * collected, or turned into one Variable per marker on the transformation. Detokenizing reads
 * those variables back, rebuilds each name from its stored value type, and swaps markers for
 * names. Library naming depends on the server stored through the static setServer.
 */
package com.ralnoro.workspace;

import com.ralnoro.metadata.AbstractTransformation;
import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.Column;
import com.ralnoro.metadata.DatabaseSchema;
import com.ralnoro.metadata.ExternalTable;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MdStore;
import com.ralnoro.metadata.PhysicalTable;
import com.ralnoro.metadata.RelationalSchema;
import com.ralnoro.metadata.Root;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.metadata.ServerContext;
import com.ralnoro.metadata.Variable;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * This utility class contains static methods for parsing expressions to generate
 * the text that's saved to the metadata: references to metadata objects are
 * replaced by numbered markers, and markers are turned back into object names.
 */
public class ExpressionParser {

	/**
	 * Supplies the text put in place of bracketed tokens that no variable resolves during
	 * detokenizing.
	 */
	static private WAdminResource bundle = new WAdminResource(ExpressionParser.class);
	/**
	 * Holds whatever setServer last stored, and is null until then. getObjectName passes it when
	 * resolving a SAS library's client library for long table names.
	 */
	static private ServerContext s_Server = null;
	
	/**
	 * Scanner states shared by both scanners: NONE between tokens, TEXT in unquoted text, QUOTE1
	 * inside single quotes, and QUOTE2 inside double quotes.
	 */
	static private final int NONE = 0;
	static private final int TEXT = 1;
	static private final int QUOTE1 = 2;
	static private final int QUOTE2 = 3;
	
	/**
	 * Used only by detokenizing, for a bracketed run that may be a marker.
	 */
	static private final int VARIABLE = 4;	

	// do not allow objects of this type to be instantiated
	private ExpressionParser() {
	}
	
	/**
	 * Each object adds its long name and then, only if different, its short name right after it,
	 * so the two entries sit at adjacent indexes. The transformation overload relies on that
	 * adjacency to tag a variable as a short name. A null list returns the expression unchanged.
	 */
	static public String tokenizeString(String expression, List objects, AbstractTransformation trans, boolean complexVariable, boolean createVariables) throws MdException {
		
		String result;
		
		if (objects == null)
			result = expression;
		else {
			List matchNames = new ArrayList();
			List matchObjects = new ArrayList();
			
			// start with the long name
			ListIterator iter = objects.listIterator();
			while (iter.hasNext()) {
				Root object = (Root)iter.next();
				
				String longName = getObjectName(object, complexVariable, true);
				matchObjects.add(object);
				matchNames.add(longName);
				
				String shortName = getObjectName(object, complexVariable, false);
				if (!longName.equals(shortName)) {
					matchObjects.add(object);
					matchNames.add(shortName);
				}
			}

			result = tokenizeString(expression, matchObjects, matchNames, trans, createVariables);
		}
		
		return result;
	}
	
	/**
	 * Uses the same expansion as the overload above, but found objects are appended to usedObjects
	 * instead of becoming variables. An object whose long and short names both occur is appended
	 * twice.
	 */
	static public String tokenizeString(String expression, List matchObjects, List usedObjects, boolean complexVariable, boolean createVariables) throws MdException {
		
		String result;
		
		if (matchObjects == null)
			result = expression;
		else {
			List shortObjects = new ArrayList();
			List shortNames = new ArrayList();
			
			// start with the long name
			ListIterator iter = matchObjects.listIterator();
			while (iter.hasNext()) {
				Root object = (Root)iter.next();
				
				String longName = getObjectName(object, complexVariable, true);
				shortObjects.add(object);
				shortNames.add(longName);
				
				String shortName = getObjectName(object, complexVariable, false);
				if (!longName.equals(shortName)) {
					shortObjects.add(object);
					shortNames.add(shortName);
				}
			}

			result = tokenizeString(expression, shortObjects, shortNames, usedObjects, createVariables);
		}
		
		return result;
	}

	/**
	 * matchObjects and matchNames are paired by index, and only the first min(size) pairs are
	 * used. The index of a hit becomes both the marker written into the text and the marker stored
	 * on its Variable. A null trans returns the expression unchanged and creates nothing.
	 */
	static public String tokenizeString(String expression, List matchObjects, List matchNames, AbstractTransformation trans, boolean createVariables) throws MdException {
		
		String result;
		
		if (matchObjects == null || matchNames == null || trans == null)
			result = expression;
		else {
			result = "";
			
			// flags for the names found in the expression
			List visibleObjects = new ArrayList();
			int i;
			int minSize = Math.min(matchObjects.size(), matchNames.size());
			for (i = 0; i < minSize; i++) {
				visibleObjects.add(new Boolean(false));
			}
			
			result = tokenizeString(expression, matchNames, visibleObjects, createVariables);
			
			// now clean up the old variables only if there's old variables to clean up.
			if (trans.getSubstitutionVariables().size() > 0) {
				((MdObjectStore)trans.getObjectStore()).removeObjectsFromStore(trans.getSubstitutionVariables());
			}
			
			// create a substitution variable for each name found
			for (i = 0; i < minSize; i++) {
				
				// Only names that were found get a variable, so pairs that never matched leave
				// nothing in the store.
				if (((Boolean)visibleObjects.get(i)).booleanValue() == false) 
					continue;
				
				Variable newVar = (Variable)MdObjectFactory.createComplexMetadataObject((MdStore)trans.getObjectStore(), null, "var", "Variable", trans.getRepositoryID(), null);
				newVar.getAssociatedObjects().add((Root)matchObjects.get(i));
				newVar.setName("[" + i + "] - " + matchObjects.get(i).toString());
				newVar.setMarker("[" + i + "]");
				// A previous entry holding the same object means this is the short-name entry
				// added by the expansion. For example, one table gives names ["MYLIB.T", "T"], so
				// index 1 is tagged short name and detokenizing rebuilds it in the short form.
				if (i > 0 && matchObjects.get(i) == matchObjects.get(i-1))
					newVar.setValueType("short name");
				else
					newVar.setValueType("long name");
				newVar.getOwningTransformations().add(trans);
			}
		}
				
		return result;
	}

	/**
	 * Runs the same scan as the transformation overload, then appends each found object to
	 * usedObjects in index order. usedObjects must be non-null whenever any name is found.
	 */
	static public String tokenizeString(String expression,
										List matchObjects,
										List matchNames,
										List usedObjects,
										boolean createVariables) throws MdException {
		
		String result;
		
		if (matchObjects == null || matchNames == null)
			result = expression;
		else {
			result = "";
			
			// flags for the names found in the expression
			List visibleObjects = new ArrayList();
			int i;
			int minSize = Math.min(matchObjects.size(), matchNames.size());
			for (i = 0; i < minSize; i++) {
				visibleObjects.add(new Boolean(false));
			}
			
			result = tokenizeString(expression, matchNames, visibleObjects, createVariables);
			
			// collect the objects whose names were substituted
			for (i = 0; i < minSize; i++) {
				if (((Boolean)visibleObjects.get(i)).booleanValue())
					usedObjects.add(matchObjects.get(i));
			}
		}
				
		return result;
	}

	
	/**
	 * Returns null for a null expression, and the expression unchanged when either list is null.
	 * It works in three passes: split into tokens, merge neighbouring substitutable tokens, then
	 * replace names inside each substitutable token. visibleNames is updated in place: entry i
	 * becomes true when name i is replaced.
	 */
	static public String tokenizeString(String expression, List matchNames, List visibleNames, boolean createVariables) throws MdException {
		if (expression == null)
			return null;
		
		if (matchNames == null || visibleNames == null)
			return expression;
		
		List tokens = new ArrayList();
		
		int index = 0;
		int state = NONE;
		int startToken = 0;
		
		// Unquoted text and 'name'n literals may be substituted, while plain single-quoted and
		// double-quoted strings are copied unchanged. A token starts at startToken, and a closing
		// quote is included in its token.
		while (index < expression.length()) {
			char curChar = expression.charAt(index++);
			
			switch (state) {
			case TEXT:
				if (curChar == '\'') {
					// single quotes in the middle of text
					tokens.add(new Token(true, expression.substring(startToken, index - 1)));
					startToken = index - 1;
					state = QUOTE1;
				}
				else if (curChar == '"') {
					// double quotes in the middle of text
					tokens.add(new Token(true, expression.substring(startToken, index - 1)));
					startToken = index - 1;
					state = QUOTE2;
				}
				else {
				}
				break;						
			case QUOTE1:
				if (curChar == '\'') {
					// check for following n
					if (expression.length() > index && expression.charAt(index) == 'n') {
						++index;
						tokens.add(new Token(true, expression.substring(startToken, index)));
					}
					else {
						tokens.add(new Token(false, expression.substring(startToken, index)));
					}
					startToken = index;
					state = NONE;
				}
				else {
				}
				break;
			case QUOTE2:
				if (curChar == '"') {
					tokens.add(new Token(false, expression.substring(startToken, index)));
					startToken = index;
					state = NONE;
				}
				else {
				}
				break;
			// In NONE, the first character after a token picks the next state; startToken already
			// points at that character.
			default:
				if (curChar == '\'') {
					state = QUOTE1;
				}
				else if (curChar == '"') {
					state = QUOTE2;
				}
				else {
					state = TEXT;
				}
			}
		}
		// The unfinished tail, including an unclosed quote, becomes one substitutable token.
		if (state != NONE) {
			tokens.add(new Token(true, expression.substring(startToken, index)));
		}
		
		// coalesce tokens
		for (int i = 0; i < tokens.size() - 1; i++) {
			Token currentToken = (Token)tokens.get(i);
			Token nextToken = (Token)tokens.get(i + 1);
			
			if (currentToken.canSubstitute() && nextToken.canSubstitute()) {
				currentToken.addString(nextToken.getText());
				tokens.remove(i + 1);
				i--;
			}
		}
		
		// now do substitution, marking the names that were found
		int tokenIndex;
		for (tokenIndex = 0; tokenIndex < tokens.size(); tokenIndex++) {
			Token currentToken = (Token)tokens.get(tokenIndex);
			
			if (currentToken.canSubstitute()) {
				
				// now find the longest match to replace
				int curIndex, longestIndex;
				int i;
				
				boolean stillHaveWork = true;
				String longestSubstitution = "";
				
				String nextString = currentToken.getText();
				String combinedString = nextString;
				// Each round replaces the earliest hit, breaks ties by taking the longer name, and
				// repeats until no name matches. Every round searches from the start again,
				// because a replacement shifts positions.
				while (stillHaveWork) {
					stillHaveWork = false;
					
					longestIndex = nextString.length();
					int matchIndex = 0;
					String searchString;
					
					// With createVariables the match is case-sensitive. Otherwise both sides are
					// lowercased, while the word-boundary checks still read the original text.
					if (createVariables) {
						searchString = nextString;
					}
					else {
						searchString = nextString.toLowerCase();
					}						
					
					int arraySize = Math.min(matchNames.size(), visibleNames.size());
					
					for (i = 0; i < arraySize; i++) {
						
						String substitution = (String)matchNames.get(i);
						
						if (!createVariables)
							substitution = substitution.toLowerCase();
						
						curIndex = searchString.indexOf(substitution);
						// A hit touching a letter, digit or underscore on either side is part of a longer
						// word, so the search moves on to the next hit.
						while (curIndex >= 0 && substitution.length() > 0
								&& ((curIndex > 0 && isWordChar(nextString.charAt(curIndex - 1)))
									|| (curIndex + substitution.length() < nextString.length() && isWordChar(nextString.charAt(curIndex + substitution.length())))))
							curIndex = searchString.indexOf(substitution, curIndex + 1);
						
						// Zero-length names, such as the empty name made for a null object, never
						// match.
						if (curIndex >= 0 && substitution.length() > 0) {
							// Example: in "x = WORK.T + T" with names ["WORK.T", "T"], WORK.T hits
							// at 4 and T first hits at 9, so WORK.T wins and gives "x = [0] + T".
							// The next round turns the T at 10 into [1].
							if (curIndex < longestIndex || (curIndex == longestIndex && substitution.length() > longestSubstitution.length())) {
								
								longestIndex = curIndex;
								longestSubstitution = substitution;
								
								matchIndex = i;
								stillHaveWork = true;
							}
						}
					}
					
					// we have a match
					if (stillHaveWork) {
						if (!((Boolean)visibleNames.get(matchIndex)).booleanValue()) {
							visibleNames.set(matchIndex, new Boolean(true));
						}
						// The marker is the index into matchNames, so callers can map it back to
						// their object list.
						nextString = nextString.substring(0, longestIndex) + "[" + matchIndex + "]" + nextString.substring(longestIndex + longestSubstitution.length());
					}
				}
				
				// Marks the token done, so it cannot be replaced again.
				currentToken.foundMatch(nextString);
			}
		}
		
		String result = "";
		for (int i = 0; i < tokens.size(); i++) {
			result += ((Token)tokens.get(i)).getText();
		}
		
		return result;
	}

	/**
	 * Builds the marker and name lists from the transformation's substitution variables, using
	 * each stored value type to choose the short or long name. Variables with no associated object
	 * are skipped, so their markers fall through to the missing-token text. A null trans returns
	 * the expression unchanged.
	 */
	static public String detokenizeString(String expression, AbstractTransformation trans, boolean complexDetokenization) throws MdException {
		
		String result;
		
		if (trans == null)
			result = expression;
		else {
			List matchNames = new ArrayList();
			List markers = new ArrayList();
			
			ListIterator iter = trans.getSubstitutionVariables().listIterator();
			while (iter.hasNext()) {
				Variable var = (Variable)iter.next();
				Root rt = var.getAssociatedObject();
				if (rt != null) {
					
					if (var.getValueType().equals("short name")) {
						// use the short name
						matchNames.add(getObjectName(rt, complexDetokenization, false));
					}
					else {
						// use the long name
						matchNames.add(getObjectName(rt, complexDetokenization, true));
					}
					
					markers.add(var.getMarker());
				}
			}
			
			result = detokenizeString(expression, markers, matchNames);
		}			
		
		return result;
	}

	/**
	 * markers and matchNames are paired by position. Quoted strings that tokenizing copied
	 * unchanged are protected here, and so is bracketed text right after a letter, digit or
	 * underscore, where no marker is put; other bracketed text becomes a token compared whole
	 * against a marker such as "[2]".
	 */
	static public String detokenizeString(String expression, List markers, List matchNames) throws MdException {
		
		String result;
		
		if (markers == null || matchNames == null)
			result = expression;
		else {
			result = "";
			
			List tokens = new ArrayList();
			
			int index = 0;
			int state = NONE;
			int startToken = 0;
			// A single quote opens a plain string, which tokenizing copied unchanged, unless its
			// closing quote ends a 'name'n literal; that literal's text is read as text, and its
			// closing quote, kept here, opens nothing.
			int literalEnd = -1;
			
			// Only VARIABLE tokens can be substituted. Text and quoted runs are emitted as
			// non-substitutable, and a quoted string opened in the middle of text is emitted
			// together with the text before it.
			while (index < expression.length()) {
				char curChar = expression.charAt(index++);
				
				switch (state) {
				case TEXT:
					if (curChar == '"') {
						// double quotes in the middle of text
						state = QUOTE2;
					}
					else if (curChar == '\'' && index - 1 != literalEnd) {
						literalEnd = expression.indexOf('\'', index);
						state = (literalEnd >= 0 && !expression.startsWith("n", literalEnd + 1)) ? QUOTE1 : TEXT;
					}
					else if (curChar == '[' && !isWordChar(expression.charAt(index - 2))) {
						tokens.add(new Token(false, expression.substring(startToken, index - 1)));
						startToken = index - 1;
						state = VARIABLE;
					}
					else {
					}
					break;						
				case QUOTE1:
					if (curChar == '\'') {
						tokens.add(new Token(false, expression.substring(startToken, index)));
						startToken = index;
						state = NONE;
					}
					break;
				case QUOTE2:
					if (curChar == '"') {
						tokens.add(new Token(false, expression.substring(startToken, index)));
						startToken = index;
						state = NONE;
					}
					else {
					}
					break;
				case VARIABLE:
					if (curChar == ']') {
						tokens.add(new Token(true, expression.substring(startToken, index)));
						startToken = index;
						state = NONE;
					}
					else {
					}
					break;
				default:
					// In NONE the previous character, if any, is a closing quote or ']', so a '['
					// here always opens a marker.
					if (curChar == '[') {
						state = VARIABLE;
					}
					else if (curChar == '"') {
						state = QUOTE2;
					}
					else if (curChar == '\'' && index - 1 != literalEnd) {
						literalEnd = expression.indexOf('\'', index);
						state = (literalEnd >= 0 && !expression.startsWith("n", literalEnd + 1)) ? QUOTE1 : TEXT;
					}
					else {
						state = TEXT;
					}
				}
			}
			// An unclosed quote or bracket at the end stays as literal text.
			if (state != NONE) {
				tokens.add(new Token(false, expression.substring(startToken, index)));
			}
			
			ListIterator nameIter = matchNames.listIterator();
			ListIterator markIter = markers.listIterator();
			
			// Each marker replaces every token equal to it. A replaced token can no longer be
			// substituted, so when two variables share a marker the earlier pair wins.
			while (nameIter.hasNext() && markIter.hasNext()) {
				String nextName = (String)nameIter.next();
				String nextMarker = (String)markIter.next();
				
				for (index = 0; index < tokens.size(); index++) {
					Token nextToken = (Token)tokens.get(index);
					if (nextToken.canSubstitute()) {
						String text = nextToken.getText();
						if (text.equals(nextMarker)) {
							nextToken.foundMatch(nextName);
						}
					}
				}
			}
			
			// tokens that can substitute that weren't substituted must be missing
			for (index = 0; index < tokens.size(); index++) {
				Token nextToken = (Token)tokens.get(index);
				if (nextToken.canSubstitute()) {
					// Any bracketed token left over, such as "[7]" with no matching variable or
					// "[x]" after a space, becomes the bundle's missing-token text.
					nextToken.foundMatch(bundle.getString("ExpressionParser.MissingToken"));
				}
			}
			
			for (index = 0; index < tokens.size(); index++) {
				result += ((Token)tokens.get(index)).getText();
			}
		}
		
		return result;
	}
	
	/**
	 * Builds an object's name. complexTokenName wraps each part as a name literal, 'part'n, and
	 * longName adds a qualifier. Example: table T whose client library has libref MYLIB gives
	 * "MYLIB.T" as the long name, "'MYLIB'n.'T'n" as the long complex name, and "T" as the short
	 * name. A null object gives an empty string.
	 */
	static private String getObjectName(Root object, boolean complexTokenName, boolean longName) throws MdException {

		String result = "";
		
		// find the result object name
		if (object instanceof PhysicalTable) {
			PhysicalTable table = (PhysicalTable)object;
			
			// The qualifier comes from the schema. A SAS library gives its client library's
			// libref. A database schema gives the libref of the first library using it, or nothing
			// if none does. No schema gives WORK., and any other schema gives no qualifier.
			if (longName) {
				RelationalSchema schema = table.getTablePackage();
				if (schema instanceof SASLibrary) {
					SASLibrary assignLib = LibraryUtil.getClientLibrary((SASLibrary)schema, s_Server);
					if (complexTokenName) {
						result = "'" + assignLib.getLibref() + "'n.";
					}
					else {
						result = assignLib.getLibref() + ".";
					}
				}
				if (schema instanceof DatabaseSchema) {
					AssociationList usingLibraries = ((DatabaseSchema)schema).getUsedByPackages();
					if (usingLibraries.size() > 0) {
						SASLibrary lib = (SASLibrary)usingLibraries.get(0);
						if (complexTokenName) {
							result = "'" + lib.getLibref() + "'n.";
						}
						else {
							result = lib.getLibref() + ".";
						}
					}
				}
				else if (schema == null) {
					result = "WORK.";
				}
			}
			if (complexTokenName)
				result = result + "'" + table.getSASTableName() + "'n";
			else			
				result = result + table.getSASTableName();
		}
		else if (object instanceof ExternalTable) {
			// External tables always carry WORK., whatever longName says, so their long and short
			// names are equal and the expansion lists them once.
			String schemaName = "WORK.";
			if (complexTokenName)
				result = schemaName + "'" + object.getName() + "'n";
			else
				result = schemaName + object.getName();
		}
		else if (object instanceof Column) {
			Column column = (Column)object;
			// Columns are qualified by table name only, with no library.
			if (longName && column.getTable() instanceof PhysicalTable) {
				if (complexTokenName) {
					result = "'" + ((PhysicalTable)column.getTable()).getSASTableName() + "'n.";
				}
				else {
					result = ((PhysicalTable)column.getTable()).getSASTableName() + ".";
				}
			}
			else if (longName && column.getTable() instanceof ExternalTable) {
				if (complexTokenName) {
					result = "'" + column.getTable().getName() + "'n.";
				}
				else {
					result = column.getTable().getName() + ".";
				}
			}
			
			if (complexTokenName)
				result = result + "'" + column.getSASColumnName() + "'n";
			else			
				result = result + column.getSASColumnName();
		}
		else if (object != null) {
			result = object.getName();
		}
		
		return result;
	}
	
	/**
	   * Sets ServerContext, because it is needed to retrieve client libraries.
	   */
	public static void setServer(ServerContext n) {
		// The value is kept in a static field, so it applies to every later call in the process.
		s_Server =  n;
	}

	/**
	 * Used for whole-word matching and for telling markers apart from indexing brackets.
	 */
	private static boolean isWordChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_';
	}


	
	/**
	 * A run of expression text with a flag saying whether it may still be replaced. foundMatch
	 * replaces the text at most once.
	 */
	private static class Token {
		
		private boolean m_Possible = false;
		private String m_Text;
		
		Token(boolean possible, String string) {
			m_Possible = possible;
			m_Text = string;
		}
		
		boolean canSubstitute() {
			return m_Possible;
		}
		
		String getText() {
			return m_Text;
		}
		
		void addString(String str) {
			
			m_Text = m_Text + str;
		}
		
		void foundMatch(String str) {
			// there was a match, but convert only if we're treating this token as a possible substitution
			if (m_Possible) {					
				m_Text = str;
				m_Possible = false;
			}
		}		
	}
}
