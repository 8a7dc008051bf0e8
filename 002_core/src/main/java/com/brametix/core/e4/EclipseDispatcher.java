/*
 * MessageDispatcher backed by an Eclipse context. The constructor tracks the context until an
 * active shell appears, picking up the event broker and the shell as it goes. Errors are shown in
 * a modal dialog on the UI thread, and events go through the broker. Other notifications are
 * ignored, and getAnswer always returns false.
 */
package com.brametix.core.e4;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.contexts.RunAndTrack;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class EclipseDispatcher extends MessageDispatcher {

	private IEclipseContext context;
	private Shell shell;
	private IEventBroker eventBroker;
	
	  private static final int MS_TO_SLEEP = 200;
	
	public EclipseDispatcher(IEclipseContext p_context)
	{
		context = p_context;
		
		// runAndTrack runs the callback at once and again whenever a value it read changes, so
		// both fields are refreshed on each run until a shell is found.
		context.runAndTrack(new RunAndTrack() {
			@Override
			public boolean changed(final IEclipseContext context) {
				
				eventBroker = context.get(IEventBroker.class);
				shell = (Shell) context.get("activeShell");

				// Returning true keeps tracking, so a shell that appears later is still picked up.
				if(shell==null){
					return true;
				}


				return false; // returning false stops tracking once a shell is available
			}
		});
	}
	
	public Shell getActiveShell()
	{
		return shell;
	}

	@Override
	public void notifyError(final String message) {
		// syncExec blocks the caller until the dialog is closed. Before a shell is found the
		// dialog opens without a parent.
		(shell != null ? shell.getDisplay() : Display.getDefault()).syncExec(new Runnable() {
			@Override
			public void run() {
				
				
				MessageDialog.openError(shell, "Error", message);
			}
		});
	}

	@Override
	public void notifyInfo(final String message) {
	}

	@Override
	public boolean getAnswer(final String message) {
		return false;
	}

	@Override
	public void notifyErrorStatus(String message) {
		
	}

	@Override
	public void notifyStatus(String message) {
	}
	

	@Override
	public IEclipseContext getContext()
	{
		return context;
	}
	
	@Override
	public void postEvent(final String eventTopic, final Object data)
	{
		// Events posted before the broker is found are dropped.
		if (eventBroker != null)
			eventBroker.post(eventTopic, data);
	}
	
		
}
