package com.brametix.example.launcher;

import java.util.Hashtable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.osgi.service.runnable.ApplicationLauncher;
import org.eclipse.osgi.service.runnable.ApplicationRunnable;
import org.eclipse.osgi.service.runnable.ParameterizedRunnable;
import org.osgi.framework.AllServiceListener;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceEvent;

/**
 * Bridges the bnd launcher and Equinox: once the bnd launcher is ready, registers the
 * {@link ApplicationLauncher} that org.eclipse.equinox.app waits for, and runs the launched
 * application on the JVM main thread (the bnd launcher calls a main.thread Callable there).
 */
public class Activator implements BundleActivator, AllServiceListener, ApplicationLauncher, Callable<Integer> {
	/**
	 * Matches the bnd launcher's service only once it reports ready.
	 */
	private static final String READY = "(&(objectClass=aQute.launcher.Launcher)(launcher.ready=true))";

	private final AtomicBoolean started = new AtomicBoolean();
	private final BlockingQueue<Callable<Object>> launches = new LinkedBlockingQueue<>();
	private volatile ParameterizedRunnable running;
	private BundleContext context;

	@Override
	public void start(BundleContext ctx) throws Exception {
		context = ctx;
		// The listener is added before the check so that readiness cannot slip between the two.
		// ready() may then run twice, which the started flag absorbs.
		ctx.addServiceListener(this, READY);
		if (ctx.getAllServiceReferences(null, READY) != null)
			ready();
	}

	@Override
	public void stop(BundleContext ctx) {
		ctx.removeServiceListener(this);
	}

	@Override
	public void serviceChanged(ServiceEvent event) {
		// Registration or change of a matching service counts as ready; unregistering does not.
		if (event.getType() != ServiceEvent.UNREGISTERING)
			ready();
	}

	private void ready() {
		// Only the first call registers the services.
		if (!started.compareAndSet(false, true))
			return;
		Hashtable<String, Object> main = new Hashtable<>();
		main.put("main.thread", "true");
		// Registered with main.thread so the bnd launcher calls call() on the JVM main thread. The
		// ApplicationLauncher is registered next, so Equinox hands its application here.
		context.registerService(Callable.class, this, main);
		context.registerService(ApplicationLauncher.class, this, null);
	}

	@Override
	public Integer call() throws Exception {
		// Blocks until launch queues an application, then runs it on this thread. Only one launch
		// is ever taken.
		Object result = launches.take().call();
		// Under the bnd tester the tester ends the JVM; the application returning must not.
		if (Boolean.parseBoolean(context.getProperty("tester.separatethread")))
			new CountDownLatch(1).await();
		// A result that is not an Integer, null included, gives exit code 0.
		return result instanceof Integer code ? code : 0;
	}

	@Override
	public void launch(ParameterizedRunnable runnable, Object appContext) {
		launches.add(() -> {
			// Set only while the application runs, so shutdown stops nothing once it has returned.
			running = runnable;
			try {
				return runnable.run(appContext);
			} finally {
				running = null;
			}
		});
	}

	@Override
	public void shutdown() {
		// May be called from another thread, hence the volatile field. A runnable that is not an
		// ApplicationRunnable cannot be stopped.
		if (running instanceof ApplicationRunnable app)
			app.stop();
	}
}
