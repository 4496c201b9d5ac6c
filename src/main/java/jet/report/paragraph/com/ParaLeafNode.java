package jet.report.paragraph.com;

//This is a basic Paragraph node which has not text info and noting style info
public interface ParaLeafNode extends ParaNode {
        
}
