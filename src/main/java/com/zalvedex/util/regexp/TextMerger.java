/*
 * Substitutes parameter values into text. Each map key becomes a Jakarta Regexp pattern, "$" + key
 * by default or a caller-supplied prefix + key + suffix, and every match is replaced by that key's
 * value. Keys are applied one at a time in the map's iteration order, each on the output of the
 * previous substitution. Instance methods keep a parameter map and delegate to the static
 * two-argument form.
 */
package com.zalvedex.util.regexp;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

public class TextMerger {

    /**
     * Keys and values must be Strings, since mergeText casts both and throws ClassCastException
     * otherwise.
     */
    Map mParameters = new HashMap();

    public Map getParameters(){
        return mParameters;
    }

    /**
     * A null argument becomes an empty map, so the merge methods see an empty map rather than
     * null.
     */
    public void setParameters(Map params) {
        if (params != null) {
            mParameters = params;
        } else {
            mParameters = new HashMap();
        }
    }

    public void addParameter(String key, String value){
        getParameters().put(key, value);
    }

    public void removeParameter(String key){
        getParameters().remove(key);
    }

    TextMerger(){}

    /**
     * A null or empty map keeps the default empty HashMap. A non-empty map is stored by reference,
     * so later changes to the caller's map affect merging.
     */
    TextMerger(Map params){
        if (params != null && params.size() > 0) {
            setParameters(params);
        }
    }

    public String mergeText(String contentText) {
        return TextMerger.mergeText(contentText, getParameters());
    }

    /**
     * Returns the input unchanged when the map is null or empty. Keys go into the pattern
     * unescaped, so regex metacharacters in a key act as syntax. A key whose pattern fails to
     * compile is reported on stdout and skipped, and the other keys still apply. Example: with
     * param2=value2, "blah $param2di" becomes "blah value2di".
     */
    public static String mergeText(String contentText, Map paramsMap) {

                String mergedText = contentText;

                if (paramsMap != null && paramsMap.size() > 0) {
                    // For each key-value pair: replace "$key" in the
                    // contentText with the value.
                    Iterator keyItr = paramsMap.keySet().iterator();

                    while (keyItr.hasNext()) {
                        String key = (String)keyItr.next();
                        String val = (String)paramsMap.get(key);

                        try {
                            // The backslash makes "$" literal; unescaped it would be an
                            // end-of-input anchor.
                            RE re = new RE("\\$" + key);
                            mergedText = re.subst(mergedText, val);
                        } catch (org.apache.regexp.RESyntaxException rese) {
                            System.out.println("TextMerger.mergeText RESyntaxException for key ("+ key + "):  " + rese.getMessage());
                        }
                    }
                }

                return mergedText;
    }

    /**
     * Same loop as the two-argument form, but prefix and suffix are used as raw regex, so a
     * literal "$" in the prefix must be written "\\$".
     */
    public static String mergeText(String contentText, Map paramsMap, String prefix, String suffix) {
        
                String mergedText = contentText;
        
                if (paramsMap != null && paramsMap.size() > 0) {
                    // For each key-value pair: replace matches of the
                    // pattern prefix + key + suffix in the contentText
                    // with the value.
                    Iterator keyItr = paramsMap.keySet().iterator();
        
                    while (keyItr.hasNext()) {
                        String key = (String)keyItr.next();
                        String val = (String)paramsMap.get(key);
        
                        try {
                            RE re = new RE(prefix + key + suffix);
                            mergedText = re.subst(mergedText, val);
                        } catch (org.apache.regexp.RESyntaxException rese) {
                            System.out.println("TextMerger.mergeText RESyntaxException for key ("+ key + "):  " + rese.getMessage());
                        }
                    }
                }
        
                return mergedText;
    }

    /**
     * In the sample text "$param2" is replaced twice and "$param1" once; param3 to param5 match
     * nothing and leave the text as it is.
     */
    public static void main(String[] args) {
        HashMap testParams = new HashMap();
        testParams.put("param1", "value1");
        testParams.put("param2", "value2");
        testParams.put("param3", "value3");
        testParams.put("param4", "value4");
        testParams.put("param5", "value5");

        TextMerger test = new TextMerger(testParams);

        String result = test.mergeText("blah $param2di blah lbah \nfs;flk$param1asdfk;asf\n\nasfls;d$param2fs;f;");

        System.out.println("\n" + result);

    }
}
