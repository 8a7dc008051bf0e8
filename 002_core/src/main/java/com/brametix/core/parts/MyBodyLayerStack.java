/*
 * Builds the body layer stack for the table: a GlazedLists pipeline of event list, thread-safe
 * wrapper, sorted list and filter list feeds a group-by data layer, and on top of that come event,
 * reorder, hide/show, column-group, selection, tree and viewport layers. The getters expose the
 * lists and layers that header layers, sort and filter models and the part code need. Row changes
 * made on the base event list reach the table through list events, and expanding or collapsing
 * tree rows sets off a structural refresh.
 */
package com.brametix.core.parts;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.GlazedLists;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.TransformedList;

import java.util.List;

import org.eclipse.nebula.widgets.nattable.config.ConfigRegistry;
import org.eclipse.nebula.widgets.nattable.data.IColumnPropertyAccessor;
import org.eclipse.nebula.widgets.nattable.data.ListDataProvider;
import org.eclipse.nebula.widgets.nattable.extension.glazedlists.GlazedListsEventLayer;
import org.eclipse.nebula.widgets.nattable.extension.glazedlists.groupBy.GroupByConfigLabelModifier;
import org.eclipse.nebula.widgets.nattable.extension.glazedlists.groupBy.GroupByDataLayer;
import org.eclipse.nebula.widgets.nattable.extension.glazedlists.groupBy.GroupByModel;
import org.eclipse.nebula.widgets.nattable.group.ColumnGroupExpandCollapseLayer;
import org.eclipse.nebula.widgets.nattable.group.ColumnGroupModel;
import org.eclipse.nebula.widgets.nattable.group.ColumnGroupReorderLayer;
import org.eclipse.nebula.widgets.nattable.hideshow.ColumnHideShowLayer;
import org.eclipse.nebula.widgets.nattable.layer.AbstractLayerTransform;
import org.eclipse.nebula.widgets.nattable.layer.event.RowStructuralRefreshEvent;
import org.eclipse.nebula.widgets.nattable.reorder.ColumnReorderLayer;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;
import org.eclipse.nebula.widgets.nattable.tree.TreeLayer;
import org.eclipse.nebula.widgets.nattable.viewport.ViewportLayer;

/**
 * The stack passes every request to the viewport layer, which becomes the underlying layer at the
 * end of the constructor.
 */
public class MyBodyLayerStack<T> extends AbstractLayerTransform {
	private ColumnGroupReorderLayer columnGroupReorderLayer;
	private ColumnHideShowLayer columnHideShowLayer;
	private ColumnGroupExpandCollapseLayer columnGroupExpandCollapseLayer;
	/**
	 * The base list that callers change directly; every list and layer above sees its changes.
	 */
	private final EventList<T> eventList;
	/**
	 * Sort order is set later by the sort model that AbstractTablePart builds over this list.
	 */
	private final SortedList<T> sortedList;
	/**
	 * Its matcher is set by the filter row strategy that wraps this list.
	 */
	private final FilterList<T> filterList;
	private final ListDataProvider<T> bodyDataProvider;
	private final GroupByDataLayer<T> bodyDataLayer;
	private final SelectionLayer selectionLayer;
	private final TreeLayer treeLayer;
	
	/**
	 * Initialised as a field, so it already exists when the constructor body passes it to the data
	 * layer and label modifier.
	 */
	private final GroupByModel groupByModel = new GroupByModel();
	
	public MyBodyLayerStack(List<T> values, IColumnPropertyAccessor<T> columnPropertyAccessor, ConfigRegistry configRegistry, ColumnGroupModel columnGroupModel) {
		
		// wrapping of the list to show
		eventList = GlazedLists.eventList(values);
		// Thread-safe view of the event list; the sorted list reads from this view, not from
		// eventList directly.
		TransformedList<T, T> rowObjectsGlazedList = GlazedLists.threadSafeList(eventList);

		// use the SortedList constructor with 'null' for the Comparator
		// because the Comparator will be set by configuration
		sortedList = new SortedList<T>(rowObjectsGlazedList, null);

		// wrap the SortedList with the FilterList
		filterList = new FilterList<T>(sortedList);

	
		// build the body layer stack
		
		// use the GroupByDataLayer to wrap the data for getting the tree functionality
		bodyDataLayer = new GroupByDataLayer<T>(getGroupByModel(), filterList, columnPropertyAccessor, configRegistry);

		// The cast assumes that the group-by data layer's provider is a ListDataProvider; if it is
		// not, a ClassCastException is thrown here.
		bodyDataProvider = (ListDataProvider<T>) bodyDataLayer.getDataProvider();
		
		// Turns GlazedLists change events on the filter list into layer events, so adding,
		// removing or filtering rows refreshes the table.
		GlazedListsEventLayer<T> glazedListsEventLayer = new GlazedListsEventLayer<T>(
				bodyDataLayer, filterList);
		
		// Each layer wraps the one before it: column reorder, group reorder, hide/show,
		// column-group expand and collapse, then selection; the header and row header layers are
		// also tied to the selection layer.
		ColumnReorderLayer columnReorderLayer = new ColumnReorderLayer(glazedListsEventLayer);
		columnGroupReorderLayer = new ColumnGroupReorderLayer(columnReorderLayer, columnGroupModel);
		columnHideShowLayer = new ColumnHideShowLayer(columnGroupReorderLayer);
		columnGroupExpandCollapseLayer = new ColumnGroupExpandCollapseLayer(columnHideShowLayer, columnGroupModel);
		selectionLayer = new SelectionLayer(columnGroupExpandCollapseLayer);
		// Expanding and collapsing uses the data layer's tree row model, so group rows open and
		// close together with the grouped data.
		treeLayer = new TreeLayer(selectionLayer, bodyDataLayer.getTreeRowModel());
		// Expanding rows changes only the tree list, and the tree layer's event for it names no
		// rows, so the table is not redrawn; a refresh from the data layer redraws it.
		bodyDataLayer.getTreeRowModel().registerRowGroupModelListener(
				() -> bodyDataLayer.fireLayerEvent(new RowStructuralRefreshEvent(bodyDataLayer)));
		ViewportLayer viewportLayer = new ViewportLayer(treeLayer);
		// label the grouping rows on the viewport layer
		viewportLayer.setConfigLabelAccumulator(new GroupByConfigLabelModifier(getGroupByModel()));
		// Makes the viewport the top of this stack; the grid and the row and column headers reach
		// the body only through it.
		setUnderlyingLayer(viewportLayer);
		
	}
	
	/**
	 * Used by AbstractTablePart after configuration to hide or show columns from code.
	 */
	public ColumnHideShowLayer getColumnHideShowLayer() {
		return columnHideShowLayer;
	}

	public TreeLayer getTreeLayer() {
		return treeLayer;
	}
	
	public SelectionLayer getSelectionLayer() {
		return selectionLayer;
	}

	public EventList<T> getEventList() {
		return eventList;
	}

	/**
	 * Used by the sort model; its comparator sets the row order.
	 */
	public SortedList<T> getSortedList() {
		return sortedList;
	}

	/**
	 * Used by the filter row strategy, which sets the matcher that filters rows.
	 */
	public FilterList<T> getFilterList() {
		return filterList;
	}

	public ListDataProvider<T> getBodyDataProvider() {
		return bodyDataProvider;
	}
	
	/**
	 * Also used for column widths, body labels and the tree comparator that is bound to the sort
	 * model.
	 */
	public GroupByDataLayer<T> getBodyDataLayer() {
		return bodyDataLayer;
	}
	
	/**
	 * Shared by the data layer, the group-by header and the grouping-row label modifier, so
	 * dropping a column into the header regroups the rows.
	 */
	public GroupByModel getGroupByModel() {
		return groupByModel;
	}	
}
