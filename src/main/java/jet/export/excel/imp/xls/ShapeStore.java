package jet.export.excel.imp.xls;

/**
 * Holds the Shape info and Location info which will be used to draw a shape.
 */
class ShapeStore
{
    /**
     * Pairs a shape's line and fill data with its anchor; both are stored as given, including
     * null.
     */
    private ShapesInfo shapesInfo = null;
    private LocInfoImp locInfo = null;
    ShapeStore(ShapesInfo shapesInfo, LocInfoImp locInfo)
    {
        this.shapesInfo = shapesInfo;
        this.locInfo = locInfo;
    }

    ShapesInfo getShape()
    {
        return shapesInfo;
    }
    LocInfoImp getLoc()
    {
        return locInfo;
    }
}
