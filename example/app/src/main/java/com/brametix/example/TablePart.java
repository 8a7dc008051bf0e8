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
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

import com.brametix.core.parts.AbstractTablePart;
import com.brametix.entity.MediaFileEntity;
import com.brametix.entity.MyFileFolder;

import ca.odell.glazedlists.EventList;

/** Shows the media files of the selected folder as table rows. */
public class TablePart extends AbstractTablePart<MediaFileEntity> {
	private MyFileFolder folder;

	@PostConstruct
	public void createControls(Composite parent) {
		parent.setLayout(new FillLayout());
		createNatTable(parent, new String[] { "fileName", "fileDate", "fileSize" },
				Map.of("fileName", "Name", "fileDate", "Date", "fileSize", "Size"), new int[] { 320, 140, 100 });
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
		rows.getReadWriteLock().writeLock().lock();
		try {
			rows.clear();
			if (folder != null) {
				rows.addAll(MediaFiles.list(folder));
			}
		} finally {
			rows.getReadWriteLock().writeLock().unlock();
		}
	}

	@Override
	public void toggleGrouping() {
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
		return new AbstractRegistryConfiguration() {
			@Override
			public void configureRegistry(IConfigRegistry configRegistry) {
			}
		};
	}
}
