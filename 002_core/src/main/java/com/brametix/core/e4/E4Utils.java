/*
 * Static helpers for an Eclipse 4 application. They look up OSGi services through a bundle
 * context, reach the workbench and its model service, and search the application model for a part
 * or tool item. getModelService goes through the IWorkbench service to the application's context,
 * so it needs a running workbench. The class holds no state.
 */
package com.brametix.core.e4;

import java.util.List;

import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.MApplicationElement;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MToolItem;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.e4.ui.workbench.Selector;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.Version;

public class E4Utils {


	/**
	 * Returns the version of the bundle containing this class.
	 * 
	 * @return the Version
	 */
	public static Version getVersion() {
		return FrameworkUtil.getBundle(E4Utils.class).getVersion();
	}

	/**
	 * Looks the service up in the bundle that loaded pContextClass and returns null when no
	 * service of pClass is registered. Both arguments share type T, so callers such as
	 * getWorkbench pass the service interface itself as the context class.
	 */
	public static <T> T getService( Class<T> pClass, Class<T> pContextClass ) {
		BundleContext context = FrameworkUtil.getBundle( pContextClass ).getBundleContext();
		ServiceReference<T> reference = context.getServiceReference( pClass );
		if( reference == null ) {
			return null;
		}
		return context.getService( reference );
	}

	public static IWorkbench getWorkbench() {
		return getService( IWorkbench.class, IWorkbench.class );
	}
	
	public static EModelService getModelService() {
		// If no IWorkbench service is registered, getService returns null and the next line throws
		// NullPointerException.
		IWorkbench workbench = getService( IWorkbench.class, IWorkbench.class );
		MApplication mApplication = workbench.getApplication();
		return mApplication.getContext().get( EModelService.class );
		
	}
	
	/**
	 * Matches by id prefix, so "a.part" also matches an element with id "a.part.2". The first
	 * element findElements returns is the result, or null if none matches.
	 */
	public static MPart findPart(MApplication app, EModelService modelService, final String partOrPartDescId)  {
		Selector s = new Selector() {
		public boolean select(MApplicationElement element) {
			// An element without an id is skipped.
			if (element.getElementId() != null && element.getElementId().startsWith(partOrPartDescId)) return true;

			return false;
		   }
		};
		
		// search flags: outside perspective | any perspective | shared area | trim
		List<MPart> existingParts = modelService.findElements(app, MPart.class, EModelService.ANYWHERE, s);
		
		MPart findPart=null;

		for (MPart existPart : existingParts) {
			findPart= existPart;
			break;
		}		  
		return findPart;
	}

	
	public static MToolItem getToolItem(MApplication inApplication, EModelService inModel, String toolItemId){
    	// The cast throws ClassCastException if the element with this id is not an MToolItem; a
    	// null result passes through unchanged.
    	return (MToolItem) inModel.find(toolItemId, inApplication);
    }
	
}
