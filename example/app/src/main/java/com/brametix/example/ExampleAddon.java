package com.brametix.example;

import jakarta.annotation.PostConstruct;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.MApplication;

import com.brametix.core.e4.EclipseDispatcher;
import com.brametix.core.e4.MessageDispatcher;
import com.brametix.core.service.AMPartService;
import com.brametix.core.service.IAMPartService;
import com.brametix.core.service.PartsHelper;

/** Joins the core services to the workbench at start-up. */
public class ExampleAddon {
	@PostConstruct
	public void init(MApplication application, IEclipseContext context) {
		PartsHelper.setApplication(application);
		context.set(IAMPartService.class, ContextInjectionFactory.make(AMPartService.class, context));
		MessageDispatcher.registerDispatcher(new EclipseDispatcher(context));
	}
}
