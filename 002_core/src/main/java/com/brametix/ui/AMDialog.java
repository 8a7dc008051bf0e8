package com.brametix.ui;

import org.eclipse.jface.dialogs.MessageDialog;

/**
 * Modal message dialogs on the active shell. Call them on the UI thread.
 */
public class AMDialog {

	/**
	 * Asks a Yes/No question.
	 *
	 * @return true when the user answered Yes
	 */
	public static boolean isConfirmed(String message) {
		// getActiveShell gives null when no application window is active, and the dialog then
		// opens without a parent.
		return MessageDialog.openQuestion(GUIHelper.getDisplay().getActiveShell(), "Confirm", message);
	}

	/**
	 * Shows an error message.
	 */
	public static void error(String message) {
		MessageDialog.openError(GUIHelper.getDisplay().getActiveShell(), "Error", message);
	}
}
