/*
 * Builds the NatTable grid that table parts use to show entity lists with sorting, a filter row,
 * group-by and tree rows, and column hiding. createNatTable drives the setup: createLayer first
 * assembles the body stack, headers, row header, corner and a group-by strip into one composite
 * layer, and only then are the style, menu and binding configurations added and applied in one
 * configure() call. Subclasses fill in column groups, labels, registry settings and key or mouse
 * bindings through four abstract hooks, and decide how grouping and filtering are toggled. After
 * setup, rows are changed through getList, which returns the base event list that every layer
 * above reads from.
 */
package com.brametix.core.parts;

import com.brametix.entity.AMEntity;
import com.brametix.core.AMImages;
import com.brametix.resource.fonts.AMFontType;
import com.brametix.resource.fonts.AMFonts;
import com.brametix.ui.theme.ThemeUtil;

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
 * Base for table parts whose rows are entities of type T; every layer field below stays null until
 * createNatTable runs.
 */
public abstract class AbstractTablePart<T extends AMEntity> extends AMPart<T> {

	/**
	 * Created with auto-configuration off in createNatTable, so no configuration takes effect
	 * until its configure() call.
	 */
	protected NatTable natTable;
	/**
	 * The grid of body, filter-row header, row header and corner; it sits in the lower cell of the
	 * composite layer.
	 */
	protected GridLayer gridLayer;
	protected MyBodyLayerStack<T> bodyLayerStack;
	protected ColumnHeaderLayer columnHeaderLayer;
	/**
	 * Column header data layer, shared with the sort model and given its own label accumulator in
	 * createLayer.
	 */
	protected DataLayer columnHeaderDataLayer;
	/**
	 * Wraps the sort header and adds the filter row; it is hidden once the table has been
	 * configured.
	 */
	protected FilterRowHeaderComposite<T> filterRowHeaderLayer;
	/**
	 * Group-by drop area above the grid; it must exist before the group-by header menu
	 * configuration is built.
	 */
	protected GroupByHeaderLayer groupByHeaderLayer;
	/**
	 * Taken from the body stack at the end of createNatTable so columns can be hidden or shown
	 * from code.
	 */
	protected ColumnHideShowLayer columnHideShowLayer;

	public NatTable getNatTable() {
		return natTable;
	}
	
	@Override
	public List<T> getList() {
		// Returns the base event list under the sorted and filtered lists, so adding or removing
		// items here changes the rows shown; it needs createNatTable to have run first, because
		// bodyLayerStack is null until then.
		return bodyLayerStack.getEventList();
	}
	
	public abstract void toggleGrouping();
	public abstract void toggleFilter();	
	
	public void expandAll() {
		// The command passes down through the layer stack to the tree layer, which opens every
		// group row.
		getNatTable().doCommand(new TreeExpandAllCommand());
	}
	
	public void collapseAll() {
		getNatTable().doCommand(new TreeCollapseAllCommand());
	}
	
	/**
	 * Builds the layers first and only then configures the table, because several configurations
	 * below use groupByHeaderLayer and bodyLayerStack, which createLayer sets. prodWidths holds
	 * column widths in pixels, indexed by column position.
	 */
	public void createNatTable(Composite comp, String[] propertyNames, Map<String, String> propertyToLabelMap, int[] prodWidths) {
		comp.setBackgroundMode(SWT.INHERIT_DEFAULT);
		ConfigRegistry configRegistry = new ConfigRegistry();
		CompositeLayer compositeLayer = createLayer(configRegistry, propertyNames, propertyToLabelMap, prodWidths);
		// The false argument turns off auto-configuration, so the configurations added below only
		// take effect at the configure() call.
		natTable = new NatTable(comp, compositeLayer, false);
		natTable.setConfigRegistry(configRegistry);
		natTable.addConfiguration(new DefaultNatTableStyleConfiguration());
		natTable.addConfiguration(new SingleClickSortConfiguration());
		// Registered after the default style and sort configurations; since registration replaces
		// an existing value for the same attribute, mode and label, the subclass settings win over
		// the defaults.
		natTable.addConfiguration(getRegistryConfiguration());
		// add custom column filter config
		natTable.addConfiguration(new FilterRowCustomConfiguration() {
			@Override
			public void configureRegistry(IConfigRegistry configRegistry) {
				super.configureRegistry(configRegistry);
				// Filter Row Colors
				Style rowStyle = new Style();
				// Gives cells labelled FILTER_ROW a light blue background, on top of the painter
				// that the superclass registers for the same label.
				rowStyle.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR, GUIHelper.getColor(197,212,231));
				configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, rowStyle, DisplayMode.NORMAL,
						"FILTER_ROW");
			}
		});
		// user options for grouping by properties
		natTable.addConfiguration(new AbstractRegistryConfiguration() {
			@Override
			public void configureRegistry(IConfigRegistry configRegistry) {
				// Hint text that is shown in the empty group-by region.
				configRegistry.registerConfigAttribute(GroupByConfigAttributes.GROUP_BY_HINT,
						"그룹 지을 컬럼을 여기에 드래그하세요.");
				// Group by area font
				Style hintStyle = new Style();
				hintStyle.setAttributeValue(CellStyleAttributes.FONT, AMFonts.getFont(AMFontType.Arial, 10, SWT.ITALIC));
				configRegistry.registerConfigAttribute(GroupByConfigAttributes.GROUP_BY_HINT_STYLE, hintStyle);
			}
		});
		// Uses groupByHeaderLayer, which is only non-null because createLayer ran at the top of
		// this method.
		natTable.addConfiguration(new GroupByHeaderMenuConfiguration(natTable, groupByHeaderLayer));
		// Other context menu setups
		natTable.addConfiguration(new AbstractHeaderMenuConfiguration(natTable) {
			@Override
			protected PopupMenuBuilder createColumnHeaderMenu(NatTable natTable) {
				return super.createColumnHeaderMenu(natTable)
						.withHideColumnMenuItem()
						.withShowAllColumnsMenuItem()
						.withStateManagerMenuItemProvider();
			}
			@Override
			protected PopupMenuBuilder createCornerMenu(NatTable natTable) {
				return super.createCornerMenu(natTable)
						.withShowAllColumnsMenuItem()
						.withStateManagerMenuItemProvider();
			}
		});
		// A second header menu configuration, which adds the column chooser to the column header
		// menu.
		natTable.addConfiguration(new HeaderMenuConfiguration(natTable) {
			@Override
			protected PopupMenuBuilder createColumnHeaderMenu(NatTable natTable) {
				PopupMenuBuilder builder = super.createColumnHeaderMenu(natTable)
						.withColumnChooserMenuItem();
				// disable hide column if there is only one visible column
				// instead of removing it from the menu
				builder.withEnabledState("hideColumnMenuItem",
						new VisibleColumnsRemaining(bodyLayerStack.getSelectionLayer()));
				return builder;
			}
		});
		configureUiBindings(natTable.getUiBindingRegistry());
		// Applies every configuration added above. The steps after it hide the group-by strip and
		// the filter row until the subclass toggles them, keep the hide/show layer for later use,
		// and tag the table with the CSS class "dark" when the dark theme is active.
		natTable.configure();
		// Hide group by header at start up
		groupByHeaderLayer.setVisible(false);
		// Hide Filter Header row at start up
		filterRowHeaderLayer.setFilterRowVisible(false);
		// for dynamically make the column invisible
		columnHideShowLayer = bodyLayerStack.getColumnHideShowLayer();
		// if dark theme, add css class
		if(ThemeUtil.isDarkTheme())
			natTable.setData("org.eclipse.e4.ui.css.CssClassName", "dark");
	}
	
	// builds the grid with a group-by header region above it
	private CompositeLayer createLayer(ConfigRegistry configRegistry, String[] propertyNames, Map<String, String> propertyToLabelMap, int[] prodWidths) {
		// column properties
		List<T> list = new ArrayList<T>();
		// Reads cell values by reflection using the given property names, so the order of
		// propertyNames sets the column order. The list above starts empty, so the table has no
		// rows until items are added through getList.
		IColumnPropertyAccessor<T> columnPropertyAccessor = new ReflectiveColumnPropertyAccessor<T>(propertyNames);
		// Group header
		ColumnGroupModel columnGroupModel = new ColumnGroupModel();
		// body layer
		bodyLayerStack = new MyBodyLayerStack<T>(list, columnPropertyAccessor, configRegistry, columnGroupModel);
		// Lets body columns carry their own config labels, so styles can be registered per column.
		ColumnOverrideLabelAccumulator bodyLabelAccumulator = new ColumnOverrideLabelAccumulator(
				bodyLayerStack.getBodyDataLayer());
		bodyLayerStack.getBodyDataLayer().setConfigLabelAccumulator(bodyLabelAccumulator);
		// Fix preferred column widths
		for(int i = 0; i < prodWidths.length; i++) {
			// The false argument updates the width without firing an event. For example, {120, 80}
			// makes column 0 120 px and column 1 80 px, while columns past the end of the array
			// keep the default width.
			bodyLayerStack.getBodyDataLayer().setColumnWidthByPosition(i, prodWidths[i], false);
		}
		// Turns off percentage sizing, so the pixel widths set above are kept rather than
		// recomputed to fill the table.
		bodyLayerStack.getBodyDataLayer().setColumnPercentageSizing(false);
		// column header layer
		IDataProvider columnHeaderDataProvider = new DefaultColumnHeaderDataProvider(propertyNames, propertyToLabelMap);		
		/* 데이터 레이어 */
		columnHeaderDataLayer = new DefaultColumnHeaderDataLayer(columnHeaderDataProvider);		
		/* 컬럼 헤더 레이어 */
		columnHeaderLayer = new ColumnHeaderLayer(columnHeaderDataLayer, bodyLayerStack,
				bodyLayerStack.getSelectionLayer());
		// A subclass can return null here to leave out the column group header row.
		ColumnGroupHeaderLayer columnGroupHeaderLayer = columnGrouping(columnGroupModel);
		// depending on grouping exists
		ILayer tempHeaderLayer = columnHeaderLayer;
		// The sort layer wraps whichever header is on top, either the column group header or the
		// plain column header.
		if(columnGroupHeaderLayer != null) {
			tempHeaderLayer = columnGroupHeaderLayer;
		}
		// add sortable column header layer
		SortHeaderLayer<T> sortHeaderLayer = new SortHeaderLayer<T>(tempHeaderLayer,
				new GlazedListsSortModel<T>(bodyLayerStack.getSortedList(), columnPropertyAccessor, configRegistry,
						columnHeaderDataLayer), false);
		// Ties the tree comparator to the sort model, so the rows inside groups sort by the same
		// column state as the headers.
		bodyLayerStack.getBodyDataLayer().initializeTreeComparator(sortHeaderLayer.getSortModel(),
				bodyLayerStack.getTreeLayer(), true);
		// add filterable column header layer
		filterRowHeaderLayer = new FilterRowHeaderComposite<T>(new DefaultGlazedListsFilterStrategy<T>(
				bodyLayerStack.getFilterList(), columnPropertyAccessor, configRegistry), sortHeaderLayer,
				columnHeaderDataProvider, configRegistry);
		// label accumulator to hold column labels
		ColumnOverrideLabelAccumulator labelAccumulator = new ColumnOverrideLabelAccumulator(columnHeaderDataLayer);
		// Gives header cells per-column labels, separate from the body labels set above.
		columnHeaderDataLayer.setConfigLabelAccumulator(labelAccumulator);
		// row header layer
		DefaultRowHeaderDataProvider rowHeaderDataProvider = new DefaultRowHeaderDataProvider(
				bodyLayerStack.getBodyDataProvider());
		// Row numbers come from the body data provider, so they count the rows after filtering and
		// grouping.
		DefaultRowHeaderDataLayer rowHeaderDataLayer = new DefaultRowHeaderDataLayer(rowHeaderDataProvider);
		RowHeaderLayer rowHeaderLayer = new RowHeaderLayer(rowHeaderDataLayer, bodyLayerStack,
				bodyLayerStack.getSelectionLayer());
		// corner layer
		DefaultCornerDataProvider cornerDataProvider = new DefaultCornerDataProvider(columnHeaderDataProvider,
				rowHeaderDataProvider);
		DataLayer cornerDataLayer = new DataLayer(cornerDataProvider);
		// The corner takes its height from the filter-row composite, so it lines up with the
		// header and filter rows.
		CornerLayer cornerLayer = new CornerLayer(cornerDataLayer, rowHeaderLayer, filterRowHeaderLayer);
		// grid layer
		gridLayer = new GridLayer(bodyLayerStack, filterRowHeaderLayer, rowHeaderLayer, cornerLayer);
		// add a composite layer for grouping support
		CompositeLayer compositeGridLayer = new CompositeLayer(1, 2);
		groupByHeaderLayer = new GroupByHeaderLayer(bodyLayerStack.getGroupByModel(), gridLayer,
				columnHeaderDataProvider);
		compositeGridLayer.setChildLayer("GROUP_BY_REGION", groupByHeaderLayer, 0, 0);
		compositeGridLayer.setChildLayer("Grid", gridLayer, 0, 1);
		// Called last, so the subclass sees the finished composite with both regions in place.
		configLabelAccumulator(compositeGridLayer);
		return compositeGridLayer;
	}
	
	/**
	 * Called from createNatTable after every configuration has been added and just before
	 * configure().
	 */
	protected abstract void configureUiBindings(UiBindingRegistry uiBindingRegistry);
	/**
	 * Called while the header layers are being built; a null return means there is no column group
	 * header.
	 */
	protected abstract ColumnGroupHeaderLayer columnGrouping(ColumnGroupModel columnGroupModel);
	protected abstract void configLabelAccumulator(CompositeLayer compositeLayer);
	/**
	 * Called once in createNatTable; its registrations come after the defaults, so they replace
	 * them where they overlap.
	 */
	protected abstract AbstractRegistryConfiguration getRegistryConfiguration();
	// filter row painter plus double conversion and regex matching for filter column 2
	public static class FilterRowCustomConfiguration extends AbstractRegistryConfiguration {
		/**
		 * One converter instance, shared by every filter cell that has the FILTER_COLUMN_2 label.
		 */
		final DefaultDoubleDisplayConverter doubleDisplayConverter = new DefaultDoubleDisplayConverter();
		public void configureRegistry(IConfigRegistry configRegistry) {
			// Draws the filter row with the application's filter icon for cells labelled
			// FILTER_ROW.
			configRegistry.registerConfigAttribute(
					CellConfigAttributes.CELL_PAINTER,
					new FilterRowPainter(new FilterIconPainter(AMImages.Filter.getImage())),
					DisplayMode.NORMAL,
					"FILTER_ROW");
			// Converts between the typed filter text and a Double for cells labelled
			// FILTER_COLUMN_2, so that column filters on numbers.
			configRegistry.registerConfigAttribute(
					FilterRowConfigAttributes.FILTER_DISPLAY_CONVERTER,
					this.doubleDisplayConverter,
					DisplayMode.NORMAL,
					"FILTER_COLUMN_2");
			// The typed text for FILTER_COLUMN_2 is matched as a regular expression rather than as
			// plain text.
			configRegistry.registerConfigAttribute(
					FilterRowConfigAttributes.TEXT_MATCHING_MODE,
					TextMatchingMode.REGULAR_EXPRESSION,
					DisplayMode.NORMAL,
					"FILTER_COLUMN_2");
		}
	}
}
