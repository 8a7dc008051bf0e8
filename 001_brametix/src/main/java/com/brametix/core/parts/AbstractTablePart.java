/*
 * Base for parts that show entities in a NatTable with sorting, a filter row, drag-to-group-by,
 * column hiding and optional column grouping. createNatTable builds the layer tree through
 * createLayer. It then attaches the style, sort, filter, group-by and menu configurations and
 * calls configure. After that it hides the group-by region and the filter row, so both start
 * hidden. createLayer wraps the body stack in sort, filter-row, row-header and corner layers
 * inside a grid, and puts a group-by region above the grid. Subclasses supply the column grouping,
 * the label accumulators, the UI bindings, a style configuration and the grouping and filter
 * toggles.
 */
package com.brametix.core.parts;

import com.brametix.core.fonts.AMFontType;
import com.brametix.core.fonts.AMFonts;
import com.brametix.entity.AMEntity;
import com.brametix.resource.AMImages;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.config.AbstractRegistryConfiguration;
import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.config.ConfigRegistry;
import org.eclipse.nebula.widgets.nattable.config.DefaultNatTableStyleConfiguration;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.data.IColumnPropertyAccessor;
import org.eclipse.nebula.widgets.nattable.data.IDataProvider;
import org.eclipse.nebula.widgets.nattable.data.ReflectiveColumnPropertyAccessor;
import org.eclipse.nebula.widgets.nattable.data.convert.DefaultDoubleDisplayConverter;
import org.eclipse.nebula.widgets.nattable.extension.glazedlists.GlazedListsSortModel;
import org.eclipse.nebula.widgets.nattable.extension.glazedlists.filterrow.DefaultGlazedListsFilterStrategy;
import org.eclipse.nebula.widgets.nattable.extension.glazedlists.groupBy.GroupByConfigAttributes;
import org.eclipse.nebula.widgets.nattable.extension.glazedlists.groupBy.GroupByHeaderLayer;
import org.eclipse.nebula.widgets.nattable.extension.glazedlists.groupBy.GroupByHeaderMenuConfiguration;
import org.eclipse.nebula.widgets.nattable.filterrow.FilterIconPainter;
import org.eclipse.nebula.widgets.nattable.filterrow.FilterRowHeaderComposite;
import org.eclipse.nebula.widgets.nattable.filterrow.FilterRowPainter;
import org.eclipse.nebula.widgets.nattable.filterrow.TextMatchingMode;
import org.eclipse.nebula.widgets.nattable.filterrow.config.FilterRowConfigAttributes;
import org.eclipse.nebula.widgets.nattable.grid.data.DefaultColumnHeaderDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.data.DefaultCornerDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.data.DefaultRowHeaderDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.layer.ColumnHeaderLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.CornerLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.DefaultColumnHeaderDataLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.DefaultRowHeaderDataLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.GridLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.RowHeaderLayer;
import org.eclipse.nebula.widgets.nattable.group.ColumnGroupHeaderLayer;
import org.eclipse.nebula.widgets.nattable.group.ColumnGroupModel;
import org.eclipse.nebula.widgets.nattable.hideshow.ColumnHideShowLayer;
import org.eclipse.nebula.widgets.nattable.layer.CompositeLayer;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.layer.ILayer;
import org.eclipse.nebula.widgets.nattable.layer.cell.ColumnOverrideLabelAccumulator;
import org.eclipse.nebula.widgets.nattable.sort.SortHeaderLayer;
import org.eclipse.nebula.widgets.nattable.sort.config.SingleClickSortConfiguration;
import org.eclipse.nebula.widgets.nattable.style.CellStyleAttributes;
import org.eclipse.nebula.widgets.nattable.style.DisplayMode;
import org.eclipse.nebula.widgets.nattable.style.Style;
import org.eclipse.nebula.widgets.nattable.tree.command.TreeCollapseAllCommand;
import org.eclipse.nebula.widgets.nattable.tree.command.TreeExpandAllCommand;
import org.eclipse.nebula.widgets.nattable.ui.binding.UiBindingRegistry;
import org.eclipse.nebula.widgets.nattable.ui.menu.AbstractHeaderMenuConfiguration;
import org.eclipse.nebula.widgets.nattable.ui.menu.HeaderMenuConfiguration;
import org.eclipse.nebula.widgets.nattable.ui.menu.PopupMenuBuilder;
import org.eclipse.nebula.widgets.nattable.ui.menu.VisibleColumnsRemaining;
import org.eclipse.nebula.widgets.nattable.util.GUIHelper;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Grouping, Filter 사용가능한 테이블 Part
 *
 * @param <T>
 */
public abstract class AbstractTablePart<T extends AMEntity> extends AMPart<T>{

	/**
	 * This and the layer fields below are assigned in createNatTable and createLayer; they stay
	 * null until createNatTable has run, and getList, expandAll, collapseAll and the
	 * selection-dependent menu rely on them.
	 */
	protected NatTable natTable;
	protected MyBodyLayerStack<T> bodyLayerStack;
	protected ColumnHeaderLayer columnHeaderLayer;
	protected DataLayer columnHeaderDataLayer;
	protected FilterRowHeaderComposite<T> filterRowHeaderLayer;
	protected GroupByHeaderLayer groupByHeaderLayer;
	protected ColumnHideShowLayer columnHideShowLayer;

	public NatTable getNatTable() {
		return natTable;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<T> getList() {
		// Reads the body stack's event list, so it needs createNatTable to have run first.
		return bodyLayerStack.getEventList();
	}
	

	abstract public void toggleGrouping();
	abstract public void toggleFilter();
	
	public void expandAll(){
		// doCommand passes the command down from the NatTable through its layers until one handles
		// it; here the tree layer in the body stack expands every group node, and collapseAll
		// below is the mirror case.
		getNatTable().doCommand(new TreeExpandAllCommand());
	}

	public void collapseAll(){
		getNatTable().doCommand(new TreeCollapseAllCommand());
	}

	/**
	 * propertyNames fixes the column order and the bean properties read by reflection;
	 * propertyToLabelMap gives each property its header text; prodWidths gives widths by column
	 * position in the same order.
	 */
	public void createNatTable(Composite comp,
									String[] propertyNames,
									Map<String, String> propertyToLabelMap,
									int[] prodWidths){
		ConfigRegistry configRegistry = new ConfigRegistry();
		// The layer tree must exist before the NatTable, because its constructor takes the top
		// layer; passing false turns off auto-configuration, so each configuration is added below
		// and configure is called explicitly at the end.
		CompositeLayer compositeLayer = createLayer(configRegistry, propertyNames,
													propertyToLabelMap,
													prodWidths);
		
		natTable = new NatTable(comp, compositeLayer, false);
		// The registry that createLayer handed to the sort model and the filter strategy is the
		// one the table uses, so the attributes registered by the configurations below reach them.
		natTable.setConfigRegistry(configRegistry);
		
		// 기본 팔레트 
		natTable.addConfiguration(new DefaultNatTableStyleConfiguration());

		// 컬럼 정렬 (Single Button)
		natTable.addConfiguration(new SingleClickSortConfiguration());
		
		// 색깔  입히기
		natTable.addConfiguration(getRegistryConfiguration());
	
		// 필터차 커스텀
		natTable.addConfiguration(new FilterRowCustomConfiguration(){
			// super runs first, so the filter painter and the column-2 settings stay registered,
			// and then a background style is added for cells labelled FILTER_ROW.
			@Override
			public void configureRegistry(IConfigRegistry configRegistry) {
				super.configureRegistry(configRegistry);
				//post process the filter row to set a different color than the regular body cells
				Style rowStyle = new Style();
				rowStyle.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR, GUIHelper.getColor(197, 212, 231));
				configRegistry.registerConfigAttribute(
										CellConfigAttributes.CELL_STYLE, rowStyle, 
										DisplayMode.NORMAL, 
										"FILTER_ROW");

			}
		});
		
		// Registers the group-by texts. The group-by menu added after this uses
		// groupByHeaderLayer, which is non-null only because createLayer has already run.
		natTable.addConfiguration(new AbstractRegistryConfiguration() {
			@Override
			public void configureRegistry(IConfigRegistry configRegistry) {
				// {0} is the group value and {1} the number of rows in the group, so a group
				// "Drama" with 3 rows shows as "[Drama] - (3)".
				configRegistry.registerConfigAttribute(GroupByConfigAttributes.GROUP_BY_CHILD_COUNT_PATTERN, "[{0}] - ({1})");
				configRegistry.registerConfigAttribute(GroupByConfigAttributes.GROUP_BY_HINT,
														"그룹 지을 컬럼을 여기에 드래그하세요.");
				// The hint appears in the group-by region while no column is grouped, drawn in
				// italic Arial at size 10.
				Style hintStyle = new Style();
				hintStyle.setAttributeValue(CellStyleAttributes.FONT, AMFonts.getFont(AMFontType.Arial, 10, SWT.ITALIC));
				configRegistry.registerConfigAttribute(GroupByConfigAttributes.GROUP_BY_HINT_STYLE, hintStyle);
			}
		});

		// 컬럼헤더에 그룹핑 메뉴 생성
		natTable.addConfiguration(new GroupByHeaderMenuConfiguration(natTable, groupByHeaderLayer));
		
		// 팝업 메뉴.
		natTable.addConfiguration(new AbstractHeaderMenuConfiguration(natTable) {

			@Override
			protected PopupMenuBuilder createColumnHeaderMenu(NatTable natTable) {
				// The column header menu gains hide-column, show-all-columns and saved-state
				// items.
				return super.createColumnHeaderMenu(natTable)
						.withHideColumnMenuItem()
						.withShowAllColumnsMenuItem()
						.withStateManagerMenuItemProvider();
				}

			@Override
			protected PopupMenuBuilder createCornerMenu(NatTable natTable) {
				// The corner menu has no hide item, because a corner is not one particular column.
				return super.createCornerMenu(natTable)
							.withShowAllColumnsMenuItem()
							.withStateManagerMenuItemProvider();
			}
		});
		
		// 컬럼 선택 메뉴
		natTable.addConfiguration(new HeaderMenuConfiguration(natTable) {
			@Override
			protected PopupMenuBuilder createColumnHeaderMenu(NatTable natTable) {
				PopupMenuBuilder builder = super.createColumnHeaderMenu(natTable)
				.withColumnChooserMenuItem();
				// Ties the enabled state of the hide-column item to VisibleColumnsRemaining over
				// the body selection layer, so the item depends on which columns are still
				// visible.
				builder.withEnabledState("hideColumnMenuItem", new VisibleColumnsRemaining(bodyLayerStack.getSelectionLayer()));
				return builder;
			}
		});

		// 키보드, 마우스 이밴트
		configureUiBindings(natTable.getUiBindingRegistry());
		
		// configure applies every configuration added above and the UI bindings registered just
		// before it, so it must come after all of them; both regions are hidden only afterwards,
		// and the toggle methods in subclasses decide when to show them.
		natTable.configure();
		groupByHeaderLayer.setVisible(false);
		filterRowHeaderLayer.setFilterRowVisible(false);
		
		// Taken from the finished body stack for subclasses that hide or show columns.
		columnHideShowLayer = bodyLayerStack.getColumnHideShowLayer();
	}
	
	
	private CompositeLayer createLayer(ConfigRegistry configRegistry, 
										String[] propertyNames,
										Map<String, String> propertyToLabelMap,
										int[] prodWidths) {
		// The body stack starts on an empty list, so a newly built table shows no rows.
		List<T> list = new ArrayList<T>();
		//모델에 매핑되는 property 지정하는
		IColumnPropertyAccessor<T> columnPropertyAccessor = new ReflectiveColumnPropertyAccessor<T>(propertyNames);
		
		// 다층 그룹 모델
		final ColumnGroupModel columnGroupModel = new ColumnGroupModel();
		// The column group model is shared: the body stack receives it, and so does the subclass's
		// columnGrouping call below.
		bodyLayerStack = new MyBodyLayerStack<T>(list, columnPropertyAccessor, configRegistry, columnGroupModel); 

		final ColumnOverrideLabelAccumulator bodyLabelAccumulator = new ColumnOverrideLabelAccumulator(bodyLayerStack.getBodyDataLayer());
		bodyLayerStack.getBodyDataLayer().setConfigLabelAccumulator(bodyLabelAccumulator);
		
		// 컬럼 사이즈 지정.
		for(int i=0; i<prodWidths.length; i++){
			// Column i gets prodWidths[i]; for example {120, 80} sets positions 0 and 1, and any
			// further columns keep the data layer's default width.
			bodyLayerStack.getBodyDataLayer().setColumnWidthByPosition(i, prodWidths[i], false);
		}
		// With percentage sizing off, the widths set above stay fixed and are not stretched to
		// fill the part.
		bodyLayerStack.getBodyDataLayer().setColumnPercentageSizing(false);
		
		// 컬럼 헤더 설정.
		IDataProvider columnHeaderDataProvider = new DefaultColumnHeaderDataProvider(
				propertyNames, 
				propertyToLabelMap);
		// The header data layer is built on the same provider as the body, so header cell i shows
		// the label mapped to propertyNames[i].
		this.columnHeaderDataLayer = new DefaultColumnHeaderDataLayer(columnHeaderDataProvider);
		this.columnHeaderLayer = new ColumnHeaderLayer(this.columnHeaderDataLayer, bodyLayerStack,
				bodyLayerStack.getSelectionLayer());
		
		ColumnGroupHeaderLayer columnGroupHeaderLayer = columnGrouping(columnGroupModel);
		ILayer expandedLayer = this.columnHeaderLayer;
		// When the subclass returns null, the sort header wraps the plain column header; otherwise
		// it wraps the column group header, which sits above the column header.
		if(columnGroupHeaderLayer != null) expandedLayer = columnGroupHeaderLayer;

		// The sort model sorts the body's sorted list through the same property accessor; passing
		// false keeps the default sort bindings off, because SingleClickSortConfiguration is added
		// in createNatTable instead.
		SortHeaderLayer<T> sortHeaderLayer = new SortHeaderLayer<T>(
				expandedLayer, 
				new GlazedListsSortModel(
						bodyLayerStack.getSortedList(),
						columnPropertyAccessor,
						configRegistry,
						this.columnHeaderDataLayer), false
			);
		
		// This call needs the sort model, so it can run only once sortHeaderLayer exists.
		bodyLayerStack.getBodyDataLayer().initializeTreeComparator(
										  sortHeaderLayer.getSortModel(), 
										  bodyLayerStack.getTreeLayer(), 
										  true);
		// The filter-row composite stacks a filter row under the sort header, and its strategy
		// filters the body's filter list through the same accessor and registry; it then serves as
		// the grid's column header region.
		filterRowHeaderLayer = new FilterRowHeaderComposite<>(
				new DefaultGlazedListsFilterStrategy<T>(bodyLayerStack.getFilterList(), 
						                                columnPropertyAccessor, 
				                                        configRegistry), 
				sortHeaderLayer, 
				columnHeaderDataProvider, 
				configRegistry);

		//컬럼 헤더 색상 설정.
		ColumnOverrideLabelAccumulator labelAccumulator = new ColumnOverrideLabelAccumulator(this.columnHeaderDataLayer);
		// A label accumulator is attached to the header data layer, but no column labels are
		// registered on it here.
		this.columnHeaderDataLayer.setConfigLabelAccumulator(labelAccumulator);

		//Row Header Setting
		DefaultRowHeaderDataProvider rowHeaderDataProvider = new DefaultRowHeaderDataProvider(bodyLayerStack.getBodyDataProvider());
		
		// The row header numbers rows from the body data provider, so it follows the rows
		// currently shown.
		DefaultRowHeaderDataLayer rowHeaderDataLayer = new DefaultRowHeaderDataLayer(rowHeaderDataProvider);
		RowHeaderLayer rowHeaderLayer = new RowHeaderLayer(rowHeaderDataLayer, bodyLayerStack, bodyLayerStack.getSelectionLayer());
		
		DefaultCornerDataProvider cornerDataProvider = new DefaultCornerDataProvider(columnHeaderDataProvider, rowHeaderDataProvider);
		DataLayer cornerDataLayer = new DataLayer(cornerDataProvider);
		// The corner takes its width from the row header and its height from the filter-row
		// composite, so it spans both the header and the filter row.
		CornerLayer cornerLayer = new CornerLayer(cornerDataLayer, rowHeaderLayer, filterRowHeaderLayer);

		//Body Setting
		GridLayer gridLayer = new GridLayer(bodyLayerStack, filterRowHeaderLayer, rowHeaderLayer, cornerLayer);
		
		// One column and two rows: the group-by region sits in row 0 and the grid in row 1, each
		// under the region name given when it is set.
		CompositeLayer compositeGridLayer = new CompositeLayer(1, 2);
		groupByHeaderLayer = new GroupByHeaderLayer(
				bodyLayerStack.getGroupByModel(), 
				gridLayer, 
				columnHeaderDataProvider);

		compositeGridLayer.setChildLayer("GROUP_BY_REGION", groupByHeaderLayer, 0, 0);
		compositeGridLayer.setChildLayer("Grid", gridLayer, 0, 1);

		// The subclass hook gets the composite only after both children are placed, so it can
		// reach any region of the tree.
		configLabelAccumulator(compositeGridLayer);
		return compositeGridLayer;
	}
	
	/**
	 * UI Binding Etc 상속 받아서 하세요.
	 */
	protected abstract void configureUiBindings(UiBindingRegistry uiBindingRegistry);
	
	/**
	 * Grouping
	 * @param columnGroupModel
	 * @return
	 */
	protected abstract ColumnGroupHeaderLayer columnGrouping(ColumnGroupModel columnGroupModel);
	
	/** 
	 * Label Accumulator
	 * @param compositeLayer
	 */
	protected abstract void configLabelAccumulator(CompositeLayer compositeLayer);
	
	/**
	 * Registry Configuration
	 */
	protected abstract AbstractRegistryConfiguration getRegistryConfiguration();	
	
    /**
     * Draws the filter row with FilterRowPainter and the filter icon. For the filter cell of
     * column index 2, the third column, it also converts the filter text with a double display
     * converter and matches it as a regular expression. Both settings apply only to cells that
     * carry the FILTER_ROW and FILTER_COLUMN_2 labels.
     */
    public static class FilterRowCustomConfiguration extends AbstractRegistryConfiguration {
    	
		/**
		 * Each configuration object creates one converter instance, which is the one registered
		 * below.
		 */
		final DefaultDoubleDisplayConverter doubleDisplayConverter = new DefaultDoubleDisplayConverter();

		@Override
		public void configureRegistry(IConfigRegistry configRegistry) {
	        //use the FilterRowPainter to handle rendering of the filter row
			configRegistry.registerConfigAttribute(
			        CellConfigAttributes.CELL_PAINTER, 
			        new FilterRowPainter(
			        		new FilterIconPainter(AMImages.Filter.getImage())),
				            DisplayMode.NORMAL, 
				            "FILTER_ROW");
			
			//specific configuration attributes assigned to concrete columns
			configRegistry.registerConfigAttribute(FilterRowConfigAttributes.FILTER_DISPLAY_CONVERTER, doubleDisplayConverter, 
			        DisplayMode.NORMAL, 
			        "FILTER_COLUMN_2");

			//regular expression matching for the filter of column 2
			configRegistry.registerConfigAttribute(FilterRowConfigAttributes.TEXT_MATCHING_MODE, TextMatchingMode.REGULAR_EXPRESSION, 
				        DisplayMode.NORMAL, 
				        "FILTER_COLUMN_2");
		}
    }
}
