/*
 * Static helpers for the Eclipse 4 application model. They build perspective-suffixed element ids,
 * create parts from descriptors and place them in part stacks, and find parts again. They also
 * flag parts as fixed or as support parts through persisted state and tags, and list the parts of
 * a perspective. generateElementID links creation and lookup: createPart assigns partDescId plus
 * perspective name plus a timestamp, and findPart matches on the prefix partId plus perspective
 * name. findPart(String, Class) and bringToTop read the application stored by setApplication, so
 * setApplication must be called before either of them.
 */
package com.brametix.core.service;

import com.brametix.conf.ConfigManager;
import com.brametix.model.type.MediaDisplayType;
import com.brametix.model.type.PerspectiveType;
import com.brametix.util.PatternUtil;
import com.brametix.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.MApplicationElement;
import org.eclipse.e4.ui.model.application.ui.MElementContainer;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.basic.MBasicFactory;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.e4.ui.model.application.ui.basic.MStackElement;
import org.eclipse.e4.ui.workbench.Selector;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * part helper 
 * 
 */
public class PartsHelper {

	final private static Logger logger = LoggerFactory.getLogger(PartsHelper.class);
	
	/**
	 * Shared application model, null until setApplication runs; the context-based findPart and
	 * bringToTop dereference it without a check.
	 */
	private static MApplication app;
	/**
	 * Persisted-state key whose value "true", in any letter case, marks a part as fixed; any other
	 * value or no entry means not fixed.
	 */
	public static final String FIXED_NAME = "FIXED_NAME";
	public static final String PERSIST_CONTAINER_DATA = "containerData";
	public static final String PERSIST_PARENT = "parent";
	/**
	 * Persisted-state key under which createPart stores the descriptor id (the part before any
	 * ':'), read back by getPartDescId.
	 */
	public static final String PARTDESC_ID = "partDescId";
	/**
	 * Tag added and removed by the support-sub-part methods below.
	 */
	public static final String TAG_SUPPORT_PART = "support";
	
	public static void setApplication(MApplication app) {
		PartsHelper.app = app;
	}
	
	/**
	 * 퍼스팩티브 이름을 붙여서 파트 유아이디 생성
	 * @param partId
	 * @return
	 */
	public static String generateElementID(String partId) {
		// Main is the fallback when the active perspective matches no enum value, for example when
		// it is null. Example: partId "x" with an active type named "V" gives "x_V".
		String perspectiveName = PerspectiveType.Main.getName();
		PerspectiveType activePerspectiveType = ConfigManager.instance().getActivePersective();
		for (PerspectiveType type : PerspectiveType.values()) {
			if (type==activePerspectiveType) {
				perspectiveName = type.getName();
				break;
			}
		}
		
		return partId + "_" + perspectiveName;
	}
	
	/**
	 * find by active context
	 * @param id
	 * @param clazz
	 * @return
	 */
	public static <C> C findPart(String id, Class<C> clazz) {
		// The active leaf context yields the part service of whatever window or part currently has
		// focus, so lookups are scoped to it.
		IEclipseContext activeContext = app.getContext().getActiveLeaf();
		EPartService partService = activeContext.get(EPartService.class);
		MPart part = partService.findPart(id);
		if (part != null) {
			// The part is brought to top before the type check, so it is raised even when the
			// method then returns null because the object is not a clazz.
			partService.bringToTop(part);
			Object object = part.getObject();
			// Matches when the part object is a clazz: its own class, a supertype or an interface.
			if (clazz.isInstance(object)) {
				return clazz.cast(part.getObject());
			}
		}
		return null;
	}
	
	/**
	 * @param application
	 * @param modelService
	 * @param partId
	 * @return
	 */
	public static MPart findPart(MApplication application, EModelService modelService, String partId) {
		return findPart(application, modelService, partId, false);
	}
	
	/**
	 * 현재 퍼스팩티브 이름이 붙은 elementId 로 시작하는 파트를 검색.
	 * 
	 * @param application
	 * @param modelService
	 * @param partId
	 * @param exceptFixedPart
	 * @return
	 */
	public static MPart findPart(MApplication application, EModelService modelService, 
			String partId, final boolean exceptFixedPart) {
		final String searchElementId = generateElementID(partId);

		Selector s = new Selector() {
			@Override
			public boolean select(MApplicationElement element) {
				// Prefix matching lets ids that createPart suffixed with a timestamp still match.
				// Since createPart keeps any ':' sub id in the element id, "a:b_Main_123" is found
				// only with partId "a:b", not with "a".
				if (element.getElementId() != null && element.getElementId().startsWith(searchElementId)) {
					return true;
				}
				return false;
			}
		};
		// search flags: outside perspective | any perspective | shared area | trim
		List<MPart> existingParts = modelService.findElements(application, MPart.class, EModelService.ANYWHERE, s);
		MPart part = null;
		// Returns the first match in the order the model service reports, skipping fixed parts
		// only when asked; null when nothing qualifies.
		for (MPart existPart : existingParts) {
			if (exceptFixedPart && isFixedPart(existPart)) {
				continue;
			}
			part = existPart;
			break;
		}
		return part;
	}
	
	public static MPart createPart(MApplication application, EModelService modelService, EPartService partService, 
			String partDescId, String containerId, int areaPercent) {
		// Index -1 means append at the end of the target stack.
		return createPart(application, modelService, partService, partDescId, containerId, areaPercent, -1);
	}
	
	public static MPart createPart(MApplication application, EModelService modelService, EPartService partService
			, String partDescId
			, String containerId
			, int areaPercent
			, int index
			) {
		
		String mainId = partDescId;
		String subId = "";
		// The descriptor id is the text before the first ':'. For "a:b" the part is created from
		// descriptor "a".
		if (partDescId.indexOf(":") != -1) {
			mainId = partDescId.split(":")[0];
			subId = partDescId.split(":")[1];
		}
		
		// createPart
		MPart part = partService.createPart(mainId);
		if (part == null) {
			logger.error("파트 생성 오류 Main ID : " + mainId);
			throw new RuntimeException("파트 생성 오류 ID : " + mainId);
		}
		// Recorded so getPartDescId can recover the descriptor even though the element id is
		// rewritten below.
		part.getPersistedState().put(PARTDESC_ID, mainId);
		
		// Uses the full partDescId, sub id included, so parts of the same descriptor with
		// different sub ids get distinct id prefixes.
		String elementId = generateElementID(partDescId);
		
		// allow multiple
		elementId = elementId + "_" + System.currentTimeMillis();
		part.setElementId(elementId);
		part.setCloseable(true);
		
		// when container id is null, default container id from save state
		if (Utils.isEmpty(containerId)) {
			// Fallback to a parent container id carried in the new part's persisted state.
			containerId = part.getPersistedState().get(PERSIST_PARENT);	
		}
		if (Utils.isEmpty(containerId)) {
			logger.error(">> container id is null : " + partDescId);
			// The created part is returned to no one and not added to any container on this path.
			return null;
		}
		
		// 자신이 위치할 곳을 찾는다.
		MPartStack containerStack = (MPartStack) modelService.find(containerId, application);		
		if (containerStack==null) {
			logger.error("container can not find : " + containerId + "," + elementId );
			return null;
		}
		
		if (index == -1) {
			containerStack.getChildren().add(part);
		} else {
			containerStack.getChildren().add(index, part);
		}
		
		// container data 는 상위 위치의 크기를 받음.
		MElementContainer<MUIElement> parents = containerStack.getParent();
		// find mine
		String containerData = part.getPersistedState().get(PERSIST_CONTAINER_DATA);
		if (containerData==null) {
			logger.debug("containerData is null : " + elementId);
		}

		// A positive areaPercent overrides any persisted value and is scaled to a weight out of
		// 10000: 30 becomes "3000".
		if (areaPercent > 0) {
			containerData = "" + (areaPercent * 100);
		}
		
		// 최대 이분법만 사용. 한곳에 둘이상 배치를 막기 위해서
		if (Utils.isNotEmpty(containerData) 
				&& PatternUtil.isNum(containerData) ) {
			// set container data
			List<MUIElement> siblings = parents.getChildren();
			// Weights are written only when the stack's parent holds exactly two children. The
			// stack gets selfData and its sibling gets the rest, so 3000 gives the sibling 7000.
			if (siblings.size()==2) {
				
				int selfData = Integer.parseInt(containerData);
				int anotherData = 10000 - selfData;
				
				for (MUIElement sibling : siblings) {
					if (sibling == containerStack) {
						sibling.setContainerData(String.valueOf(selfData));
					} else {
						sibling.setContainerData(String.valueOf(anotherData));
					}
				}
				
				// Switching rendering off and on again makes the renderer rebuild the stack so the
				// new container data takes effect.
				containerStack.setToBeRendered(false);
				containerStack.setToBeRendered(true);
			} else {
				logger.warn("동일한 레벨에서 파트스택수가 2개 이상입니다. 확인하세요.");
			}
		}
		
		return part;
	}
	
	/**
	 * from persisted state
	 * @param part
	 * @return
	 */
	public static boolean isFixedPart(MPart part) {
		String fixed = part.getPersistedState().get(FIXED_NAME);
		// A missing entry (null) or any text other than "true" gives false.
		if ("true".equalsIgnoreCase(fixed)) {
			return true;
		}
		return false;
	}
	
	/**
	 * toggle and return.
	 * @param part
	 * @return return true=fixed, false=not fixed
	 */
	public static boolean setToggleFixedPart(MPart part) {
		// Writes the opposite of the current state and returns the new state; an absent entry
		// counts as not fixed, so the first call sets "true".
		boolean alreadyFixed = isFixedPart(part);
		if (alreadyFixed) {
			part.getPersistedState().put(FIXED_NAME, "false");
			return false;
		} else {
			part.getPersistedState().put(FIXED_NAME, "true");
			return true;
		}
	}
	
	/**
	 * 픽스드 테그
	 * @param part
	 */
	public static void setFixedPart(MPart part) {
		part.getPersistedState().put(FIXED_NAME, "true");
	}
	
	/**
	 * 파트 디셉션 ID 꺼냄.
	 * @param part
	 * @return
	 */
	public static String getPartDescId(MPart part) {
		return part.getPersistedState().get(PARTDESC_ID);
	}
	
	///////////////////////////////////////////////////////////////////////////
	// all part list search
	///////////////////////////////////////////////////////////////////////////
	
	/**
	 * perspective 의 모든 파트를 리턴
	 * 
	 * @param application
	 * @param modelService
	 * @param perspectiveType
	 * @return
	 */
	public static List<MPart> getAllPartList(MApplication application, EModelService modelService, PerspectiveType perspectiveType) {
		
		// If no perspective has this id, the cast of null passes and the overload below returns an
		// empty list.
		MPerspective perspective = (MPerspective) modelService.find(perspectiveType.getID(), application);
		
		return getAllPartList(modelService, perspective);
	}
	
	/**
	 * perspective 의 모든 파트를 리턴
	 * 
	 * @param modelService
	 * @param perspective
	 * @return
	 */
	public static List<MPart> getAllPartList(EModelService modelService, MPerspective perspective) {
		if (perspective==null) {
			// Collections.emptyList is immutable, so callers must not add to the result on this
			// path.
			return Collections.emptyList();
		}
		List<MPartStack> partStackList = getPartStacks(modelService, perspective);
		List<MPart> partList = new ArrayList<MPart>();
		
		for(MPartStack partStack : partStackList) {
			List<MStackElement> elementList = partStack.getChildren();
			for(MStackElement element : elementList) {
				// Only direct stack children that are parts are collected; other stack elements
				// such as placeholders are skipped.
				if (element instanceof MPart) {
					partList.add((MPart) element);
				}
			}
		}
		return partList;
	}
	
	/**
	 * perspective 의 모든 파트스택을 리턴.
	 * 
	 * @param modelService
	 * @param perspective
	 * @return
	 */
	public static List<MPartStack> getPartStacks(EModelService modelService, MPerspective perspective) {
		if (perspective==null) {
			return Collections.emptyList();
		}
		// A null id and null tags select every part stack inside the perspective.
		return modelService.findElements(perspective, null, MPartStack.class, null);
	}
	
	public static void markSupportSubPart(MPart part) {
		// The check keeps the tag single, so the one remove in unMarkSupportSubPart clears it
		// fully.
		if (!part.getTags().contains(TAG_SUPPORT_PART)) {
			part.getTags().add(TAG_SUPPORT_PART);
		}
	}
	
	public static void unMarkSupportSubPart(MPart part) {
		part.getTags().remove(TAG_SUPPORT_PART);
	}
	
	public static boolean isSupportSubPart(MPart part) {
		if (part==null) {
			return false;
		}
		if (part.getTags().contains(TAG_SUPPORT_PART)) {
			return true;
		}
		return false;
	}

	/**
	 * 미디어 파일 관련 설정된 PartID를 리턴함.
	 * Table, Gallery에 따라 달라짐
	 * 
	 * @return
	 */
	public static String convertDisplayPartId(String _partId) {
		MediaDisplayType mediaDisplayType = ConfigManager.instance().appConfig().mediaDisplayType;
		
		if (_partId.startsWith("com.brametix.movie.partdescriptor.moviefile.") 
				|| _partId.startsWith("com.brametix.movie.partdescriptor.moviedb.")) { 
			
			// Any moviefile id is replaced by the moviefile prefix plus the configured display
			// type name, so "...moviefile.X" with type Gallery becomes "...moviefile.Gallery". Ids
			// with neither prefix come back unchanged.
			if (_partId.startsWith("com.brametix.movie.partdescriptor.moviefile.")) {
				_partId = "com.brametix.movie.partdescriptor.moviefile." + mediaDisplayType.name();
				
			} else if (_partId.startsWith("com.brametix.movie.partdescriptor.moviedb.")) {
				// For moviedb ids only Table keeps Table; every other display type maps to
				// Gallery.
				if (mediaDisplayType == MediaDisplayType.Table) {
					_partId = "com.brametix.movie.partdescriptor.moviedb." + MediaDisplayType.Table.name();
				} else {
					_partId = "com.brametix.movie.partdescriptor.moviedb." + MediaDisplayType.Gallery.name();
				}
				
			}
		}
		
		return _partId;
	}
	
	/**
	 * active perspective's.
	 * @param id
	 */
	public static void bringToTop(String id) {
		IEclipseContext activeContext = app.getContext().getActiveLeaf();
		EPartService partService = activeContext.get(EPartService.class);
		MPart part = partService.findPart(id);
		// A missing part is logged and ignored rather than thrown.
		if (part == null) {
			logger.error("Error bringToTop : " + id);
			return;
		}
		partService.bringToTop(part);
	}
	
	public static MPart createDynamicPart(String id, String bundleClassId, String label) {
		
		// create part
		MPart part = MBasicFactory.INSTANCE.createPart();
		part.setLabel(label);
		part.setTooltip("");
		part.setDescription("");
		// The given bundleClassId is used as the contribution URI as is, so it must already be in
		// the form the workbench expects.
		part.setContributionURI(bundleClassId);
		part.setElementId(id);
		part.setCloseable(true);
		part.setToBeRendered(true);		
		part.setDirty(false);
		
		return part;
	}
	
	public static String getBundleId(Object obj) {
		// obj's class must come from an OSGi bundle; otherwise getBundle returns null and the next
		// line throws NullPointerException.
		Bundle bundle = FrameworkUtil.getBundle(obj.getClass());
		return bundle.getSymbolicName();
	}
}
