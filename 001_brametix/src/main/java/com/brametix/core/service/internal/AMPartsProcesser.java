/*
 * Base for per-media part processors: subclasses pick which descriptor to show for an entity and
 * which parts to hide, and this class performs the show. A show records the descriptor id in
 * showPartsIdList, reuses a matching part or creates one through PartsHelper, renders it, restores
 * a collapsed container when a size is given, then activates it or only makes it visible.
 * showPartsIdList is shared with the hideParts of subclasses, which spare the ids it holds.
 * postConstruct clears that list and sets partService, so it must run before any show.
 */
package com.brametix.core.service.internal;

import com.brametix.core.service.PartsHelper;
import com.brametix.entity.AMEntity;
import com.brametix.model.preferences.AMPropService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.MElementContainer;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MTrimmedWindow;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.e4.ui.workbench.modeling.EPartService.PartState;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//*****************************************************
//파트 처리기
//*****************************************************
public abstract class AMPartsProcesser {
	
	private static final Logger logger = LoggerFactory.getLogger(AMPartsProcesser.class);
	
	/**
	 * Descriptor ids requested since the last postConstruct; the code here only adds to it.
	 */
	protected List<String> showPartsIdList = new ArrayList<String>();
	
	@Inject
	protected MApplication application;
	
	@Inject
	protected EModelService modelService;
	
	/**
	 * Not injected; postConstruct replaces it with the part service of the window context.
	 */
	protected EPartService partService;

	/**
	 * Read once in postConstruct; subclasses compare against this value.
	 */
	String activePerspectiveId = "";
	
	public AMPartsProcesser(MApplication application, EModelService modelService, EPartService partService) {
		this.application = application;
		this.modelService = modelService;
		this.partService = partService;
	}
	
	
	@PostConstruct
	public void postConstruct() {
		IEclipseContext _context = application.getContext();
		// The application's first child is taken as the window; if it is not an MTrimmedWindow,
		// the cast throws.
		MTrimmedWindow window = (MTrimmedWindow)application.getChildren().get(0);
		IEclipseContext windowContext = window.getContext();
		_context.activate();
		// Parenting the window context under the application context and activating its branch
		// makes the window's context active, so the part service looked up next works on that
		// window.
		windowContext.setParent(_context);
		windowContext.activateBranch();
		
		partService = windowContext.get(EPartService.class);
		activePerspectiveId = AMPropService.getInstance().getActivePerspectiveID();
		showPartsIdList.clear();
	}
	
	
	/**
	 * 파트 생성하는 처리
	 * @param evenMPart 하위 파트 호출 요청을 처리할때 상위 파트
	 * @param inputEntity
	 * @param active
	 * @return
	 */
	public abstract MPart showPart(MPart evenMPart, AMEntity inputEntity, boolean active);
	
	
	/**
	 * Records the requesting parent part's descriptor id so hideParts won't hide it, then shows
	 * _partId with no container id, falling back to the part's persisted parent, and no resize
	 * (-1).
	 */
	public MPart showPart(MPart evenMPart, String _partId, boolean active) {
		if( evenMPart != null ) {
			String eventSrcId = PartsHelper.getPartDescId(evenMPart);
			if( !showPartsIdList.contains(eventSrcId)) {
				showPartsIdList.add(eventSrcId);
			}
		}
		return showPart(_partId, "", -1, active);
	}
	

	/**
	 * 파트 감추는 처리 
	 * @param inputEntity
	 */
	public abstract void hideParts(AMEntity inputEntity);
	
	
	
	/**
	 * With a non-null entity, the subclass hides parts before this show.
	 */
	public MPart showPart(AMEntity inputEntity, String partDescId, String containerId, int areaPercent, boolean activate) {
		if( inputEntity != null ) {
			hideParts(inputEntity);
		}
		return showPart(partDescId, containerId, areaPercent, activate);
	}

	
	
	/**
	 * 파트 호출
	 * @param partDescId
	 * @param containerId
	 * @param areaPercent
	 * @param activate
	 * @return
	 */
	public MPart showPart(String partDescId, String containerId, int areaPercent, boolean activate) {
		// Added before the lookup, so a subclass's hideParts spares this id even if creation
		// fails.
		if( !showPartsIdList.contains(partDescId)) {
			showPartsIdList.add(partDescId);
		}
		// InfoActPart descriptors may reuse a fixed part; every other descriptor searches only
		// non-fixed parts and creates a new one if none exists.
		boolean isActInfoPart = partDescId.startsWith("com.brametix.movie.partdescriptor.InfoActPart");
		boolean exceptFixedPart = !isActInfoPart;
		MPart part = PartsHelper.findPart(application, modelService, partDescId, exceptFixedPart);
		if (part == null) {
			part = PartsHelper.createPart(application, modelService, partService, partDescId, containerId, areaPercent);
		}else {
			if( isActInfoPart ) {
				// 액션정보 파트는 고정 여부와 관계없이 기존 파트를 그대로 사용한다.
			}else {
				// A fixed part is left as it is and a new instance is created alongside it.
				if( PartsHelper.isFixedPart(part) ) {
					part = PartsHelper.createPart(application, modelService, partService, partDescId, containerId, areaPercent);
				}
			}
		}
		if( part == null ) {
			logger.error("can not create part : "+ partDescId);
			return null;
		}
		
		// 파트 호출 시
		// 이미 열려진 파트 컨테이너에 0의 값으로 설정이 되어있으면 조정처리
		
		
		try {
			// A part not yet rendered is created first; failures here and in the resize are logged
			// at debug level only, and the part is still shown below.
			if( !part.isToBeRendered() ) {
				partService.showPart(part, PartState.CREATE);
			}
			checkZeroContaier(part, areaPercent);
		}catch(Exception e) {
			logger.debug(new StringBuilder(partDescId).append(" error : ").append(e.getMessage()).toString() );
		}
		// ACTIVATE gives the part focus; VISIBLE only brings it into view.
		if( activate ) {
			partService.showPart(part, PartState.ACTIVATE);
		}else {
			partService.showPart(part, PartState.VISIBLE );
		}
		return part;
	}

	
	
	/**
	 * Restores a collapsed stack only when the part's stack has container data "0" and its parent
	 * holds exactly two children: the stack gets areaPercent*100 and its sibling the rest of
	 * 10000, so 40 gives "4000" and "6000". A non-positive areaPercent leaves everything
	 * unchanged.
	 */
	private static void checkZeroContaier(MPart part, int areaPercent) {
		if( areaPercent <= 0 ) {
			return;
		}
		MElementContainer<MUIElement> containerStack = part.getParent();
		if( "0".equals(containerStack.getContainerData())) {
			MElementContainer<MUIElement> sash = containerStack.getParent();
			List<MUIElement> siblings = sash.getChildren();
			
			String containerData = "";
			if( areaPercent > 0) containerData = areaPercent*100 +"";
			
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

				containerStack.setToBeRendered(false);		
				containerStack.setToBeRendered(true);
			}
		}
	}

	
	/**
	 * Hides the first matching part, fixed or not; with force set, the forced hide is used, which
	 * removes the part from the model.
	 */
	public void hidePart(String partDescId, boolean force) {
		MPart part = PartsHelper.findPart(application, modelService, partDescId);
		if( part != null ) {
			if( force ) {
				partService.hidePart(part, force);
			}else {
				partService.hidePart(part);
			}
		}
	}
	
	
	
	
}
