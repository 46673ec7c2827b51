/*
 * Tests strings against regular expressions. Most methods use String.matches, which must cover the
 * whole string, and they throw on null.
 */
package frameworks.base.vendors.utility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyBoolean {
	
	public static final boolean isNumber(String value){
		// The escaped "." matches only a literal dot, so "1.2" passes but "1x2" does not.
		return  value.matches("-?\\d+(\\.\\d+)?");
	}
	
	public static final boolean isText(String value){
		return  value.matches("-?[A-zA-Z]+(.\\s+)?");
	}

	public static final boolean isValue(String value){
		return value != null && value.length() > 0;
	}
	
	/**
	 * Upper-cases first, so "true" and "False" both pass.
	 */
	public static final boolean isBoolean(String value){
		value = MyConvert.StringToUppercase(value);
		return value.matches("TRUE|FALSE");
	}
	
	/**
	 * The class covers only 1-9, so "0" and "00" return false.
	 */
	public static final boolean matcherNumber(String value){
		return value.matches(".*[1-9].*");
	}
	
	public static final boolean matcherText(String value){
		return value.matches(".*[A-Za-z].*");
	}
	
	/**
	 * find succeeds on any one character outside letters, digits and underscore, a space included.
	 */
	public static final boolean matcherSpecialCharacter(String value){
		Pattern p = Pattern.compile("\\W"); 
	    Matcher m = p.matcher(value);
	    return m.find();
	}
}
