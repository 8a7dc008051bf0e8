/*
 * Shows messages through the Eclipse 4 UI, for use as the registered MessageDispatcher. The
 * constructor watches the context's "activeShell" value until it first sees a non-null shell.
 * notifyError then uses that shell. Status and info notifications do nothing, and getAnswer always
 * answers no.
 */
package com.brametix.core.e4.application;

import com.brametix.core.e4.event.MessageDispatcher;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.contexts.RunAndTrack;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class EclipseDispatcher
  extends MessageDispatcher
{
  private Shell shell;
  private IEclipseContext context;
  private static final int MS_TO_SLEEP = 200;
  
  public EclipseDispatcher(IEclipseContext eclipseContext)
  {
    this.context = eclipseContext;
    // RunAndTrack calls changed again whenever a tracked context value changes. Returning true
    // keeps tracking and false stops it, so the first non-null shell is kept from then on.
    this.context.runAndTrack(new RunAndTrack()
    {
      public boolean changed(IEclipseContext context)
      {
        EclipseDispatcher.this.shell = (Shell)context.get("activeShell");
        if (EclipseDispatcher.this.shell == null) {
          return true;
        }
        System.out.println("runAndTrack:" + EclipseDispatcher.this.shell);
        return false;
      }
    });
  }
  
  public Shell getActiveShell()
  {
    return this.shell;
  }
  
  public void notifyStatus(String message) {}
  
  public void notifyErrorStatus(String message) {}
  
  public void notifyInfo(String message) {}
  
  public boolean getAnswer(String message)
  {
    return false;
  }
  
  public void notifyError(final String message)
  {
    // syncExec blocks the caller until the dialog is closed. Before a shell is seen the dialog
    // opens without a parent.
    (this.shell != null ? this.shell.getDisplay() : Display.getDefault()).syncExec(new Runnable()
    {
      public void run()
      {
        // The shell may still be null here; the dialog then has no parent.
        MessageDialog.openError(EclipseDispatcher.this.shell, "Error", message);
      }
    });
  }
}
