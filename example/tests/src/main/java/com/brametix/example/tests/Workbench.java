/*
 * Waits for the workbench to finish starting and hands it to tests. As a bundle activator it
 * subscribes to the application's startup-complete event and completes a shared future with the
 * MApplication carried by that event. Every static helper blocks on that future and then looks
 * services up in the application's context, so the first call waits for startup. sync runs test
 * work on the UI thread through UISynchronize.
 */
package com.brametix.example.tests;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.di.UISynchronize;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.workbench.UIEvents;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.junit.jupiter.api.function.ThrowingSupplier;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventConstants;
import org.osgi.service.event.EventHandler;

/** Gives tests the live workbench once it has started; UI work goes through {@link #sync}. */
public final class Workbench implements BundleActivator, EventHandler {
	/**
	 * Completed at most once, since later complete calls have no effect, and read by every thread
	 * that asks for a service.
	 */
	private static final CompletableFuture<MApplication> STARTED = new CompletableFuture<>();

	@Override
	public void start(BundleContext context) {
		// The topic filter limits delivery to the startup-complete event; OSGi drops the
		// registration when the bundle stops.
		context.registerService(EventHandler.class, this,
				new java.util.Hashtable<>(Map.of(EventConstants.EVENT_TOPIC, UIEvents.UILifeCycle.APP_STARTUP_COMPLETE)));
	}

	@Override
	public void stop(BundleContext context) {
	}

	@Override
	public void handleEvent(Event event) {
		STARTED.complete((MApplication) event.getProperty(IEventBroker.DATA));
	}

	public static MApplication application() {
		try {
			// Throws IllegalStateException if startup has not completed within 60 seconds or the
			// wait is interrupted.
			return STARTED.get(60, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new IllegalStateException("workbench did not start", e);
		}
	}

	public static <T> T service(Class<T> type) {
		return application().getContext().get(type);
	}

	public static EModelService modelService() {
		return service(EModelService.class);
	}

	public static EPartService partService() {
		return service(EPartService.class);
	}

	public static IEventBroker eventBroker() {
		return service(IEventBroker.class);
	}

	/** Runs {@code work} on the UI thread and rethrows its failure on the calling thread. */
	public static <T> T sync(ThrowingSupplier<T> work) {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Throwable> failure = new AtomicReference<>();
		// syncExec returns only after the work has run, so both references are set when they are
		// read below.
		service(UISynchronize.class).syncExec(() -> {
			try {
				result.set(work.get());
			} catch (Throwable t) {
				failure.set(t);
			}
		});
		Throwable t = failure.get();
		// Errors, including assertion failures, and runtime exceptions keep their type; checked
		// exceptions are wrapped, because sync declares none.
		if (t instanceof Error e)
			throw e;
		if (t instanceof RuntimeException e)
			throw e;
		if (t != null)
			throw new IllegalStateException(t);
		return result.get();
	}
}
