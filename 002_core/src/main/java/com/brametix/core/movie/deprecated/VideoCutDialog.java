/*
 * A modal dialog where the user reviews timeline sections, chooses where the cut video files go,
 * optionally merges them into one named file, and runs the cut. createDialogArea builds three
 * areas: a header with the save-location and merge switches, a gallery of start and end
 * thumbnails, and an options tab with a read-only detail text. It then calls galleryLoading, which
 * runs a background Job to get a media-info map from VideoHelper.checkAndUpdateEndThumb. When that
 * finishes, galleryLoading rebuilds the gallery and the detail text on the UI thread. The fields
 * timelineList and fileCache are shared by btnUpdate, getVideoDetailInfo, the remove actions and
 * okPressed, which hands both to VideoHelper.videoCut.
 */
package com.brametix.core.movie.deprecated;

import com.brametix.config.AMPropService;
import com.brametix.config.PropType;
import com.brametix.entity.VideoInfoEntity;
import com.brametix.javacv.entity.TimelineEntity;
import com.brametix.model.auth.BRAMETIXFunction;
import com.brametix.model.auth.AuthService;
import com.brametix.nebula.gallery.VideoCutGalleryGroupRenderer;
import com.brametix.resource.AMImages;
import com.brametix.ui.AMColor;
import com.brametix.ui.AMDialog;
import com.brametix.ui.GUIHelper;
import com.brametix.util.StringUtils;
import com.brametix.util.Utils;

import java.awt.Desktop;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.nebula.widgets.gallery.DefaultGalleryGroupRenderer;
import org.eclipse.nebula.widgets.gallery.DefaultGalleryItemRenderer;
import org.eclipse.nebula.widgets.gallery.Gallery;
import org.eclipse.nebula.widgets.gallery.GalleryItem;
import org.eclipse.nebula.widgets.opal.checkboxgroup.CheckBoxGroup;
import org.eclipse.nebula.widgets.opal.switchbutton.SwitchButton;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Widget fields stay null until createDialogArea runs, so btnUpdate and okPressed only work once
 * the dialog area has been built.
 */
public class VideoCutDialog extends Dialog {

	SwitchButton saveSameFolderBtn;
	Button folderBtn;
	Text folderTxt;
	Button folderOpenBtn;

	SwitchButton mergeBtn;
	Text fileNameTxt;
	CLabel fileNameLbl;

	SwitchButton afterDelBtn;

	/**
	 * Width and height in pixels that the group renderer gives every gallery item.
	 */
	int imgSize = 160;
	Gallery gallery;
	DefaultGalleryGroupRenderer groupRenderer;
	/**
	 * Holds the list object the constructor received, not a copy, so the gallery's remove actions
	 * shorten the caller's list as well.
	 */
	List<TimelineEntity> timelineList = new ArrayList<>();
	/**
	 * Maps a media id to its video info; it is empty until the first background load finishes, and
	 * each finished load replaces the whole map.
	 */
	Map<String, VideoInfoEntity> fileCache = new ConcurrentHashMap<>();
	/**
	 * The most recently scheduled load, kept so a newer galleryLoading call can cancel it.
	 */
	Job loadingJob;

	Composite galleryComp;
	CTabFolder tabFolder;
	CheckBoxGroup incodingGroup;
	StyledText detailVideoInfoTxt;


	/**
	 * Only stores the list; the gallery does not exist yet, so loading is left to
	 * createDialogArea.
	 */
	public VideoCutDialog(Shell parentShell, List<TimelineEntity> cutList) {
		super(parentShell);
		setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.PRIMARY_MODAL);
		timelineList = cutList;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("영상 잘래내기");
	}

	/**
	 * galleryLoading is called last because it returns early while gallery is null, and its UI
	 * update writes detailVideoInfoTxt, which createOptionComp creates.
	 */
	protected Control createDialogArea(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);

		GridDataFactory.fillDefaults().hint(1100, 800).grab(true, true).applyTo(container);
		GridLayoutFactory.fillDefaults().spacing(0, 0).margins(0, 0).numColumns(1).applyTo(container);

		createHeaderComp(container);

		Composite contentsComp = new Composite(container, SWT.NONE);
		GridLayoutFactory.fillDefaults().margins(0, 0).numColumns(2).applyTo(contentsComp);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(contentsComp);

		galleryComp = new Composite(contentsComp, SWT.NONE);
		GridLayoutFactory.fillDefaults().margins(0, 0).applyTo(galleryComp);
		GridDataFactory.fillDefaults().hint(600, SWT.DEFAULT).grab(false, true).applyTo(galleryComp);
		createCutGalleryComp(galleryComp);

		Composite optionComp = new Composite(contentsComp, SWT.NONE);
		GridLayoutFactory.fillDefaults().margins(0, 0).applyTo(optionComp);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(optionComp);
		createOptionComp(optionComp);

		galleryLoading(timelineList);

		return container;
	}



	/**
	 * Builds two groups: the save location with its same-folder switch, and the merge switch with
	 * the output file name.
	 */
	private void createHeaderComp(Composite parentComp) {
		Composite hComp = new Composite(parentComp, SWT.NONE);
		GridLayoutFactory.fillDefaults().margins(0, 5).numColumns(1).applyTo(hComp);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(hComp);

		{ // 추출된 파일위치


			Group storeGroup = new Group(hComp, SWT.NONE);
			storeGroup.setText("저장 위치");
			storeGroup.setForeground(AMColor.COLOR_BLUE);
			GridLayoutFactory.fillDefaults().margins(0, 0).numColumns(4).applyTo(storeGroup);
			GridDataFactory.fillDefaults().grab(true, false).applyTo(storeGroup);

			// The switch starts unselected, so the check after the recent-folder lookup leaves the
			// folder controls visible when the dialog opens.
			saveSameFolderBtn = new SwitchButton(storeGroup, SWT.NONE);
			saveSameFolderBtn.setTextForSelect("Yes");
			saveSameFolderBtn.setTextForUnselect("No");
			saveSameFolderBtn.setText("원본 폴더에 저장");
			saveSameFolderBtn.setSelection(false);
			GridDataFactory.fillDefaults().grab(false, false).applyTo(saveSameFolderBtn);
			// widgetSelected delegates to widgetDefaultSelected so both kinds of selection run the
			// same handler; the other listeners in this dialog follow the same pattern.
			saveSameFolderBtn.addSelectionListener(new SelectionListener() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					widgetDefaultSelected(e);
				}
				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
					btnUpdate();
				}
			});

			// Read-only, so its text changes only through the directory dialog or the stored
			// recent folder.
			folderTxt = new Text(storeGroup, SWT.BORDER | SWT.READ_ONLY);
			GridDataFactory.fillDefaults().grab(true, false).align(SWT.FILL, SWT.CENTER).applyTo(folderTxt);

			folderBtn = new Button(storeGroup, SWT.NONE);
			folderBtn.setText("폴더 변경");
			GridDataFactory.fillDefaults().grab(false, false).applyTo(folderBtn);
			folderBtn.addSelectionListener(new SelectionListener() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					widgetDefaultSelected(e);
				}
				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
					// The chooser starts at the current folder when one is shown. Only a non-empty
					// chosen path replaces the text, and that path is saved as
					// Recent_Folder_Location so the next dialog and chooser start there.
					DirectoryDialog dialog = new DirectoryDialog(getShell());
					String recentDir = folderTxt.getText();
					if (Utils.isNotEmpty(recentDir)) {
						dialog.setFilterPath(recentDir);
					}
					String dirPath = dialog.open();
					if (Utils.isNotEmpty(dirPath)) {
						folderTxt.setText(dirPath);
						AMPropService.getInstance().setProp(PropType.Recent_Folder_Location, dirPath);
						AMPropService.getInstance().save();
					}
				}
			});

			folderOpenBtn = new Button(storeGroup, SWT.NONE);
			folderOpenBtn.setText("폴더 열기");
			GridDataFactory.fillDefaults().grab(false, false).applyTo(folderOpenBtn);
			folderOpenBtn.addSelectionListener(new SelectionListener() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					widgetDefaultSelected(e);
				}
				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
					// The folder is checked for an empty path and then for existence before the
					// desktop opens it; an IOException is only printed.
					try {
						String folderPath = folderTxt.getText();
						if (Utils.isEmpty(folderPath)) {
							AMDialog.inform("폴더가 지정되지 않았습니다. 폴더를 지정해주세요.");
							return;
						}
						File folder = new File(folderPath);
						if (!folder.exists()) {
							AMDialog.inform("지정된 폴더가 존재하지 않습니다. 폴더를 지정해주세요.");
							return;
						}
						Desktop.getDesktop().open(folder);
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}
				}
			});

			// Restores the last used folder only if it still exists on disk.
			String recentDir = AMPropService.getInstance().getString(PropType.Recent_Folder_Location);
			File dir = new File(recentDir);
			if (dir.exists()) {
				folderTxt.setText(recentDir);
			}
			if (saveSameFolderBtn.getSelection()) {
				folderTxt.setVisible(false);
				folderBtn.setEnabled(false);
			}
		}


		{ // 파일 명 (병합시)

			Group mergeGroup = new Group(hComp, SWT.NONE);
			mergeGroup.setText("합치기 여부 (코덱, 해상도가 같은 경우에만 가능)");
			mergeGroup.setForeground(AMColor.COLOR_BLUE);
			GridLayoutFactory.fillDefaults().margins(0, 0).numColumns(4).applyTo(mergeGroup);
			GridDataFactory.fillDefaults().grab(true, false).applyTo(mergeGroup);

			mergeBtn = new SwitchButton(mergeGroup, SWT.NONE);
			mergeBtn.setTextForSelect("Yes");
			mergeBtn.setTextForUnselect("No");
			mergeBtn.setText("하나의 파일로 병합");
			mergeBtn.setSelection(false);
			GridDataFactory.fillDefaults().grab(false, false).applyTo(mergeBtn);
			mergeBtn.addSelectionListener(new SelectionListener() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					widgetDefaultSelected(e);
				}
				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
					btnUpdate();
				}
			});


			// Disabled and filled with explanatory text while merging is off; btnUpdate manages
			// both states.
			fileNameTxt = new Text(mergeGroup, SWT.BORDER | SWT.RIGHT);
			GridDataFactory.fillDefaults().grab(true, false).align(SWT.FILL, SWT.CENTER).applyTo(fileNameTxt);

			fileNameLbl = new CLabel(mergeGroup, SWT.NONE);
			fileNameLbl.setText("로 저장");

			// Called here because this is the first point where every control it touches has been
			// created. With merge unselected, the name field starts disabled.
			btnUpdate();

			// Merging needs at least two timelines, so the group is hidden for zero or one. This
			// is decided only once, and later removals do not hide it again.
			if (timelineList.size() > 1) {
				mergeGroup.setVisible(true);
				mergeGroup.layout();
			} else {
				mergeGroup.setVisible(false);
			}

		}
	}

	/**
	 * Syncs the name field and the folder controls with the two switches. For example, with merge
	 * on and a cache holding two media files, the name becomes the first timeline's file name plus
	 * "_merge" ("clip" gives "clip_merge"), the same-folder switch is forced off, and the folder
	 * controls are shown.
	 */
	private void btnUpdate() {
		boolean merge = mergeBtn.getSelection();
		if (merge) {
			fileNameTxt.setEnabled(true);
			// Before the first load fills the cache, the name field keeps its current text.
			if (!fileCache.isEmpty() && !timelineList.isEmpty()) {
				String saveFileName = fileCache.get(timelineList.get(0).getMediaId()).getFileName() + "_merge";
				fileNameTxt.setText(saveFileName);
			}
		} else {
			fileNameTxt.setEnabled(false);
			fileNameTxt.setText("원본 파일 이름_00_00_00(시작시간) 형태의 각각 개별 파일");
		}
		// Timelines from more than one media file have no single source folder, so merging them
		// turns the same-folder switch off.
		if (merge && fileCache.size() > 1) {
			saveSameFolderBtn.setSelection(false);
		}
		boolean sameFolder = saveSameFolderBtn.getSelection();
		if (sameFolder) {
			folderBtn.setVisible(false);
			folderTxt.setVisible(false);
			folderOpenBtn.setVisible(false);
		} else {
			folderBtn.setVisible(true);
			folderTxt.setVisible(true);
			folderOpenBtn.setVisible(true);
		}
	}

	/**
	 * Creates the multi-select gallery, with a square imgSize item per thumbnail and at most a 17
	 * by 17 pixel group icon, plus the double-click and popup-menu removal actions.
	 */
	private void createCutGalleryComp(Composite galleryComp) {
		gallery = new Gallery(galleryComp, SWT.V_SCROLL | SWT.MULTI);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(gallery);
		groupRenderer = new VideoCutGalleryGroupRenderer();
		groupRenderer.setMinMargin(1);
		groupRenderer.setItemWidth(imgSize);
		groupRenderer.setItemHeight(imgSize);
		groupRenderer.setAutoMargin(true);

		groupRenderer.setAlwaysExpanded(true);
		groupRenderer.setMaxImageHeight(17);
		groupRenderer.setMaxImageWidth(17);

		gallery.setGroupRenderer(groupRenderer);

		// Draws in low quality while the user scrolls and redraws in higher quality 500 ms later.
		gallery.setLowQualityOnUserAction(true);
		gallery.setHigherQualityDelay(500);

		DefaultGalleryItemRenderer itemRenderer = new DefaultGalleryItemRenderer();
		gallery.setItemRenderer(itemRenderer);

		if (AMPropService.getInstance().isDarkTheme()) {
			gallery.setBackground(GUIHelper.getDisplay().getSystemColor(SWT.COLOR_BLACK));
			gallery.setForeground(GUIHelper.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		}

		gallery.addMouseListener(new MouseListener() {
			@Override
			public void mouseUp(MouseEvent e) {
			}
			@Override
			public void mouseDown(MouseEvent e) {

				GalleryItem[] selection = gallery.getSelection();

				if(selection==null || selection.length < 1) {
					return;
				}
				if (e.count == 1) {// 1번 클릭: 동작 없음

				} else if(e.count == 2) { // 더블클릭: 해당 타임라인 제거
					GalleryItem item = selection[0];
					TimelineEntity entity = (TimelineEntity) item.getData();
					timelineList.remove(entity);
					galleryLoading(timelineList);
				}
			}
			@Override
			public void mouseDoubleClick(MouseEvent e) {
			}
		});
		// 팝업 메뉴 세팅
		Menu popupMenu = new Menu(gallery);
		{ // 제거
			MenuItem delMenu = new MenuItem(popupMenu, SWT.CASCADE);
			delMenu.setImage(AMImages.Delete.getImage());
			delMenu.setText("제거");
			// A selection can hold both the start and end item of one timeline. The second remove
			// finds nothing and has no effect.
			delMenu.addListener(SWT.Selection, new Listener() {
				@Override
				public void handleEvent(Event e) {
					// 선택된 시간선 가져오기
					GalleryItem[] items = gallery.getSelection();
					boolean removed = false;
					for (GalleryItem item : items) {
						// Items disposed in the meantime are skipped, so getData is never read
						// from them.
						if (!item.isDisposed()) {
							TimelineEntity entity = (TimelineEntity) item.getData();
							timelineList.remove(entity);
							removed = true;
						}
					}
					// 갤러리 재구성은 모든 선택 항목 제거 후 한 번만 수행
					if (removed) {
						galleryLoading(timelineList);
					}
				}
			});
		}
		gallery.setMenu(popupMenu);
	}


	/**
	 * Builds a single tab holding the detail text and an encoding group. The group is unselected
	 * and hidden, so the tab keeps its lossless label.
	 */
	private void createOptionComp(Composite optionComp) {

		tabFolder = new CTabFolder(optionComp, SWT.TOP | SWT.BORDER);
		tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));

		CTabItem encodingTabItem = new CTabItem(tabFolder, SWT.NONE);
		encodingTabItem.setText("원본 그대로 무손실로 잘라냅니다.");

		{ // 인코딩 설정 UI

			Composite composite = new Composite(tabFolder, SWT.NONE);
			GridLayoutFactory.fillDefaults().margins(0, 0).numColumns(1).applyTo(composite);

			{
				Group g0 = new Group(composite, SWT.NONE);
				GridLayoutFactory.fillDefaults().margins(0, 0).numColumns(1).applyTo(g0);
				GridDataFactory.fillDefaults().grab(true, false).applyTo(g0);

				detailVideoInfoTxt = new StyledText(g0, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.READ_ONLY);
				GridDataFactory.fillDefaults().grab(true, false).hint(SWT.DEFAULT, 550).applyTo(detailVideoInfoTxt);
			}

			// 인코딩 선택
			incodingGroup = new CheckBoxGroup(composite, SWT.NONE);
			incodingGroup.setText("인코딩 사용");
			GridLayoutFactory.fillDefaults().margins(0, 0).numColumns(4).applyTo(incodingGroup);
			GridDataFactory.fillDefaults().grab(true, false).applyTo(incodingGroup);
			Composite content = incodingGroup.getContent();

			CLabel formatLabel = new CLabel(content, SWT.NONE);
			formatLabel.setText("파일 형식");

			Combo encodeFileTypeCmb = new Combo(content, SWT.DROP_DOWN);
			GridDataFactory.fillDefaults().hint(100, SWT.DEFAULT).span(3, 1).grab(false, false).applyTo(encodeFileTypeCmb);

			String[] formatItems = new String[] { "avi", "mp4" };
			encodeFileTypeCmb.setItems(formatItems);

			incodingGroup.addSelectionListener(new SelectionListener() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					widgetDefaultSelected(e);
				}
				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
					// The tab label follows the encoding checkbox state.
					if (incodingGroup.getSelection()) {
						encodingTabItem.setText("인코딩 설정이 적용됩니다");
					} else {
						encodingTabItem.setText("원본 그대로 무손실로로 처리됩니다");
					}
				}
			});
			// 인코딩을 사용하지 않고 무손실 계산이 우선인 모드
			incodingGroup.setSelection(false);
			incodingGroup.setVisible(false);

			encodingTabItem.setControl(composite);
			tabFolder.setSelection(encodingTabItem);
		}
	}


	/**
	 * Builds markup with b and br tags that GUIHelper.applyHTMLFormating later turns into styled
	 * text. It writes one block per cached media file, with the name cut to 30 characters, then
	 * frame rate and video bit rate. The block order follows the map's iteration, not the timeline
	 * order.
	 */
	private String getVideoDetailInfo() {
		String html = "<b>[영상 병합]</b><br/>";
		html += "분할영상이나 같은 부류의 영상은 병합에 문제가 없지만, 그 이외의 경우는 코텍이 같아도 병합에 문제가 생길수 있습니다. 빠른 병합과 무손실을 위해 인코딩없이 진행되므로 인코딩이 필요한 경우는 별도의 프로그램으로 병합을 하시기 바랍니다.<br/><br/>";

		html += "<b>[파일별 비디오 상세 정보]</b><br/>";
		for (VideoInfoEntity entity : fileCache.values()) {
			html += "<b>(" + StringUtils.truncate(entity.getFileName(), 30) + ")</b><br/>";
			html += "- FrameRate : " + entity.getF_r() + "<br/>";
			html += "- VideoBitRate : " + entity.getV_b_r() + "<br/>";
		}
		return html;
	}

	/**
	 * Cancels any running load, clears the gallery, then schedules a Job that fetches media info
	 * and rebuilds the groups on the UI thread.
	 */
	public void galleryLoading(List<TimelineEntity> list) {
		if (gallery == null || gallery.isDisposed()) {
			return;
		}
		// A load still running is cancelled so its results are not added after this clear.
		if (loadingJob != null) {
			loadingJob.cancel();
		}
		galleryClear();
		// When called from the removal handlers, this is the same list object that was already
		// stored.
		timelineList = list;

		// An empty list leaves fileCache and the detail text from the previous load in place.
		if (timelineList.isEmpty()) {
			gallery.redraw();
			return;
		}
		// The scan runs off the UI thread; fileCache and the widgets are updated inside syncExec,
		// because SWT widgets may only be touched from the display thread. A cancelled load or a
		// closed dialog updates nothing.
		Job job = Job.create("Video cut loading", monitor -> { // Uses ICoreRunnable

			// 모든 동영상 파일에 비디오 정보를 보강
			Map<String, VideoInfoEntity> cache = VideoHelper.checkAndUpdateEndThumb(timelineList);

			GUIHelper.syncExec(() -> {
				if (monitor.isCanceled() || gallery.isDisposed()) {
					return;
				}
				// The map is stored before the detail text and group labels are built, because
				// both read the field.
				fileCache = cache;
				detailVideoInfoTxt.setText(getVideoDetailInfo());
				GUIHelper.applyHTMLFormating(detailVideoInfoTxt);

				try {
					// Splits timelines by the condition below: for example, start 5000 ms with end
					// 12000 ms can be cut, while start 5000 ms with end 0 cannot.
					List<TimelineEntity> canCutList = new ArrayList<>();
					List<TimelineEntity> canNotCutList = new ArrayList<>();
					for (TimelineEntity entity : timelineList) {
						// A timeline can be cut only when its end is set; a start of 0 ms is the
						// beginning of the video.
						if (entity.getTimeMs() >= 0 && entity.getTimeMsEnd() > 0) {
							canCutList.add(entity);
							continue;
						}
						canNotCutList.add(entity);
					}
					// Each cuttable timeline gets its own grey group whose label shows duration,
					// extension and codec. When the cache has no entry for the media id, extension
					// and codec are empty strings.
					for (TimelineEntity entity : canCutList) {

						String endTimeStr = "";
						if (entity.getTimeMsEnd() > 0) {
							endTimeStr = entity.getTimeEndStr();
						}

						String codec = "";
						String ext = "";
						VideoInfoEntity mFile = fileCache.get(entity.getMediaId());
						if (mFile != null) {
							codec = mFile.getCodecInfo();
							ext = mFile.getFileExt();
						}

						String sectionName = entity.getTimeStr() + " ~ " + endTimeStr;

						String groupStr = "영상 길이 [ " + entity.getDurationStr() + " ] (" + ext + ") - " + codec;

						GalleryItem group = new GalleryItem(gallery, SWT.NONE);
						group.setBackground(AMColor.getColor(90, 90, 90));
						group.setForeground(AMColor.getColor(250, 250, 250));

						// The bold font is created here, so the group's dispose listener frees it
						// when the group is disposed.
						FontDescriptor boldDescriptor = FontDescriptor.createFrom(group.getFont()).setStyle(SWT.BOLD);
						Font boldFont = boldDescriptor.createFont(group.getDisplay());
						group.setFont(boldFont);

						group.addDisposeListener(new DisposeListener() {
							@Override
							public void widgetDisposed(DisposeEvent e) {
								if (!boldFont.isDisposed()) {
									boldFont.dispose();
								}
							}
						});

						group.setText(groupStr);
						group.setExpanded(true);

						// Adds the start thumbnail and, because the end is set, the end thumbnail.
						addItemToGroup(group, entity, true);
					}
					// All uncuttable timelines share one yellow group with a red fixed label.
					if (!canNotCutList.isEmpty()) {
						GalleryItem group = new GalleryItem(gallery, SWT.NONE);
						group.setBackground(AMColor.getColor(200, 200, 0));
						group.setForeground(AMColor.getColor(250, 0, 0));

						FontDescriptor boldDescriptor = FontDescriptor.createFrom(group.getFont()).setStyle(SWT.BOLD);
						Font boldFont = boldDescriptor.createFont(group.getDisplay());
						group.setFont(boldFont);

						for (TimelineEntity entity : canNotCutList) {

							String endTimeStr = "";
							if (entity.getTimeMsEnd() > 0) {
								endTimeStr = entity.getTimeEndStr();
							}
							String sectionName = entity.getTimeStr() + " ~ " + endTimeStr;
							
							sectionName = StringUtils.getRPad(sectionName, 19, " ");

							String groupStr = "자르기가 불가능 - 종료지점이 지정되지 않은 타임라인";

							// This runs once per entity and adds another listener to the same
							// group; the isDisposed check makes every call after the first a
							// no-op.
							group.addDisposeListener(new DisposeListener() {
								@Override
								public void widgetDisposed(DisposeEvent e) {
									if (!boldFont.isDisposed()) {
										boldFont.dispose();
									}
								}
							});

							group.setText(groupStr);
							group.setExpanded(false);

							addItemToGroup(group, entity, false);
						}
					}
					gallery.redraw();
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
		});
		job.setUser(true);
		job.setSystem(true);
		// Stored before scheduling so that a later galleryLoading call can cancel this job.
		loadingJob = job;
		job.schedule();
	}


	/**
	 * Adds a start item and, only when an end time is set, an end item; both carry the entity as
	 * data. For example, a section from 00:01:00 to 00:02:30 shows two thumbnails labelled with
	 * those strings. Images are decoded from the entity's byte arrays and registered with
	 * GUIHelper.addDisposer on the group.
	 */
	private void addItemToGroup(GalleryItem group, TimelineEntity entity, boolean canCut) {
		if (entity == null) {
			return;
		}

		GalleryItem item = new GalleryItem(group, SWT.NONE);
		if (entity.getImageData() != null) {
			Image itemImage = new Image(this.getShell().getDisplay(), new ByteArrayInputStream(entity.getImageData()));
			item.setImage(itemImage);
			GUIHelper.addDisposer(group, itemImage);
		}
		item.setData(entity);

		String displayName = entity.getTimeStr();
		item.setText(displayName);

		if (entity.getTimeMsEnd() > 0) {
			GalleryItem itemEnd = new GalleryItem(group, SWT.NONE);
			if (entity.getImageDataEnd() != null) {
				Image itemImage = new Image(this.getShell().getDisplay(), new ByteArrayInputStream(entity.getImageDataEnd()));
				itemEnd.setImage(itemImage);
				GUIHelper.addDisposer(group, itemImage);
			}
			itemEnd.setData(entity);

			String displayNameEnd = entity.getTimeEndStr();
			itemEnd.setText(displayNameEnd);
		}
	}

	/**
	 * 갤러리 할당 메모리 제거
	 */
	protected void galleryClear() {
		// Disposes each item's image before removing the items; the isDisposed check skips images
		// already freed through another path, so none is disposed twice.
		if (!gallery.isDisposed()) {
			for (GalleryItem group : gallery.getItems()) {
				for (GalleryItem item : group.getItems()) {
					Image image = item.getImage();
					if (image != null && !image.isDisposed()) {
						image.dispose();
					}
				}
			}
			gallery.removeAll();
			gallery.clearAll(true);
		}
	}


	/**
	 * Creates two buttons, and neither is the default, so pressing Enter does not start a cut.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, "잘라내기 실행", false);
		createButton(parent, IDialogConstants.CANCEL_ID, "취소", false);
	}



	@Override
	protected void okPressed() {

		String accessMsg = AuthService.getInstance().checkAccessMsg(BRAMETIXFunction.VideoCut);
		if (Utils.isNotEmpty(accessMsg)) {
			AMDialog.warning("기능 제한", accessMsg);
			return;
		}


		boolean merge = mergeBtn.getSelection();
		// When merge is off, the explanatory text in the field is replaced by an empty name before
		// the cut.
		String saveFileName = fileNameTxt.getText().trim();
		if (merge) { // 결합하기 체크된 경우만 파일명이 필요.
			if (Utils.isEmpty(saveFileName)) {
				AMDialog.warning("저장 파일명 지정 오류", "병합될 파일명을 입력해주세요.");
				return;
			}
		} else {
			saveFileName = "";
		}

		String inputSaveFolderLoc = folderTxt.getText();

		// For example, two media files with merge on and no folder chosen produce this warning.
		if (fileCache.size() > 1) {// 2개 이상의 멀티파일이면
			if (Utils.isEmpty(inputSaveFolderLoc) && merge) {// 저장 위치가 지정되어 있지 않다면.
				AMDialog.warning("폴더 지정 필요", "다수의 미디어 파일의 타임라인이 하나의 파일로 합쳐집니다.\n이럴 경우에는 직접 저장 위치를 지정해주어야 합니다.");
				return;
			}
		}

		boolean isSameFolder = saveSameFolderBtn.getSelection(); // 원본 폴더에 저장.
		// An empty folder text also fails the existence check.
		if (!isSameFolder) {
			File dir = new File(inputSaveFolderLoc);
			if (!dir.exists()) {
				AMDialog.warning("폴더 지정 오류", "저장할 폴더 위치가 올바르지 않습니다.");
				return;
			}
		}
		String outputDirPath = "";
		if (!isSameFolder) {
			outputDirPath = inputSaveFolderLoc;
		}

		// The dialog closes only when the cut reports success; on false it stays open so the user
		// can change the settings.
		boolean ret = VideoHelper.videoCut(fileCache, timelineList, outputDirPath, saveFileName);
		if (ret) {
			super.okPressed();
		}
	}



	public static void main(String[] args) {
	}

}
