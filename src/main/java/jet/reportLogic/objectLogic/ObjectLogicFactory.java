/*
 * Holds one shared instance of each object-logic implementation and hands it out through static
 * getters, so every caller of a getter receives the same object. All instances are built eagerly
 * during class initialization, in declaration order. Some implementations, such as the
 * multi-value-container and OLE logic, read other instances from this class in their own field
 * initializers, so the order of the fields below matters. The class has no instance state of its
 * own.
 */
package jet.reportLogic.objectLogic;

/**
 * Factory class used to dispatch different kinds of logic instances.
 *
 */
 public class ObjectLogicFactory {
	private static final SimpleComponentLogic simpleComponentLogic = new SimpleComponentLogicImpl();
	/**
	 * Must stay declared above the OLE logic field, because OLEObjectLogicImpl copies this
	 * reference when it is constructed. A static final field read before its initializer runs is
	 * still null.
	 */
	private static final BasicComponentLogic basicComponentLogic = new BasicComponentLogicImpl();
	private static final DataSetLogic dataSetLogic = new DataSetLogicImpl();
	private static final DataContainerLogic dataContainerLogic = new DataContainerLogicImpl();
	private static final CrosstabLogic crosstabLogic = new CrosstabLogicImpl();
	private static final SectionObjectLogic sectionObjectLogic = new SectionObjectLogicImpl();
	private static final EventActionLogic eventActionLogic = new EventActionLogicImpl();
	private static final FormLogic formLogic = new FormLogicImpl();
	/**
	 * Must stay declared above the multi-value-container field, whose implementation copies this
	 * reference from getModeRendererLogic() at construction.
	 */
	private static final ModeRendererLogic modeRendererLogic = new ModeRendererLogicImpl();
	/**
	 * Shared by all callers, so the mode-renderer reference it caches is shared too.
	 */
	private static final MultiValueContainerLogic multiValueContainerLogic = new MultiValueContainerLogicImpl();
	private static final  OLEObjectLogic oleObjectLogic = new OLEObjectLogicImpl();
	private static final ReportLogic reportLogic = new ReportLogicImpl();
	private static final ReportSetLogic reportSetLogic = new ReportSetLogicImpl();
	private static final SubReportLogic subReportLogic = new SubReportLogicImpl();
	private static final TableLogic tableLogic = new TableLogicImpl();
	private static final TabularLogic tabularLogic = new TabularLogicImpl();
	private static final ViewLogic viewLogic = new ViewLogicImpl();
	private static final ParagraphLogic paragraphLogic = new ParagraphLogicImpl();
	private static final PageLogic pageLogic = new PageLogicImpl();
	private static final ChartComponentLogic chartComponentLogic = new ChartComponentLogicImpl();
	private static final ResourceLogic resourceLogic = new ResourceLogicImpl();
	private static final MapLogic mapLogic = new MapLogicImpl();	
	/**
	 * This field and the next are typed as implementation classes, but their getters widen them to
	 * ConditionalFormattingLogic and OnTheFlyFormulaMeasureLogic, so callers see only the
	 * interfaces.
	 */
	private static final ConditionalFormattingLogicImpl conditionalFormattingLogic = new ConditionalFormattingLogicImpl();
	private static final OnTheFlyFormulaMeasureLogicImpl onTheFlyFormulaMeasureLogic = new  OnTheFlyFormulaMeasureLogicImpl();
	private static final NLSLogic nlsLogic = new NLSLogicImpl();
	private static final ControlObjectLogic controlObjectLogic = new ControlObjectLogicImpl();
	private static final GMapLogic gMapLogic = new GMapLogicImpl();
	private static final VCTObjectLogic vctObjectLogic = new VCTObjectLogicImpl();
	private static final OnScreenFilterLogic onScreenFilterLogic = new OnScreenFilterLogicImpl();
	private static final OnTheFlyParameterLogic onTheFlyParameterLogic = new OnTheFlyParameterLogicImpl();
	
	/**
	* @return Returns the basicComponentLogic.
	*/
	public static final BasicComponentLogic getBasicComponentLogic() {
		// Returns the same instance on every call; OLEObjectLogicImpl caches this same object, so
		// both paths reach one instance.
		return basicComponentLogic;
	}
	/**
	* @return Returns the pageLogic.
	*/
	public static final PageLogic getPageLogic() {
		return pageLogic;
	}
	/**
	 * @return Returns the crosstabLogic.
	 */
	public static final CrosstabLogic getCrosstabLogic() {
		return crosstabLogic;
	}
	/**
	 * @return Returns the dataContainerLogic.
	 */
	public static final DataContainerLogic getDataContainerLogic() {
		return dataContainerLogic;
	}
	/**
	 * @return Returns the eventActionLogic.
	 */
	public static final EventActionLogic getEventActionLogic() {
		return eventActionLogic;
	}
	/**
	 * @return Returns the formLogic.
	 */
	public static final FormLogic getFormLogic() {
		return formLogic;
	}
	/**
	 * @return Returns the modeRendererLogic.
	 */
	public static final ModeRendererLogic getModeRendererLogic() {
		// The same instance that MultiValueContainerLogicImpl stores in its own field when it is
		// built.
		return modeRendererLogic;
	}
	/**
	 * @return Returns the multiValueContainerLogic.
	 */
	public static final MultiValueContainerLogic getMultiValueContainerLogic() {
		return multiValueContainerLogic;
	}
	/**
	 * @return Returns the oleObjectLogic.
	 */
	public static final OLEObjectLogic getOleObjectLogic() {
		return oleObjectLogic;
	}
	/**
	 * @return Returns the reportLogic.
	 */
	public static final ReportLogic getReportLogic() {
		return reportLogic;
	}
	/**
	 * @return Returns the reportSetLogic.
	 */
	public static final ReportSetLogic getReportSetLogic() {
		return reportSetLogic;
	}
	/**
	 * @return Returns the sectionObjectLogic.
	 */
	public static final SectionObjectLogic getSectionObjectLogic() {
		return sectionObjectLogic;
	}
	/**
	 * @return Returns the simpleComponentLogic.
	 */
	public static final SimpleComponentLogic getSimpleComponentLogic() {
		return simpleComponentLogic;
	}
	/**
	 * @return Returns the subReportLogic.
	 */
	public static final SubReportLogic getSubReportLogic() {
		return subReportLogic;
	}
	/**
	 * @return Returns the tableLogic.
	 */
	public static final TableLogic getTableLogic() {
		return tableLogic;
	}
	/**
	 * @return Returns the tabularLogic.
	 */
	public static final TabularLogic getTabularLogic() {
		return tabularLogic;
	}
	/**
	 * @return Returns the viewLogic.
	 */
	public static final ViewLogic getViewLogic() {
		return viewLogic;
	}
	
	/**
	* @return Returns the paragraphLogic.
	*/
	public static final ParagraphLogic getParagraphLogic() {
		return paragraphLogic;
	}
	
	/**
	* @return Returns the dataSetLogic.
	*/
	public static final DataSetLogic getDataSetLogic() {
		return dataSetLogic;
	}
	
	public static final ChartComponentLogic getChartComponentLogic() {
		return chartComponentLogic;
	}
	
	public static final ResourceLogic getResourceLogic() {
		return resourceLogic;
	}
	
	public static final MapLogic getMapLogic() {
		return mapLogic;
	}
	
	/**
	 * The return type widens the implementation-typed field to its interface.
	 */
	public static final ConditionalFormattingLogic getConditionalFormattingLogic() {
		return conditionalFormattingLogic;
	}
	
	public static final OnTheFlyFormulaMeasureLogic getOnTheFlyFormulaMeasureLogic() {
		return onTheFlyFormulaMeasureLogic;
	}

	public static final NLSLogic getNLSLogic() {
		return nlsLogic;
	}
	
	public static final ControlObjectLogic getControlObjectLogic() {
		return controlObjectLogic;
	}
	
	public static final GMapLogic getGMapLogic(){
		return gMapLogic;
	}
	
	/**
	 * The getter's name is shorter than the field's, but it returns the same shared VCTObjectLogic
	 * instance.
	 */
	public static final VCTObjectLogic getVCTLogic(){
		return vctObjectLogic;
	}
	
	public static final OnScreenFilterLogic getOnScreenFilterLogic() {
		return onScreenFilterLogic;
	}
	
	/**
	 * Like every getter here, it returns the field as built at class initialization. The value is
	 * non-null once that initialization has finished, but it can still be null if read from
	 * another logic's constructor before this field is assigned.
	 */
	public static final OnTheFlyParameterLogic getOnTheFlyParameterLogic() {
		return onTheFlyParameterLogic;
	}
	
}
