/*
 * A plain mutable holder for a box's x and y position, which GridBoxes indexes.
 */
package jet.export.rtf;

class GridBox
{
    int x;
    int y;
}
