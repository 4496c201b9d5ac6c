/*
 * Holds the settings for colouring cells by a summary value: start and end colour names, a
 * matching start and end value range, a reverse flag, colours for null and zero values, and
 * optional centre colours with their fractions. Colour names are stored as strings and turned into
 * Color objects only when read, through ChartRenderTools.mapStringToColor. A null or unmappable
 * name comes back as null. The lists are stored and returned as given, so a caller that changes a
 * returned list changes this object's settings.
 */
package chart.properties;

import chart.graphics.ChartColorPattern;
import chart.util.ChartRenderTools;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class ChartColorBySummaryProperties {
    String startColor, endColor; // color range
    boolean reverse, mapZeroWhite; // if reverse the color order
    /**
     * The value range defaults to 0 to 0, and nothing here requires startVal to be less than
     * endVal.
     */
    float startVal, endVal; // value range
    String summaryName = ""; // name of the summary
    Color nullValueClr; // color for cells without value
    
    String zeroValueClr;
    boolean useWhiteZero;
    boolean useCenterColor;
    /**
     * The centre lists start empty rather than null, but the setters accept any list, null
     * included.
     */
    List centerColor = new ArrayList();
    List centerFraction = new ArrayList();
  
    
    public void setStartColor( String startColor ) {
        this.startColor = startColor;
    }
    
    public void setEndColor( String endColor ) {
        this.endColor = endColor;
    }
    
    public void setReverse( boolean reverse ) { 
        this.reverse = reverse;
    }
    
    /**
     * Sets mapZeroWhite, which is a separate field from useWhiteZero. Setting one flag does not
     * change the other.
     */
    public void setMapZeroToWhite( boolean mapZeroToWhite ) {
        this.mapZeroWhite = mapZeroToWhite;
    }
    
    public String getStartColor() {
        return startColor;
    }
    
    public String getEndColor() {
        return endColor;
    }
    
    public boolean getReverse() {
        return reverse;
    }
    
    public boolean getMapZeroToWhite() {
        return mapZeroWhite;
    }
    
    /**
     * Gives null rather than a pattern when the name is null or cannot be mapped, so callers must
     * check the result before using it.
     */
    public ChartColorPattern getStartColorPattern() {
        Color color = toColor( startColor );
        if ( color == null )
            return null;
        return new ChartColorPattern(color);
    }

    public ChartColorPattern getEndColorPattern() {
        Color color = toColor( endColor );
        if ( color == null )
            return null;
        return new ChartColorPattern(color);
    }
    
    public Color getStartColorObject() {
        return toColor(startColor);
    }

    public Color getEndColorObject() {
        return toColor(endColor);
    }
    
    public void setStartValue( float start ) {
        startVal = start;
    }

    public void setEndValue( float end ) {
        endVal = end;
    }
    
    public float getStartValue() {
        return startVal;
    }
    
    public float getEndValue() {
        return endVal;
    }
    
    // maps a color name to a Color, or null when it cannot be mapped
    private Color toColor(String name) {
        if ( name == null )
            return null;
        // Catching Exception also catches runtime exceptions from the mapping, so a bad colour
        // name never escapes from the colour getters.
        try {
            return ChartRenderTools.mapStringToColor(name);
        } catch (Exception e) {
            return null;
        }
    }
    
    public void setSummaryName( String name ) {
        summaryName = name;
    }
    
    public String getSummaryName( ) {
        return summaryName;
    }
    
    public void setNullValueColor( Color color ) { 
        nullValueClr = color;
    }
    
    public Color getNullValueColor( ) { 
        return nullValueClr;
    }

    public String getZeroValueColor( ) { 
        return zeroValueClr;
    }

    public void setZeroValueColor( String color ) { 
         zeroValueClr = color;
    }
    
    public void setUseWhiteZeroValue( boolean useWhite ) {
        useWhiteZero = useWhite;
    }

    public boolean getUseWhiteZeroValue( ) {
        return useWhiteZero;
    }

    public void setUseCenterColor( boolean center ) {
        useCenterColor = center;
    }

    public void setCenterColors( List colors ) {
        centerColor = colors;
    }

    public void setCenterColorFractions( List fractions ) {
        centerFraction = fractions;
    }

    public boolean getUseCenterColor( ) {
        return useCenterColor;
    }

    public List getCenterColors( ) {
        return centerColor;
    }

    public List getCenterColorFractions( ) {
        return centerFraction;
    }
}
