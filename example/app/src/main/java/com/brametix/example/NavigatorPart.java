/*
 * Builds a tool bar, two combos and a tree, all laid out in a two-column grid. The tree's content
 * provider works from the root folder rather than the viewer input, and reads disk folders and
 * database sites and groups on every call. Tree selection passes the entity to the part service
 * and updates the Back and Forward buttons. The combos store the perspective and media type in
 * ConfigManager; the media type is also posted as an event. The event-topic methods may run before
 * createControls or after disposal, so each one checks that the widget exists first.
 */
package com.brametix.example;

import jakarta.annotation.PostConstruct;
import jakarta.inject.Inject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import com.brametix.conf.ConfigManager;
import com.brametix.core.dnd.AMEntityDropAdapter;
import com.brametix.core.dnd.AMEntityTransfer;
import com.brametix.core.dnd.TreeNodeDragListener;
import com.brametix.core.media.util.PrefHelper;
import com.brametix.core.service.AMHistoryService;
import com.brametix.core.service.IAMPartService;
import com.brametix.dbs.AMDB;
import com.brametix.entity.AMEntity;
import com.brametix.entity.ActorEntity;
import com.brametix.entity.CategoryEntity;
import com.brametix.entity.DateEntity;
import com.brametix.entity.FavSiteEntity;
import com.brametix.entity.MyFileFolder;
import com.brametix.entity.MyGroupEntity;
import com.brametix.entity.MyTreeNodeEntity;
import com.brametix.entity.SeriesEntity;
import com.brametix.entity.StudioEntity;
import com.brametix.model.type.MediaType;
import com.brametix.model.type.PerspectiveType;
import com.brametix.model.type.ReportDataType;
import com.brametix.model.type.SubTitleType;

/**
 * The folders under the root folder (system property {@value #ROOT_PROPERTY}), the favourite sites
 * and groups stored in the database, and one entity of each other kind; selecting one shows its
 * parts. Folders, sites and groups can be dragged onto folders, site groups and groups, and gallery
 * files onto folders and groups. Its tool bar has Back, Forward, the perspective and the media type.
 */
public class NavigatorPart {
	/**
	 * When this property is unset, the user's home folder is the root.
	 */
	public static final String ROOT_PROPERTY = "brametix.root";

	@Inject
	IAMPartService partService;
	@Inject
	AMHistoryService history;
	@Inject
	IEventBroker eventBroker;
	@Inject
	EPartService ePartService;
	@Inject
	EModelService modelService;
	@Inject
	MApplication application;
	@Inject
	IEclipseContext context;

	/**
	 * Null until createControls runs; the refresh handler checks for this.
	 */
	TreeViewer viewer;
	private ToolItem back, forward;

	@PostConstruct
	public void createControls(Composite parent) {
		// Two columns, so the two combos share one row while the tool bar and the tree span both.
		parent.setLayout(new GridLayout(2, false));
		ToolBar bar = new ToolBar(parent, SWT.FLAT);
		bar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		back = new ToolItem(bar, SWT.PUSH);
		back.setText("Back");
		back.addListener(SWT.Selection, e -> history.backward());
		forward = new ToolItem(bar, SWT.PUSH);
		forward.setText("Forward");
		forward.addListener(SWT.Selection, e -> history.forward());
		// Called once here so the buttons show the history state before any FORWARD_BACKWARD event
		// arrives.
		historyChanged(history);

		Combo perspective = new Combo(parent, SWT.READ_ONLY);
		Arrays.stream(PerspectiveType.values()).forEach(type -> perspective.add(type.getName()));
		// Items were added in PerspectiveType.values() order, so an enum ordinal is also a combo
		// index.
		perspective.select(ConfigManager.instance().getActivePersective().ordinal());
		// The index maps back through values(), so index 0 is the first PerspectiveType.
		perspective.addListener(SWT.Selection, e -> switchPerspective(PerspectiveType.values()[perspective.getSelectionIndex()]));

		Combo mediaType = new Combo(parent, SWT.READ_ONLY);
		mediaType.setItems(PrefHelper.getMediaTypeSet());
		// The text is a MediaType name, and the listener reads it back with valueOf. Every item
		// from PrefHelper must therefore be a MediaType name, or valueOf throws
		// IllegalArgumentException.
		mediaType.setText(ConfigManager.instance().getMediaType().name());
		mediaType.addListener(SWT.Selection, e -> changeMediaType(MediaType.valueOf(mediaType.getText())));

		viewer = new TreeViewer(parent, SWT.MULTI | SWT.BORDER);
		viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		MyFileFolder root = rootFolder();
		viewer.setContentProvider(new FolderContentProvider(root));
		viewer.setLabelProvider(LabelProvider.createTextProvider(MediaFiles::nameOf));
		// The input is only the root path string; getElements ignores it and builds the roots from
		// the provider's own root folder.
		viewer.setInput(root.getPath());
		Transfer[] transfers = { AMEntityTransfer.getInstance() };
		// Nodes can only be moved by dragging, but a drop can be a move or a copy; both directions
		// carry only the entity transfer.
		viewer.addDragSupport(DND.DROP_MOVE, transfers, new TreeNodeDragListener(viewer));
		viewer.addDropSupport(DND.DROP_MOVE | DND.DROP_COPY, transfers, new AMEntityDropAdapter(viewer, context, eventBroker));
		viewer.addSelectionChangedListener(e -> {
			// Only AMEntity elements are passed on; the button state is read again after each
			// selection so it follows the service's history.
			if (viewer.getStructuredSelection().getFirstElement() instanceof AMEntity entity) {
				partService.selectedEntity(entity, true);
				historyChanged(history);
			}
		});
	}

	/** The root folder by its canonical path, the form in which moves store paths. */
	private static MyFileFolder rootFolder() {
		MyFileFolder root = new MyFileFolder();
		File folder = new File(System.getProperty(ROOT_PROPERTY, System.getProperty("user.home")));
		try {
			// The canonical path resolves ".." and symbolic links; if that fails, the absolute
			// path is used unresolved.
			root.setPath(folder.getCanonicalPath());
		} catch (IOException e) {
			root.setPath(folder.getAbsolutePath());
		}
		return root;
	}

	/** The roots are read again on each refresh, so stored sites and groups follow the database. */
	private static List<AMEntity> roots(MyFileFolder root) {
		List<AMEntity> roots = new ArrayList<>();
		roots.add(root);
		// A fresh, empty entity of each kind becomes one tree node; nameOf labels it by class name
		// without "Entity", so ActorEntity shows as "Actor".
		roots.addAll(List.of(new ActorEntity(), new StudioEntity(), new SeriesEntity(), new CategoryEntity()));
		// A parent id of 0 marks a top-level group or site; nested ones appear under their parents
		// through getChildren.
		roots.addAll(AMDB.getMyGroupDB().getMyGroupList().stream().filter(group -> group.getParentGroupId() == 0).toList());
		roots.addAll(AMDB.getFavSiteDB().getFavSiteList().stream().filter(site -> site.getParentFavSiteId() == 0).toList());
		roots.add(new DateEntity());
		MyTreeNodeEntity subTitles = new MyTreeNodeEntity();
		subTitles.setDataType(ReportDataType.SubTitle);
		subTitles.setSubDataType(SubTitleType.All.name());
		roots.add(subTitles);
		return roots;
	}

	void switchPerspective(PerspectiveType type) {
		ConfigManager.instance().setActivePersective(type);
		// The perspective is looked up in the application model by the type's id; the choice is
		// stored in ConfigManager first.
		ePartService.switchPerspective((MPerspective) modelService.find(type.getID(), application));
	}

	void changeMediaType(MediaType mediaType) {
		ConfigManager.instance().setMediaType(mediaType);
		// post delivers the event asynchronously, so subscribers run after this method returns.
		eventBroker.post("TOPIC_BRAMETIX/CHANGED_MediaType", mediaType);
	}

	@Inject
	@Optional
	public void historyChanged(@UIEventTopic("TOPIC_BRAMETIX/FORWARD_BACKWARD") AMHistoryService history) {
		// Guards a call before createControls has made the buttons or after they are disposed;
		// forward is created together with back.
		if (back != null && !back.isDisposed()) {
			back.setEnabled(history.hasBackward());
			forward.setEnabled(history.hasForward());
		}
	}

	/** A drop on a group refreshes the tree. */
	@Inject
	@Optional
	public void refresh(@UIEventTopic("TOPIC_BRAMETIX/REFRESH_ENTITYITEM") AMEntity entity) {
		// Re-reading the tree calls the content provider again, so moved folders and changed
		// groups or sites appear.
		if (viewer != null && !viewer.getControl().isDisposed()) {
			viewer.refresh();
		}
	}

	/**
	 * Sub-folders are read from the disk, and sites and groups from the database, each time, so
	 * the tree follows moves on refresh.
	 */
	private static class FolderContentProvider implements ITreeContentProvider {
		/** Not the input: the viewer reads the input's children with getElements. */
		private final MyFileFolder root;

		FolderContentProvider(MyFileFolder root) {
			this.root = root;
		}

		@Override
		public Object[] getElements(Object input) {
			// Returns a new list from roots on every call, so sites and groups added to the
			// database appear after a refresh.
			return roots(root).toArray();
		}

		@Override
		public Object[] getChildren(Object parent) {
			if (parent instanceof FavSiteEntity site) {
				// Children are the sites whose parent id equals this site's id. peek sets each
				// child's parent so that getParent can walk back up the tree.
				return AMDB.getFavSiteDB().getFavSiteList().stream().filter(child -> child.getParentFavSiteId() == site.getFavSiteId())
						.peek(child -> child.setParent(site)).toArray();
			}
			if (parent instanceof MyGroupEntity group) {
				return AMDB.getMyGroupDB().getMyGroupList().stream().filter(child -> child.getParentGroupId() == group.getGroupId())
						.peek(child -> child.setParent(group)).toArray();
			}
			// Actor, studio, series, category, date and subtitle nodes have no children here.
			if (!(parent instanceof MyFileFolder folder)) {
				return new Object[0];
			}
			// listFiles returns null when the path is not a readable folder, for example after the
			// folder has been moved away.
			File[] dirs = new File(folder.getPath()).listFiles(File::isDirectory);
			if (dirs == null) {
				return new Object[0];
			}
			// Files sort by their abstract path names, so the order is alphabetical by path as the
			// platform compares names.
			Arrays.sort(dirs);
			return Arrays.stream(dirs).map(dir -> {
				MyFileFolder child = new MyFileFolder();
				child.setPath(dir.getPath());
				// The parent link lets getParent answer for folders that were read from the disk.
				child.setParent(folder);
				return child;
			}).toArray();
		}

		@Override
		public Object getParent(Object element) {
			if (element instanceof FavSiteEntity site) {
				return site.getParent();
			}
			if (element instanceof MyGroupEntity group) {
				return group.getParent();
			}
			return element instanceof MyFileFolder folder ? folder.getParent() : null;
		}

		@Override
		public boolean hasChildren(Object element) {
			// Builds the whole child array to answer this, so each folder node reads the disk, and
			// each site or group node reads the database, every time it is asked.
			return getChildren(element).length > 0;
		}
	}
}
