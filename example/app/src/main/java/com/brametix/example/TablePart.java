/*
 * Shows the media files of the selected folder in a NatTable that the base class builds from four
 * column properties. A folder selection stores the folder and reloads the rows from
 * MediaFiles.list into the base's event list while holding its write lock. The tool bar buttons
 * flip the filter row and the group-by region, or expand and collapse groups, through base-class
 * layers. The hooks for key bindings, column groups, cell labels and registry settings are
 * overridden to add nothing.
 */
package com.brametix.example;

import jakarta.annotation.PostConstruct;

import java.util.List;
import java.util.Map;

import org.eclipse.nebula.widgets.nattable.config.AbstractRegistryConfiguration;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.group.ColumnGroupHeaderLayer;
import org.eclipse.nebula.widgets.nattable.group.ColumnGroupModel;
import org.eclipse.nebula.widgets.nattable.layer.CompositeLayer;
import org.eclipse.nebula.widgets.nattable.ui.binding.UiBindingRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import com.brametix.core.parts.AbstractTablePart;
import com.brametix.entity.MediaFileEntity;
import com.brametix.entity.MyFileFolder;

import ca.odell.glazedlists.EventList;

/**
 * Shows the media files of the selected folder as table rows, with a tool bar that shows the
 * filter row and the group-by region and expands or collapses the groups. Column index 2 holds a
 * double, as the base's filter configuration expects there.
 */
public class TablePart extends AbstractTablePart<MediaFileEntity> {
	private MyFileFolder folder;

	@PostConstruct
	public void createControls(Composite parent) {
		parent.setLayout(new GridLayout());
		ToolBar bar = new ToolBar(parent, SWT.FLAT);
		// Each button runs a method bound to this part when it is pressed.
		tool(bar, "Filter", this::toggleFilter);
		tool(bar, "Group by", this::toggleGrouping);
		tool(bar, "Expand all", this::expandAll);
		tool(bar, "Collapse all", this::collapseAll);
		// Property names, header labels and widths line up by position: fileName 160, fileDate
		// 120, netRate 60 and fileSize 80 pixels.
		createNatTable(parent, new String[] { "fileName", "fileDate", "netRate", "fileSize" },
				Map.of("fileName", "Name", "fileDate", "Date", "netRate", "Rate", "fileSize", "Size"),
				new int[] { 160, 120, 60, 80 });
		// natTable is set by createNatTable, so its layout data can only be given afterwards.
		natTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	}

	private static void tool(ToolBar bar, String text, Runnable action) {
		ToolItem item = new ToolItem(bar, SWT.PUSH);
		item.setText(text);
		item.addListener(SWT.Selection, e -> action.run());
	}

	@Override
	protected void receiveSelectedEntity(List<Object> entityList) {
		if (entityList.get(0) instanceof MyFileFolder selected) {
			folder = selected;
			refresh();
		}
	}

	@Override
	public void refresh() {
		EventList<MediaFileEntity> rows = bodyLayerStack.getEventList();
		// The write lock is held across both clear and addAll, so anything reading the list under
		// its read lock sees the old rows or the new rows, never a half-filled list.
		rows.getReadWriteLock().writeLock().lock();
		try {
			rows.clear();
			// With no folder selected yet, the table is left empty.
			if (folder != null) {
				rows.addAll(MediaFiles.list(folder));
			}
		} finally {
			rows.getReadWriteLock().writeLock().unlock();
		}
	}

	@Override
	public void toggleGrouping() {
		// Each press flips the region between shown and hidden.
		groupByHeaderLayer.setVisible(!groupByHeaderLayer.isVisible());
	}

	@Override
	public void toggleFilter() {
		filterRowHeaderLayer.setFilterRowVisible(!filterRowHeaderLayer.isFilterRowVisible());
	}

	@Override
	protected void configureUiBindings(UiBindingRegistry uiBindingRegistry) {
	}

	@Override
	protected ColumnGroupHeaderLayer columnGrouping(ColumnGroupModel columnGroupModel) {
		return null;
	}

	@Override
	protected void configLabelAccumulator(CompositeLayer compositeLayer) {
	}

	@Override
	protected AbstractRegistryConfiguration getRegistryConfiguration() {
		// An empty configuration, so no cell settings are registered beyond what the base class
		// adds.
		return new AbstractRegistryConfiguration() {
			@Override
			public void configureRegistry(IConfigRegistry configRegistry) {
			}
		};
	}
}
