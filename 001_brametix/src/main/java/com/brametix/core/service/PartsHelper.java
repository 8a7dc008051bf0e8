/*
 * Static helpers over the Eclipse 4 application model that locate, create, size, tag and show
 * parts. Part element ids are built from a descriptor id plus the active perspective's name, and
 * on creation a timestamp, so createPart and the model-service findPart agree through the prefix
 * from generateElementID. A created part is added to a part stack, and when a size is given, that
 * stack and its one sibling share 10000 weight units. Fixed and support flags live in each part's
 * persisted state and tags. setApplication must run before findPart(String, Class) or bringToTop,
 * which read the stored application.
 */
package com.brametix.core.service;

import com.brametix.model.preferences.AMPropService;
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
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.e4.ui.model.application.ui.basic.MStackElement;
import org.eclipse.e4.ui.workbench.Selector;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//*****************************************************
//파트 핸들링 처리
//*****************************************************
public class PartsHelper {
	
	private static final Logger logger = LoggerFactory.getLogger(PartsHelper.class);
	/**
	 * Shared by findPart(String, Class) and bringToTop, which read the active leaf of its context;
	 * it stays null until setApplication is called.
	 */
	private static MApplication app;
	public static void setApplication(MApplication app) {
		PartsHelper.app = app;
	}

	/**
	 * Persisted-state key whose value "true", in any case, marks a part as fixed; see isFixedPart.
	 */
	public static final String FIXED_NAME = "FIXED_NAME";
	public static final String PERSIST_CONTAINER_DATA = "containerData";
	public static final String PERSIST_PARENT = "parent";
	public static final String PARTDESC_ID = "partDescId";
	/**
	 * Tag added by markSupportSubPart and tested by isSupportSubPart.
	 */
	public static final String TAG_SUPPORT_PART = "support";
	
	
	
	/**
	 * Appends the active perspective's name to partId, falling back to Main's name when the stored
	 * active perspective id matches no PerspectiveType; with Main active and partId "a.B", the
	 * result is "a.B_" followed by Main's name.
	 */
	public static String generateElementID(String partId) {
		String perspectiveName = PerspectiveType.Main.getName();
		String perspectiveId = AMPropService.getInstance().getActivePerspectiveID();
		for(PerspectiveType type :  PerspectiveType.values()) {
			if( type.getID().equals(perspectiveId)) {
				perspectiveName = type.getName();
				break;
			}
		}
		return partId +"_"+ perspectiveName;
	}
	
	
	
	/**
	 * Looks the part up through the EPartService of the active leaf context, brings it to top and
	 * returns its object cast to clazz. The part is brought to top even when its object is not a
	 * clazz; null is returned when no part has the id or the object doesn't match.
	 */
	public static <C> C findPart(String id, Class<C> clazz) {
		IEclipseContext activeContext = app.getContext().getActiveLeaf();

		EPartService partService = activeContext.get(EPartService.class);
		MPart part = partService.findPart(id);
		if (part != null) {
			partService.bringToTop(part);
			Object object = part.getObject();
			// Accepts an object whose class is clazz, a subclass of it, or an implementation of it.
			if (clazz.isInstance(object)) {
				return clazz.cast(part.getObject());
			}
		}
		return null;
	}

	
	/**
	 * MPart를 찾아주는 함수
	 * @param application
	 * @param modelService
	 * @param partId
	 * @return
	 */
	public static MPart findPart(MApplication application, EModelService modelService, String partId) {
		return findPart(application, modelService, partId, false);
	}
	/**
	 * Returns the first part anywhere in the application whose element id starts with the
	 * generated id for partId, or null. With exceptFixedPart set, fixed parts are skipped and the
	 * first non-fixed match is returned.
	 */
	public static MPart findPart(MApplication application, EModelService modelService, String partId, boolean exceptFixedPart) {
		String searchElementId = generateElementID(partId);
		Selector s = new Selector() {
			   public boolean select(MApplicationElement element) {
				   String elementId = element.getElementId();
				   // A prefix match is needed because createPart appends "_" and a timestamp after
				   // the generated id, so every created instance of the same descriptor in this
				   // perspective matches.
				   if( elementId.startsWith(searchElementId) == true ) {
					   return true;
				   }
				   return false;
			   }
			};
		List<MPart> existingParts = modelService.findElements(application, MPart.class, EModelService.ANYWHERE, s);
		MPart part = null;
		for(MPart existPart : existingParts) {
			if( exceptFixedPart ) {
				if (isFixedPart(existPart)) {
					continue;
				}
			}
			part = existPart;
			break;
		}
		return part;
	}
	
	
	public static MPart createPart(MApplication application, EModelService modelService, EPartService partService, String partDescId, String containerId, int areaPercent) {
		// Index -1 appends the new part at the end of the container.
		return createPart(application, modelService, partService, partDescId, containerId, areaPercent, -1);
	}
	
	
	/**
	 * 파트 생성 - 전달된 파트디스크립터로 파트 생성 
	 * 컨테이너 아이디가 없으면 파트의 parent 정보로 컨테이너를 찾는다.
	 * @param application
	 * @param modelService
	 * @param partService
	 * @param partDescId
	 * @param containerId
	 * @param areaPercent
	 * @param index
	 * @return
	 */
	public static MPart createPart(MApplication application, EModelService modelService, EPartService partService, String partDescId, String containerId, int areaPercent, int index) {
		// An id of the form main:sub creates the part from descriptor main, while the whole id,
		// sub included, feeds the element id; "x.P:7" creates from "x.P" and gets an element id
		// starting "x.P:7_".
		String mainId = partDescId;
		String subId = "";
		if( partDescId.indexOf(":") != -1 ) {
			mainId = partDescId.split(":")[0];
			subId = partDescId.split(":")[1];
		}
		MPart part = partService.createPart(mainId);
		if( part == null ) {
			logger.error("파트 생성 오류 : "+ mainId);
			return null;
		}
		
		// Records the descriptor id so getPartDescId can return it later, as AMPartsProcesser does
		// for showPartsIdList.
		part.getPersistedState().put(PARTDESC_ID, mainId);
		
		String elementId = generateElementID(partDescId);
		// The millisecond suffix lets several instances of one descriptor coexist under distinct
		// ids, while findPart still finds them by prefix.
		elementId += "_"+ System.currentTimeMillis();
		part.setElementId(elementId);
		part.setCloseable(true);
		// Without a caller's container id, the parent id from the new part's persisted state is
		// used; if both are empty, nothing is placed and null is returned.
		if( Utils.isEmpty(containerId) ) {
			containerId = part.getPersistedState().get(PERSIST_PARENT);
		}
		if(Utils.isEmpty(containerId)) {
			logger.error(">> container id is null : "+ partDescId);
			return null;
		}
		// The found element must be a part stack; any other type makes this cast throw
		// ClassCastException.
		MPartStack containerStack = (MPartStack) modelService.find(containerId, application);
		if (containerStack == null) {
			logger.error("container can not find : "+ containerId+","+ elementId);
			return null;
		}
		// -1 appends; any other value inserts at that position, so it must lie between 0 and the
		// current child count.
		if( index == -1) {
			containerStack.getChildren().add(part);
		}else {
			containerStack.getChildren().add(index, part);
		}
		
		MElementContainer<MUIElement> parents = containerStack.getParent();
		
		// 생성된 파트의 레이아웃정보 적용
		String containerData = part.getPersistedState().get(PERSIST_CONTAINER_DATA);
		// A positive areaPercent overrides the persisted weight and is scaled to the 0 to 10000
		// range, so 30 becomes "3000".
		if( areaPercent > 0) {
			containerData = areaPercent*100 +"";
		}
		
		if( Utils.isNotEmpty(containerData) && PatternUtil.isNum(containerData)) {
			List<MUIElement> siblings = parents.getChildren();
			// Weights are split only when the stack's parent holds exactly two children: with
			// selfData 3000 the stack gets "3000" and its sibling "7000". With any other count the
			// weights stay as they are and a warning is logged.
			if(siblings.size() == 2) {
				int selfData = Integer.parseInt(containerData);
				int anotherData = 10000 - selfData;
				for(MUIElement sibling :  siblings ) {
					if( sibling == containerStack) {
						sibling.setContainerData(String.valueOf(selfData));
					}else {
						sibling.setContainerData(String.valueOf(anotherData));
					}
				}
				// Turning rendering off and back on re-renders the stack so the new weights are
				// applied.
				containerStack.setToBeRendered(false);		
				containerStack.setToBeRendered(true);
			}else {
				logger.warn("동일한 레벨에서 파트스택수가 2개 이상입니다. 확인하세요.");
			}
		}
		
		return part;
	}

	/**
	 * 호출된 파트가 이전에 열었던 상태를 유지하는 파트인지 확인
	 * @param part
	 * @return
	 */
	public static boolean isFixedPart(MPart part) {
		// A missing entry yields null, which is not "true", so unmarked parts count as not fixed.
		String fixed = part.getPersistedState().get(FIXED_NAME);
		if("true".equalsIgnoreCase(fixed)) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * 파트가 고정 상태 여부를 변경해주는 토글처리 
	 * @param part
	 * @return
	 */
	public static boolean setToggleFixedPart(MPart part) {
		// Flips the FIXED_NAME entry and returns the new state, true when the part is now fixed.
		boolean alreadyFixed = isFixedPart(part);
		if(alreadyFixed ) {
			part.getPersistedState().put(FIXED_NAME, "false");
			return false;
		}
		part.getPersistedState().put(FIXED_NAME, "true");
		return true;
	}
	
	/**
	 * 파트를 FIX 처리
	 * @param part
	 */
	public static void setFixedPart(MPart part) {
		part.getPersistedState().put(FIXED_NAME, "true");
	}


	public static String getPartDescId(MPart part) {
		return part.getPersistedState().get(PARTDESC_ID);
	}

	
	/**
	 * 전체 파트 리스트를 반환해준다.
	 * @param application
	 * @param modelService
	 * @param perspectiveId
	 * @return
	 */
	public static List<MPart> getAllPartList(MApplication application, EModelService modelService, String perspectiveId) {
		MPerspective perspective = (MPerspective) modelService.find(perspectiveId, application);
		return getAllPartList(modelService, perspective);
	}
	
	
	/**
	 * 전달된 퍼스펙티브의 전체 파트 리스트를 반환해준다. 
	 * @param modelService
	 * @param perspective
	 * @return
	 */
	public static List<MPart> getAllPartList(EModelService modelService, MPerspective perspective) {
		// A null perspective, as when the find in getAllPartList matches nothing, yields an empty
		// immutable list.
		if( perspective == null ) return Collections.emptyList();
		List<MPartStack> partStackList = getPartStacks(modelService, perspective);
		
		List<MPart> partList = new ArrayList<MPart>();
		// Only direct MPart children of part stacks are collected; parts held elsewhere in the
		// perspective are not returned.
		for(MPartStack partStack : partStackList) {
			List<MStackElement> elementList = partStack.getChildren();
			for(MStackElement element : elementList) {
				if( element instanceof MPart ) {
					partList.add(((MPart)element));
				}
			}
		}
		return partList;
	}
	
	
	/**
	 * 전달된 퍼스펙티브 객체안에 파트 스택들을 반환한다.
	 * @param modelService
	 * @param perspective
	 * @return
	 */
	public static List<MPartStack> getPartStacks(EModelService modelService, MPerspective perspective) {
		if( perspective == null ) return Collections.emptyList();
		// Null id and null tags select every MPartStack under the perspective.
		return modelService.findElements(perspective, null, MPartStack.class, null);
	}



	/**
	 * 파트가 독자적인 디스크립터를 갖지 않고 특정 부모 파트와 독립된 하위 파트인 경우 표시 처리
	 * @param part
	 */
	public static void markSupportSubPart(MPart part) {
		// The contains check keeps the tag from being added twice, so the single remove in
		// unMarkSupportSubPart clears it.
		if( !part.getTags().contains(TAG_SUPPORT_PART ) ) {
			part.getTags().add(TAG_SUPPORT_PART);
		}
	}
	
	
	public static void unMarkSupportSubPart(MPart part) {
		part.getTags().remove(TAG_SUPPORT_PART);
	}
	
	
	/**
	 * A null part counts as not a support part.
	 */
	public static boolean isSupportSubPart(MPart part) {
		if( part == null ) return false;
		if( part.getTags().contains(TAG_SUPPORT_PART) ) {
			return true;
		}
		return false;
	}
	


	/**
	 * 파트 아이디에 대해서 미디어 표시타입에 따라서 파트변경처리
	 * @param _partId
	 * @return
	 */
	public static String convertDisplayPartId(String _partId) {
		// Maps any id to a moviefile or moviedb descriptor chosen by the stored media display
		// type: a moviefile id becomes moviefile.<type name>, a moviedb id becomes moviedb.<type
		// name> except that Live maps to Gallery, and any other id becomes moviefile.Gallery.
		MediaDisplayType mediaDisplayType = AMPropService.getInstance().getMediaDisplayType();
		if( _partId.startsWith("com.brametix.movie.partdescriptor.moviefile.")) {
			_partId = "com.brametix.movie.partdescriptor.moviefile."+ mediaDisplayType.name();
		}else if( _partId.startsWith("com.brametix.movie.partdescriptor.moviedb.")) {
			if( mediaDisplayType == MediaDisplayType.Live ) {
				_partId = "com.brametix.movie.partdescriptor.moviedb."+ MediaDisplayType.Gallery.name();
			}else {
				_partId = "com.brametix.movie.partdescriptor.moviedb."+ mediaDisplayType.name();
			}
		}else{
			_partId = "com.brametix.movie.partdescriptor.moviefile."+ MediaDisplayType.Gallery.name();
		}
		return _partId;
	}


	/**
	 * 특정 파트 캐럿 처리
	 * @param id
	 */
	public static void bringToTop(String id) {
		// Unlike findPart(String, Class), a missing part is logged as an error and nothing else
		// happens.
		IEclipseContext activeContext = app.getContext().getActiveLeaf();
		EPartService partService = activeContext.get(EPartService.class);
		MPart part = partService.findPart(id);
		if( part  == null ) {
			logger.error("Error bringToTop : "+id);
			return;
		}
		partService.bringToTop(part);
	}
	
}
