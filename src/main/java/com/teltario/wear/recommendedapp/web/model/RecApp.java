/*
 * Holds one recommended app read from an XML feed. parseRecApp expects the parser on an app start
 * tag; it takes the index and type attributes, then the text of the name, package, imgurl and
 * description children, and stops at the matching end tag. compareTo orders apps by ascending
 * index, and toString writes the fields back as an app element. The setters are protected, so only
 * this package and subclasses can fill the fields.
 */
package com.teltario.wear.recommendedapp.web.model;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RecApp implements Comparable<RecApp> {
    
    //
    // constants area
    //
   public static final String APP_TYPE_WATCH = "watch";
   public static final String APP_TYPE_PHONE = "phone";
   
   //
   // member variables area
   //
   
   private String mType;
   private String mAppName = null;
   private String mPackage = null;
   private String mImageName;
   private String mAppDescription;
   private int mIndex;
   
   
   //
   // constructor
   //
   
   public RecApp()
   {
       
   }
   
   //
   // override Methods area
   //
   
    @Override
    public int compareTo(RecApp another) {
        // Subtraction gives ascending order: indices 2 and 5 yield -3, so 2 sorts first.
        return this.mIndex - another.mIndex;
    }
    
    
    //
    // normal methods area
    //
    
    public String getAppDescription() {
        
        return mAppDescription;
    }

    public int getAppIndex() {
        
        return mIndex;
    }

    public String getAppName() {
        return mAppName;
    }
    
    public String getAppType() {
        return mType;
    }

    public String getImageName() {
        return mImageName;
    }

    public String getPackageName() {
        return mPackage;
    }
           
    void parseRecApp(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {

        int parseEvent = xmlPullParser.getEventType();
        
        // tagName tracks the latest start tag, so each TEXT event is credited to the element it
        // sits in.
        String tagName = xmlPullParser.getName();
        

        while (true){
            
            if (parseEvent == XmlPullParser.END_TAG){
                
                if (tagName.equals("app")){
                    break;
                }
            }
        
              else if (parseEvent == XmlPullParser.START_TAG){
                  
                  tagName = xmlPullParser.getName();
                  
                  if (tagName.equals("app")){
                      
                      // Index and type come from attributes of the app element itself.
                      setAppIndex(xmlPullParser.getAttributeValue(null,"index"));
                      setAppType(xmlPullParser.getAttributeValue(null,"type"));
                  }           
              } 
              
              else if (parseEvent == XmlPullParser.TEXT){
    
                  // Whitespace between elements also arrives as TEXT. Clearing tagName at each
                  // inner end tag keeps that whitespace from overwriting a field.
                  if (tagName.equals("name")){
                      
                      setAppName(xmlPullParser.getText());
                  } 
                  
                  else if (tagName.equals("package")){
                      setAppPackage(xmlPullParser.getText());
                      
                  } 
                            
                  else if (tagName.equals("imgurl")){
                             // next() reports a CDATA section as TEXT, so the CDATA that toString
                             // writes is read here as plain text.
                             setImageName(xmlPullParser.getText());
                  } 
                  
                  else if (tagName.equals("description")){
                      setAppDescription(xmlPullParser.getText());
                  }       
              }
              
              // Reaching the app end tag ends the method, and any other end tag clears tagName.
              // The loop has no other exit, so the input must close the app element.
              if  (parseEvent == XmlPullParser.END_TAG){
                  if (xmlPullParser.getName().equals("app")){
                      return;
                  } else {
                      
                      tagName = "";
                  }
              }
              
              parseEvent = xmlPullParser.next();
    }
  }
    
    protected void setAppDescription(String text) {
        mAppDescription = text;
    }

    protected void setAppIndex(int index) {
        mIndex = index;
    }

    /**
     * Trims before parsing, so " 7 " gives 7; "abc" prints a stack trace and leaves mIndex
     * unchanged, which is 0 for a new object.
     */
    protected void setAppIndex(String indexString) {

        try {
            setAppIndex(Integer.parseInt(indexString.trim()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    protected void setAppName(String text) {
        mAppName = text;
    }

    protected void setAppPackage(String text) {
        mPackage = text;
    }

    protected void setAppType(String type){
        mType = type;
    }
    
    protected void setImageName(String text) {
        mImageName = text;
    }

    private static String escapeXml(String text) {
        if (text == null) {
            return null;
        }
        // & is replaced first so the & in the entities added afterwards is not escaped again;
        // a<b&c becomes a&lt;b&amp;c.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
    
    public String toString() {
        StringBuilder builder = new StringBuilder(64);

        builder.append("");

        // Attribute and element text pass through escapeXml, and a null field is written as the
        // text null.
        builder.append("<app type=\"" + escapeXml(mType) + "\" index=\"" + mIndex + "\">");
        builder.append("<name>" + escapeXml(mAppName) + "</name>");
        builder.append("<package>" + escapeXml(mPackage) + "</package>");
        // Image name and description go inside CDATA rather than through escapeXml.
        builder.append("<imgurl><![CDATA[" + mImageName + "]]></imgurl>");
        builder.append("<description><![CDATA["+mAppDescription+"]]></description>");
        builder.append("</app>\n");

        return builder.toString();
    }

}
