/*
 * Wires the core services into the workbench when the application model starts, and opens the
 * parts for entities that web pages send on the SHOW_PART topic. The web port is settled before
 * the help service is given it and before the local web server starts.
 */
package com.brametix.example;

import jakarta.annotation.PostConstruct;
import jakarta.inject.Inject;

import java.io.IOException;
import java.util.List;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.e4.ui.model.application.MApplication;

import com.brametix.core.e4.EclipseDispatcher;
import com.brametix.core.e4.MessageDispatcher;
import com.brametix.core.service.AMPartService;
import com.brametix.core.service.HelpUrlService;
import com.brametix.core.service.IAMPartService;
import com.brametix.core.service.PartsHelper;
import com.brametix.core.web.WebURL;
import com.brametix.entity.AMEntity;
import com.brametix.stub.web.LocalWebServer;

/** Joins the core services to the workbench at start-up. */
public class ExampleAddon {
	public static final String WEB_PORT_PROPERTY = "brametix.web.port";

	@PostConstruct
	public void init(MApplication application, IEclipseContext context) throws IOException {
		PartsHelper.setApplication(application);
		// Built with injection from this context and stored under the interface, so parts that
		// inject IAMPartService receive this one instance.
		context.set(IAMPartService.class, ContextInjectionFactory.make(AMPartService.class, context));
		MessageDispatcher.registerDispatcher(new EclipseDispatcher(context));
		// Integer.getInteger falls back to the current port when the property is unset or not a
		// number; with -Dbrametix.web.port=8090 the port becomes 8090.
		WebURL.setLocalPort(Integer.getInteger(WEB_PORT_PROPERTY, WebURL.getLocalPort()));
		HelpUrlService.getInstance().setPortNo(WebURL.getLocalPort());
		LocalWebServer.start();
	}

	/** Shows the parts for the first entity a web page asks for, as the program's main part does. */
	@Inject
	@Optional
	public void showPart(@UIEventTopic("TOPIC_BRAMETIX/SHOW_PART") List<AMEntity> entities, IAMPartService partService) {
		// An empty list or a null first element is ignored, and any elements after the first are
		// not used.
		if (!entities.isEmpty() && entities.get(0) != null) {
			partService.selectedEntity(entities.get(0), true);
		}
	}
}
