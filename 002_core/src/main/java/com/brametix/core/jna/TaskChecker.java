package com.brametix.core.jna;

import java.io.InputStreamReader;
import java.util.Scanner;

public class TaskChecker {

	/**
	 * The check is a case-insensitive substring match against every tasklist output line,
	 * including headers. If the command fails, the result is false.
	 */
	public static boolean isRunning(String program) {
		program = program.toLowerCase(); // convert program name to lowercase letter
		boolean isRunning = false;
		try {
			Process process = Runtime.getRuntime().exec("tasklist.exe"); // get current task process
			Scanner scanner = new Scanner(new InputStreamReader(process.getInputStream()));
			while (scanner.hasNext()) {
				String task = scanner.nextLine();
				if (task.toLowerCase().indexOf(program) != -1) { // Search by letter, convert all to lowercase, then
																	// find
					isRunning = true;
					break;
				}
			}
			scanner.close();
			return isRunning;
		} catch (Exception e) {
			e.printStackTrace();
			isRunning = false;
		}
		return isRunning;
	}

	public static void main(String[] args) {
		boolean isRunning = isRunning("goodbyedpi");
		System.out.println("isRunning : " + isRunning);
	}

}
