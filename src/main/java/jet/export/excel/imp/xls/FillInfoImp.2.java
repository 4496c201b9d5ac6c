package jet.export.excel.imp.xls;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jet.export.excel.api.ColorFillInfo;
import jet.export.excel.api.PatternFillInfo;
import jet.export.excel.imp.xls.chart.AreaFormat;
import jet.export.excel.imp.xls.chart.GradientDescribe;
import jet.export.excel.imp.xls.chart.PatternDescribe;
import jet.export.excel.imp.xls.chart.TextureDescribe;

import util.RandomAccessStream;

/**
 * 这里含有背景相关的所有信息。
 */
public class FillInfoImp extends Object
        implements ColorFillInfo, jet.export.excel.api.GradientInfo, PatternFillInfo
{
    /**
     * Each public constructor sets exactly one kind flag and builds only that kind's helper. The
     * other helpers stay null, so gradient and pattern methods need a fill of their own kind.
     */
    private boolean colorFill;
    private Color   fillColor;
    
    private boolean gradientFill;
    private GradientTempInfo   gradientTempInfo;
    
    private ColorTable colorTable;
    private boolean patternFill;
    private PatternInfo patternInfo;
        
    
    
    /**
     * Sets no kind flag, so isNoFill returns false and getAreaRecords returns an empty list.
     */
    protected FillInfoImp(ColorTable colorTable){
        this.colorTable = colorTable;
    }
    
    /**
     * A null color still counts as a color fill, but isNoFill reports it and it is written with
     * fill style 0. Only a non-null color is added to the color table.
     */
    public FillInfoImp(Color color,ColorTable colorTable)
    {
        this.colorTable = colorTable;
        this.colorFill = true;
        this.fillColor = color;
        if(fillColor != null)
            colorTable.addColor(this.fillColor);
    }
    
    /**
     * dirType picks the shading in getGradientInfo and the record layout in getAreaRecords. Values
     * not listed in those switches fall to their defaults.
     */
    public FillInfoImp(byte dirType,ColorTable colorTable){
        this.colorTable = colorTable;
        this.gradientFill = true;
        gradientTempInfo = new GradientTempInfo(dirType,colorTable);
    }
    
    public FillInfoImp(int foreColor,ColorTable colorTable){
        this.colorTable = colorTable;
        this.patternFill = true;
        patternInfo = new PatternInfo(foreColor,colorTable);
    }
    
        
    public Color getFillColor(){
        return this.fillColor;
    }
    /**
     * Null colors are dropped. Stops stay sorted by pos, and a stop at an existing pos replaces
     * that stop.
     */
    public void addGradientStop(Color color, double percent, double pos){
        if(color != null)
            gradientTempInfo.addStop(color,percent,pos);
    }
    
    /**
     * This changes the stops. An empty gradient gets a white stop at pos 0, and a single stop gets
     * a black stop at pos 100. Both stay for later calls, including getAreaRecords. Example: red
     * alone at 30 becomes red at 30 and black at 100. Other fill kinds return null.
     */
    GradientInfo getGradientInfo(){
        if(isGradientFill()){
            //允许用户只设置一个颜色，默认是白色
            if(this.gradientTempInfo.notAdd())
                addGradientStop(Color.white,100,0);
            //用户设置了一个颜色，则颜色渐变到黑色
            if(gradientTempInfo.onlyOne()){
                addGradientStop(Color.black,100,100);
            }
            byte txDirection = gradientTempInfo.dirType;
            int shadingStyle = 0;
            int variant = 0;
            // Unlisted directions keep shadingStyle 0 and variant 0. Direction 3 sets only the
            // style.
            switch(txDirection){
                case 1:
                    shadingStyle = GradientInfo.DIAGONAL_UP;
                    variant = GradientInfo.STYLE3;
                    break;
                case 2:
                    shadingStyle = GradientInfo.HORIZONAL;
                    variant = GradientInfo.STYLE3;
                    break;
                case 3:
                    shadingStyle = GradientInfo.DIAGONAL_DOWN;
                    break;
                case 4:
                    shadingStyle = GradientInfo.VERTICAL;
                    variant = GradientInfo.STYLE3;
                    break;
                case 9:
                    shadingStyle = GradientInfo.FROM_CORNER;
                    variant = GradientInfo.STYLE4;
                    break;
                case 10:
                    shadingStyle = GradientInfo.FROM_CORNER;
                    variant = GradientInfo.STYLE3;
                    break;
                case 11:
                    shadingStyle = GradientInfo.FROM_CENTER;
                    variant = GradientInfo.STYLE3;
                    break;
                case 12:
                    shadingStyle = GradientInfo.FROM_CORNER;
                    variant = GradientInfo.STYLE2;
                    break;
                case 13:
                    shadingStyle = GradientInfo.FROM_CORNER;
                    variant = GradientInfo.STYLE1;
                    break;
                default:
                    break;
            }
            //当只有两个颜色时，我们通过设置其为中间对称得到不同的背景。注释：  串行渐变不通过串行来表现，而是通过对称渐变来表现的；
            if(txDirection <= 4)
                if(gradientTempInfo.isHalf())
                    variant = GradientInfo.STYLE3;    
            // color2 is the first stop whose color differs from the first stop, which is not
            // always the last stop. For red, blue, red it is blue.
            GradientInfo info = new GradientInfo(shadingStyle,variant);
            info.setColor1(gradientTempInfo.getFirstColor());
            info.setColor2(gradientTempInfo.getLastColor());
            return info;
        }
        return null;
    }
    
    public void setBackColor(Color color){
        this.patternInfo.setBackColor(color);
    }

    public void setForeColor(Color color){
        this.patternInfo.setForeColor(color);
    }
    
    public PatternInfo getPattern(){
        return this.patternInfo;
    }

    /**
     * Per-fill stop list. Each stop's color is registered in the shared color table when the stop
     * is added.
     */
    class GradientTempInfo{
        byte dirType;
        private ColorTable colorTable;
        List stops = new ArrayList();
        
        public GradientTempInfo(byte dirType,ColorTable table){
            this.dirType = dirType;
            this.colorTable = table;
        }
        
        /**
         * Counts only when there are exactly three stops and the outer colors are equal by
         * equals(). Percents are ignored.
         */
        public boolean isHalf(){
            if(stops.size() == 3){
                if( ((StopInfo)stops.get(0)).color.equals(((StopInfo)stops.get(2)).color))
                    return true;
            }
            return false;
        }

        /**
         * Needs at least one stop. Scans forward for the first color change: red, blue, green
         * gives blue, and if all colors match it gives the first color.
         */
        public Color getLastColor(){
            Color color =((StopInfo)stops.get(0)).color;
            for(int i = 1; i < stops.size();i++){    
                StopInfo info = (StopInfo)stops.get(i);
                if(!color.equals(info.color)){
                    color = info.color;
                    break;
                }
            }
            return color;
        }

        public Color getFirstColor(){
             return ((StopInfo)stops.get(0)).color;
        }
        public double getFirstPercent(){
             return ((StopInfo)stops.get(0)).percent;
        }
        
        /**
         * Same scan as getLastColor. Returns the percent of that stop, or the first stop's percent
         * when all colors match.
         */
        public double getLastPercent(){
            Color color =((StopInfo)stops.get(0)).color;
            double percent = ((StopInfo)stops.get(0)).percent;
            for(int i = 1; i < stops.size();i++){    
                StopInfo info = (StopInfo)stops.get(i);
                if(!color.equals(info.color)){
                    color =info.color;
                    percent = info.percent;
                    break;
                }
            }
            return percent;
        }

        public boolean notAdd(){
            return stops.size() == 0;
        }
        public boolean onlyOne(){
            return stops.size() == 1;
        }

        /**
         * Keeps stops in ascending pos with no two at the same pos. With stops at 0 and 100,
         * adding one at 50 inserts it at index 1, and adding another at 50 overwrites it. The
         * color goes into the table even when it replaces a stop.
         */
        void addStop(Color color,double percent,double pos){
            boolean last = true;
            StopInfo s= new StopInfo(color, percent,pos);
            colorTable.addColor(color);
            for(int i = 0; i < stops.size();i++){
                StopInfo info = (StopInfo)stops.get(i);
                if(s.pos < info.pos){
                    stops.add(i,s);
                    last = false;
                    break;
                }else if(s.pos == info.pos){
                    stops.set(i,s);
                    last = false;
                    break;
                }
            }
            if(last)
                stops.add(s);
        }
    }

    class StopInfo{
        double pos;
        Color color;
        double percent;
        
        StopInfo(Color color,double percent,double pos){
            this.color = color;
            this.percent = percent;
            this.pos = pos;
        }
    }


    public boolean isPatternFill(){
        return this.patternFill;
    }
    public boolean isColorFill(){
        return colorFill;
    }
    public boolean isGradientFill(){
        return gradientFill;
    }
    public boolean isTexture(){
        return false;
    }
    public boolean isPictureFill(){
        return false;
    }
    public TextureInfo getTexture(){
        return null;
    }
    /**
     * Only a color fill with a null color counts as no fill. Gradient and pattern fills never do.
     */
    public boolean isNoFill(){
        if(isColorFill()){
            return fillColor == null;
        }
        return false;
    }
    
    /**
     * Transparency is not stored; all three setters ignore their argument.
     */
    public void setTransparency(double transparency){
    }

    public void setBackTransparency(double transparency){
    }
    
    public void setForeTransparency(double transparency){
    }
        
    /**
     * A color fill gives one AreaFormat. Gradient and pattern fills give an AreaFormat followed by
     * a describe record. round is passed to each AreaFormat.
     */
    public List getAreaRecords(boolean round)throws IOException{
        List areaList = new ArrayList();

        if(isColorFill()){
            int fillStyle = 0;//没背景
            if(this.fillColor != null)
                fillStyle = 1;
            AreaFormat format = new AreaFormat(this.fillColor,null,(short)fillStyle,colorTable);
            format.setIsRound(round);
            areaList.add(format);
        }else if(isGradientFill()){
            int[] data = new int[29];
            // Both equal toFixed(1.0f), which is 65536. For gradients they are overwritten below
            // from the stop percents.
            data[2] = 65536;
            data[4] = 65536;
            data[5] = 268435700;
            
            // The white stop added here has percent 0, not the 100 that getGradientInfo uses, and
            // it stays in the list.
            if(this.gradientTempInfo.stops.size() == 0)
                addGradientStop(Color.white,0,0);
               
            Color fc = ((StopInfo)gradientTempInfo.stops.get(0)).color;
            double fp = ((StopInfo)gradientTempInfo.stops.get(0)).percent;
            Color lc = null;
            double lp = 0;
            int gtype = 1;
            List cpos = null;
            int size = gradientTempInfo.stops.size();
            // One stop pairs with black. Two stops use the second stop. Three stops whose outer
            // stops share the Color object and percent give a symmetric gradient through the
            // middle stop. Any other case with three or more stops writes an explicit color
            // position list.
            if(size > 1){
                if(size == 2){
                    lc = ((StopInfo)gradientTempInfo.stops.get(1)).color;
                    lp = ((StopInfo)gradientTempInfo.stops.get(1)).percent;
                    gtype = 2;
                }else if(size == 3){
                    StopInfo firstStop = ((StopInfo)gradientTempInfo.stops.get(0));
                    StopInfo lastStop = ((StopInfo)gradientTempInfo.stops.get(2));
                    // Colors are compared by reference, so equal but distinct Color objects take
                    // the position-list branch.
                    if(firstStop.color == lastStop.color && firstStop.percent == lastStop.percent){
                         
                        lc = ((StopInfo)gradientTempInfo.stops.get(1)).color;
                        lp = ((StopInfo)gradientTempInfo.stops.get(1)).percent;
                        gtype = 3;
                    }else{
                        lc = lastStop.color;
                        lp = lastStop.percent;
                        gtype = 3;
                        cpos = new ArrayList();
                        cpos.add(new ColorPos(firstStop.color,firstStop.pos));
                        StopInfo centerStop = ((StopInfo)gradientTempInfo.stops.get(1));
                        cpos.add(new ColorPos(centerStop.color,centerStop.pos));
                        cpos.add(new ColorPos(lastStop.color,lastStop.pos));
                    }
                }else{          
                    lc = ((StopInfo)gradientTempInfo.stops.get(size-1)).color;
                    lp = 0;
                    gtype = 3;
                    cpos = new ArrayList();
                    for(int j = 0;j< size ;j++){
                        StopInfo s = ((StopInfo)gradientTempInfo.stops.get(j));
                        cpos.add(new ColorPos(s.color,s.pos));
                    }
                }
                    
            }else{
                lc = Color.black;
                lp = 0;
                gtype = 1;
            }
            
            AreaFormat flt = new AreaFormat(fc,lc,(short)0x01,colorTable);
            flt.setIsRound(round);
            areaList.add(flt);
            data[1] = toColorInt(fc);
            // Percent p becomes the 16.16 value of (100 - p) / 100: 0 gives 65536, 50 gives 32768
            // and 100 gives 0.
            data[2] = toFixed((float)((100.0 - fp)/100.0));
            data[3] = toColorInt(lc);
            data[4] = toFixed((float)((100.0 - lp)/100.0));
            
            // For directions 1 to 4, data[12] gets 50 or -50 only in the symmetric three-stop case
            // (gtype 3, no position list). Unlisted directions, including 11, take the default
            // layout.
            switch(gradientTempInfo.dirType){
                case 1:
                    data[0] = 7;
                    data[11] = -8847360;
                    if(gtype == 3 && cpos == null)
                        data[12] = -50;
                    else data[12] = 100;
                    break;
                case 2:
                    data[0] = 7;
                    data[11] = 0;
                    if(gtype == 3 && cpos == null)
                        data[12] = 50;
                    else data[12] = 100;
                    break;
                case 3:
                    data[0] = 7;
                    data[11] = -2949120;
                    if(gtype == 3 && cpos == null)
                        data[12] = -50;
                    else data[12] = 0;
                    break;
                case 4:
                    data[0] = 7;
                    data[11] = -5898240;
                    if(gtype == 3 && cpos == null)
                        data[12] = -50;
                    else data[12] = 100;
                    break;
                case 9:
                    data[0] = 5;
                    data[11] = 0;
                    data[12] = 100;
                    data[13] = 65536;
                    data[14] = 65536;
                    data[15] = 65536;
                    data[16] = 65536;
                    break;            
                case 10:
                    data[0] = 5;
                    data[11] = 0;
                    data[12] = 100;
                    data[14] = 65536;
                    data[16] = 65536;
                    break;            
                case 13:
                    data[0] = 5;
                    data[11] = 0;
                    data[12] = 100;
                    break;            
                case 12:
                    data[0] = 5;
                    data[11] = 0;
                    data[12] = 100;
                    data[13] = 65536;
                    data[15] = 65536;
                    break;            
                default:
                    data[0] = 6;
                    data[11] = 0;
                    data[12] = 100;
                    data[13] = 32768;
                    data[14] = 32768;
                    data[15] = 32768;
                    data[16] = 32768;
                    break;
            }
            data[28] = 0x40000003;
            GradientDescribe des = new GradientDescribe(data,this.colorTable);
            // Blob: the entry count twice, then 8, matching the two ints written per stop, then
            // each stop's color int and 16.16 position.
            if(cpos != null){
                int size1 = cpos.size();
                
                Tool t = new Tool();
                RandomAccessStream stream = new RandomAccessStream();
                t.writeShort(stream,size1);
                t.writeShort(stream,size1);
                t.writeShort(stream,8);
                for(int j = 0; j < cpos.size();j++){
                    ColorPos pos = (ColorPos)cpos.get(j);
                    t.writeInt(stream,toColorInt(pos.color));
                    t.writeInt(stream,pos.pos);
                }
                byte[] bb = stream.close();
                data[23] = bb.length;
                des.addAnotherContent(bb);
            }
            areaList.add(des);
        }else if(isPatternFill()){
            int[] data = new int[29];
            data[0] = 1;
            data[2] = 65536;
            data[4] = 65536;
            data[5] = 268435700;
            data[6] = 105;
            PatternInfo patternInfo = getPattern();
            Info info = patternInfo.getInfo();
            AreaFormat format = new AreaFormat(patternInfo.getColor1(),patternInfo.getColor2(),(short)info.getType(),colorTable);
            format.setIsRound(round);
            areaList.add(format);
            data[7] = info.getNameSize();
            data[1] = format.getIcvFore() + 0x08000000;
            data[3] = format.getIcvBack() + 0x08000000;
            data[28] = 0x40000003;
            areaList.add(new PatternDescribe(data,info.getId(),info.getDescribe(),info.getName(),colorTable));
        }else if(isTexture()){
            int[] data = new int[29];
            data[0] = 2;
            data[2] = 65536;
            data[4] = 65536;
            data[5] = 268435700;
            data[6] = 14953;
            data[7] = 70;
            data[8] = 2;
            TextureInfo textureInfo = getTexture();
            AreaFormat format = new AreaFormat(Color.white,Color.black,(short)1,colorTable);
            format.setIsRound(round);
            areaList.add(format);
            data[1] = format.getIcvFore() + 0x08000000;
            data[3] = format.getIcvBack() + 0x08000000;
            data[28] = 0x40000003;
            areaList.add(new TextureDescribe(data,textureInfo.getData(),textureInfo.getName(),colorTable));
        }
        
        return areaList;
    }
    
    /**
     * pos is given on a 0 to 100 scale and stored as a 16.16 fraction: 50 becomes 32768 and 100
     * becomes 65536.
     */
    class ColorPos{
        int pos;
        Color color;
        ColorPos(Color color,double pos){
            this.pos = toFixed((float)(pos/100.0));
            this.color = color;
        }
    }
    
    class Tool extends Biff{

        public int opcode(){return 0;}
    }
    
    /**
     * Packs as 0x00BBGGRR. r holds blue and b holds red, and + binds before <<. Color(0x12, 0x34,
     * 0x56) gives 0x563412.
     */
    private int toColorInt(Color color){
        int r = color.getBlue() & 0xff;
        int g = color.getGreen() & 0xff;
        int b = color.getRed() & 0xff; 
        return ((r << 8) + g << 8) + b;
    }

    // 16.16 fixed-point value
    private int toFixed(float f){
        // The fraction is truncated, not rounded: 0.7f gives 45875 and 1.0f gives 65536.
        int i = (int)f;
        return (i << 16) + (int)((f-i) * 65536.0F);
    }
   }
