package jet.export.excel.imp.xls;

class ShapeStore {
    private ShapesInfo shape;
    private LocInfoImp loc;

    ShapeStore(ShapesInfo shape,LocInfoImp loc){
        this.shape = shape;
        this.loc = loc;
    }
    
    ShapesInfo getShape(){
        return shape;
    }
    LocInfoImp getLoc(){
        return loc;
    }
}
