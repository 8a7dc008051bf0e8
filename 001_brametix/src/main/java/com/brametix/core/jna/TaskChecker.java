/*
 * Reports whether any line printed by Windows tasklist.exe contains the given name, ignoring case;
 * main runs one check and prints the result.
 */
package com.brametix.core.jna;

import java.io.InputStreamReader;
import java.util.Scanner;

/**
 * 윈도우즈 프로세스 체크 아이템
 **/
public class TaskChecker {

	public static boolean isRunning(String program){
		boolean isRunning = false;
		// Both the name and each output line are lowercased, so "VLC" matches "vlc.exe"; a null
		// name throws here, outside the try.
		program  = program.toLowerCase();
        try {      
            Process proc = Runtime.getRuntime().exec("tasklist.exe");
            Scanner sc = new Scanner(new InputStreamReader(proc.getInputStream()));
            String task;

            // The loop stops at the first matching line; if none matches, isRunning stays false.
            while(sc.hasNext()){
                task = sc.nextLine();
                if (task.toLowerCase().indexOf(program) != -1){
                    isRunning = true;
                    break;
                }
            }

            sc.close();
          
        } catch (Exception e) {
            e.printStackTrace();
            isRunning = false;
        }

        return isRunning;
    }
	
	public static void main(String[] args) {
		// -----------------------------------------------------------------------------------
		// vlc.exe
		// GoodbyeDPI x64.exe
		// goodbyeDPI.exe
		// -----------------------------------------------------------------------------------
		boolean isRunning = TaskChecker.isRunning("goodbyedpi");
		System.out.println("isRunning"+" : "+isRunning);
	}
}
