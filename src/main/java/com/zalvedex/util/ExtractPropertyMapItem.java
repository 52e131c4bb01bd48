/*
 * Plain value holder: every field has a getter and setter that store or return it unchanged, with
 * no validation, no defaults beyond Java's zero and null, and no links between fields.
 */
package com.zalvedex.util;

/**
   An ExtractPropertyMapItem holds the settings of a single item of an extract property map.
   @see PropertySet
   @see ExtractPropertyFileProcessor
   This class provides no behavior other than storage
*/

public class ExtractPropertyMapItem{
   /**
    * Fields are package-private, so other classes in this package can read or change them directly
    * without the setters.
    */
   int sequenceNumber;
	 String sourceColumn;
	 String displayName;
	 /**
	  * No check that startPosition is at most endPosition; both start at 0.
	  */
	 int startPosition;
	 int endPosition;
	 String formatMask;
	 String transformClassName;
	 /**
	  * Stored independently of transformClassName; setting one does not set or load the other.
	  */
	 TextConverter transformer;
	 String staticValue;
	 /**
	  * Any int is accepted; no set of allowed type codes is enforced here.
	  */
	 int mapItemType;
	 /**
	  * Kept apart from transformParameters; nothing here keeps it equal to that array's length.
	  */
	 int parameterCount;
	 TransformParameter[] transformParameters;
	 String justify;
	 String fill;
	 
	 public int getSequenceNumber(){
		 return sequenceNumber;
	 }
	 
	 public void setSequenceNumber(int inNumber){
		 sequenceNumber = inNumber;
	 }
	 
	 public String getSourceColumn(){
		 return sourceColumn;
	 }
	 
	 public void setSourceColumn(String inColumn){
		  sourceColumn = inColumn;
	 }
	 
	 public String getDisplayName(){
		 return displayName;
	 }
	 
	 public void setDisplayName(String inName){
		 displayName = inName;
	 }
	 
	 public int getStartPosition(){
		 return startPosition;
	 }
	 
	 public void setStartPosition(int inPosition){
		 startPosition = inPosition;
	 }
	 
	 public int getEndPosition(){
		 return endPosition;
	 }
	 
	 public void setEndPosition(int inPosition){
		 endPosition = inPosition;
 	 }
	 
	 public String getFormatMask(){
		 return formatMask;
	 }
	 
	 public void setFormatMask(String inMask){
		 formatMask = inMask;
	 }
	 
	 public String getTransformClassName(){
		 return transformClassName;
	 }
	 
	 public void setTransformClassName(String inName){
		 transformClassName = inName;
	 }
	 
	 public TextConverter getTransformer(){
		 return transformer;
	 }
	 public void setTransformer(TextConverter inTransformer){
		 transformer = inTransformer;
	 }
	 
	 public String getStaticValue(){
		 return staticValue;
	 }
	 
	 public void setStaticValue(String inValue){
		 staticValue = inValue;
	 }
	 
	 public int getMapItemType(){
		 return mapItemType;
	 }
	 
	 public void setMapItemType(int inMapItemType){
		 mapItemType = inMapItemType;
	 }
	 
	 public int getParameterCount(){
		 return parameterCount;
	 }
	 
	 public void setParameterCount(int inParamCount){
		 parameterCount = inParamCount;
	 }
	 
	 /**
	  * Returns the stored array itself, so changing its elements changes this item.
	  */
	 public TransformParameter[] getTransformParameters(){
		 return transformParameters;
	 }
	 
	 /**
	  * Keeps the caller's array reference rather than a copy.
	  */
	 public void setTransformParameters(TransformParameter[] inParams){
		 transformParameters = inParams;
	 }
	 
	 public String getJustify(){
		 return justify;
	 }
	 
	 public void setJustify(String inJustify){
		 justify = inJustify;
	 }
	 
	 public String getFill(){
		 return fill;
	 }
	 
	 public void setFill(String inFill){
		 fill = inFill;
	 }
	 
}
