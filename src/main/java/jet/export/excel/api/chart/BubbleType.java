/*
 * A bubble type holding three-value series; setSizeRepresents takes SIZE_REPRESENT_AREA (1) or
 * SIZE_REPRESENT_WIDTH (2).
 */
package jet.export.excel.api.chart;

// Bubble Info
public interface BubbleType extends TypeInfo, Series3VType {
     public final static byte SIZE_REPRESENT_AREA=1;
     public final static byte SIZE_REPRESENT_WIDTH=2;
     
     public void setSizeRepresents(byte type);
}
