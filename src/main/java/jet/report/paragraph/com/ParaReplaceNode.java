package jet.report.paragraph.com;

//This is a paragraph node save the Fragments of key word of formula
public interface ParaReplaceNode extends ParaNode {

}
